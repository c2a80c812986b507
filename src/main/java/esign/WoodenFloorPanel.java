package esign;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The floor products of the catalogue: the categories below "WoodenFloor" and a list of the
 * products of the category selected, one of them selected.
 */
public class WoodenFloorPanel extends JPanel
{
	/** Key of the category whose sub-categories are the floor categories. */
	public static final Identifier FLOOR_CATEGORY = new Identifier("WoodenFloor");

	public CatalogManager catalog;

	/** The products of the selected category. */
	public ProductModel productModel = new ProductModel();

	public JList productList = new JList(productModel);

	/**
	 * The products of one category, in the order of its links.
	 */
	public static final class ProductModel extends AbstractListModel
	{
		public List products = new ArrayList();

		public final int getSize()
		{
			return products.size();
		}

		public final Object getElementAt(int index)
		{
			return products.get(index);
		}

		public final void setProducts(List products)
		{
			int old = this.products.size();
			this.products = products;
			if (old > 0)
				fireIntervalRemoved(this, 0, old - 1);
			if (products.size() > 0)
				fireIntervalAdded(this, 0, products.size() - 1);
		}
	}

	public WoodenFloorPanel(CatalogManager catalog)
	{
		super(new BorderLayout());
		this.catalog = catalog;
		productList.setCellRenderer(new NamedItemCellRenderer(NamedItemCellRenderer.TEXT_NAME));
		add(new JScrollPane(productList), BorderLayout.CENTER);
	}

	/** @return the list model of the products of the selected category */
	public final AbstractListModel getProductModel()
	{
		return productModel;
	}

	/** @return the floor categories (TreeNode4), the sub-categories of "WoodenFloor" */
	public final List loadCategories()
	{
		List result = new ArrayList();
		CategoryHierarchy model = catalog.model;
		int count = model.getLevel(FLOOR_CATEGORY);
		if (count > 0)
		{
			Identifier[] keys = model.childKeysInRange(FLOOR_CATEGORY, 0, count - 1);
			for (int i = 0; i < keys.length; i++)
				result.add(model.get(keys[i]));
		}
		return result;
	}

	/** Lists the products linked to a category; none are selected. */
	public final void selectCategory(Identifier key)
	{
		List products = new ArrayList();
		int count = catalog.model.childCount(key);
		if (count > 0)
		{
			Identifier[] keys = catalog.model.dependentKeysInRange(key, 0, count - 1);
			for (int i = 0; i < keys.length; i++)
				products.add(catalog.productList.get(keys[i]));
		}
		productList.clearSelection();
		productModel.setProducts(products);
	}

	/**
	 * Selects the product of that key in the list of the selected category.
	 *
	 * @return false if the category holds no such product
	 */
	public final boolean selectProduct(Identifier key)
	{
		for (int i = 0; i < productModel.getSize(); i++)
		{
			if (((CatalogItem) productModel.getElementAt(i)).getKey().equals(key))
			{
				productList.setSelectedIndex(i);
				return true;
			}
		}
		return false;
	}
}
