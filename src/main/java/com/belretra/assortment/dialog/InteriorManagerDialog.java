package com.belretra.assortment.dialog;

import com.belretra.assortment.AssortmentTableProductItemManager;
import com.belretra.assortment.TextureDatabase;

import esign.CatalogItem;
import esign.DecimalField2;
import esign.Identifier;
import esign.InteriorManager;
import esign.ItemSource;
import esign.NumericValue;
import esign.ProductInfo;
import esign.ProductItem;
import esign.TitleAreaDialog;
import esign.TreeNode4;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Edits the interior items of an interior manager: the tree of the interior categories with their
 * items, and the table of the recommended items, which are added to the selected category (by
 * the add button, or dragged onto it). Items and categories are removed, categories added and
 * items edited in the item dialog here; the caller saves the interior catalog when the dialog is
 * closed with OK.
 */
public class InteriorManagerDialog extends TitleAreaDialog {

  /** The interior items edited. */
  public InteriorManager interiorManager;

  /** The textures of the assortment. */
  public TextureDatabase textureDatabase;

  /** The products the recommended items stand for. */
  public ItemSource itemSource;

  /** The tree of the interior categories. */
  public CatalogItemTree tree;

  /** Its model over the interior manager's catalog. */
  public CatalogItemTreeModel treeModel;

  /** The recommended items. */
  public RecommendedProductItemTableModel recommendedModel;

  /** The table of the recommended items. */
  public JTable recommendedTable;

  /** The item selected to be used, or null. */
  public CatalogItem selection;

  /** Renames the item or category selected in the tree. */
  public Action itemAction;

  /**
   * @param owner the main frame
   * @param interiorManager the interior items to edit
   * @param textureDatabase the textures of the assortment
   * @param itemSource the products of the assortment
   * @param catalogSource not used here (the assortment manager passes null)
   * @param settings not used here (the assortment manager passes null)
   */
  public InteriorManagerDialog(Frame owner, InteriorManager interiorManager,
      TextureDatabase textureDatabase, ItemSource itemSource, Object catalogSource, Object settings) {
    super(owner, true);
    this.interiorManager = interiorManager;
    this.textureDatabase = textureDatabase;
    this.itemSource = itemSource;
    setTitle(getString("InteriorManagerDialog.title"));
  }

  /**
   * @return the item action of the dialog, run on a double click on an item of the tree
   */
  public static Action getItemAction(InteriorManagerDialog dialog) {
    return dialog.itemAction;
  }

  @Override
  public final void setup() {
    setHeader(getString("InteriorManagerDialog.header.text"),
        getString("InteriorManagerDialog.header.description"),
        getIcon(getString("InteriorManagerDialog.header.icon")), 80);
  }

  @Override
  public final JComponent createContent() {
    treeModel = new CatalogItemTreeModel(interiorManager.store,
        new Identifier("interior"));
    tree = new CatalogItemTree(this, treeModel);
    CatalogItemTreeCellRenderer renderer = new CatalogItemTreeCellRenderer(interiorManager);
    renderer.defaultText = getString("InteriorManagerDialog.untitled");
    tree.setCellRenderer(renderer);

    recommendedModel = new RecommendedProductItemTableModel(3);
    recommendedModel.setRows(interiorManager.getItemsInCategory(new Identifier("recommended")));
    DefaultTableColumnModel columns = new DefaultTableColumnModel();
    columns.addColumn(column(0, "InteriorManagerDialog.column.key", false));
    columns.addColumn(column(1, "InteriorManagerDialog.column.title", true));
    TableColumn description = new TableColumn(2, 300);
    description.setHeaderValue(getString("InteriorManagerDialog.column.description"));
    description.setCellRenderer(new CatalogItemTableCellRenderers$DescriptionRenderer());
    columns.addColumn(description);
    recommendedTable = new RecommendedTable(this, recommendedModel, columns);
    if (itemSource instanceof AssortmentTableProductItemManager) {
      // a double click edits the recommended item over the assortment's table
      recommendedTable.addMouseListener(new MouseAdapter() {
        public final void mouseClicked(MouseEvent e) {
          if (e.getClickCount() == 2 && recommendedTable.getSelectedRow() != -1) {
            editRecommendedItem((DecimalField2) recommendedModel.getValueAt(recommendedTable.getSelectedRow(), 0));
          }
        }
      });
    }

    // catalogue items are dragged from the table or the tree and dropped on a category
    CatalogItemTransferHandler transferHandler = new CatalogItemTransferHandler(this);
    tree.setTransferHandler(transferHandler);
    tree.setDragEnabled(true);
    recommendedTable.setTransferHandler(transferHandler);
    recommendedTable.setDragEnabled(true);

    itemAction = new AbstractAction(getString("InteriorManagerDialog.edit.text")) {
      public final void actionPerformed(ActionEvent e) {
        editSelectedItem();
      }
    };

    JPanel buttons = new JPanel(new GridLayout(1, 4, 5, 5));
    buttons.add(button("InteriorManagerDialog.add.text", new ActionListener() {
      public final void actionPerformed(ActionEvent e) {
        int[] rows = recommendedTable.getSelectedRows();
        NumericValue[] items = new NumericValue[rows.length];
        for (int i = 0; i < rows.length; i++) {
          items[i] = (NumericValue) recommendedModel.getValueAt(rows[i], 0);
        }
        importProductItems(items);
      }
    }));
    buttons.add(button("InteriorManagerDialog.newCategory.text", new ActionListener() {
      public final void actionPerformed(ActionEvent e) {
        addCategory();
      }
    }));
    buttons.add(new JButton(itemAction));
    buttons.add(button("InteriorManagerDialog.remove.text", new ActionListener() {
      public final void actionPerformed(ActionEvent e) {
        removeSelected();
      }
    }));

    JPanel left = new JPanel(new BorderLayout(5, 5));
    left.add(new JLabel(getString("InteriorManagerDialog.categories")), BorderLayout.NORTH);
    left.add(new JScrollPane(tree), BorderLayout.CENTER);
    JPanel right = new JPanel(new BorderLayout(5, 5));
    right.add(new JLabel(getString("InteriorManagerDialog.recommended")), BorderLayout.NORTH);
    right.add(new JScrollPane(recommendedTable), BorderLayout.CENTER);
    JPanel content = new JPanel(new BorderLayout(5, 5));
    content.add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, right), BorderLayout.CENTER);
    content.add(buttons, BorderLayout.SOUTH);
    return content;
  }

  @Override
  public final void performOK() {
    TreePath path = tree.getSelectionPath();
    selection = (path != null && path.getLastPathComponent() instanceof NumericValue)
        ? (CatalogItem) path.getLastPathComponent() : null;
    super.performOK();
  }

  /**
   * @return the category selected in the tree, the category of the selected item, or the root
   */
  public final TreeNode4 selectedCategory() {
    TreePath path = tree.getSelectionPath();
    Object node = (path == null) ? treeModel.getRoot() : path.getLastPathComponent();
    if (node instanceof TreeNode4) {
      return (TreeNode4) node;
    }
    return treeModel.categoryOf((CatalogItem) node);
  }

  /**
   * Adds copies of the given items to the selected category.
   */
  public final void importProductItems(NumericValue[] items) {
    if (items.length == 0) {
      return;
    }
    TreeNode4 category = selectedCategory();
    interiorManager.addItems(items, category.key, true);
    treeModel.fireStructureChangedAt(category);
    tree.expandPath(new TreePath(treeModel.getPathTo(category)));
  }

  /**
   * Adds a copy of the given item, or of a category's items, to the selected category.
   */
  public final void importCatalogItem(CatalogItem item) {
    if (item instanceof NumericValue) {
      importProductItems(new NumericValue[] {(NumericValue) item});
    } else {
      importProductItems((NumericValue[]) interiorManager.getItemsInCategory(item.getKey())
          .toArray(new NumericValue[0]));
    }
  }

  /**
   * Adds a new category, of a unique name, to the selected category.
   */
  public final void addCategory() {
    TreeNode4 parent = selectedCategory();
    TreeNode4 category = new TreeNode4(interiorManager.uniqueName("category"));
    category.title = getString("InteriorManagerDialog.newCategory.name");
    treeModel.addChild(parent, category);
    tree.setSelectionPath(new TreePath(treeModel.getPathTo(category)));
  }

  /**
   * Removes the item or category selected in the tree; the root stays.
   */
  public final void removeSelected() {
    TreePath path = tree.getSelectionPath();
    if (path == null || path.getLastPathComponent() == treeModel.getRoot()) {
      return;
    }
    CatalogItem item = (CatalogItem) path.getLastPathComponent();
    if (item instanceof NumericValue) {
      TreeNode4 category = treeModel.categoryOf(item);
      interiorManager.moveItem(category.key, item.getKey());
      treeModel.fireStructureChangedAt(category);
    } else {
      treeModel.removeNode(item, interiorManager);
    }
  }

  /**
   * Edits the category selected in the tree in the category dialog, an item in the item dialog.
   */
  public final void editSelectedItem() {
    TreePath path = tree.getSelectionPath();
    if (path == null) {
      return;
    }
    if (path.getLastPathComponent() instanceof TreeNode4) {
      EditCategoryDialog dialog = new EditCategoryDialog(this,
          (TreeNode4) path.getLastPathComponent(), false, interiorManager);
      // the dialog builds itself when it is made
      dialog.setVisible(true);
      if (dialog.confirmed) {
        tree.treeDidChange();
      }
      return;
    }
    EditInteriorItemDialog dialog = new EditInteriorItemDialog(this,
        (ProductInfo) path.getLastPathComponent(), interiorManager);
    dialog.open();
    if (!dialog.hasBeenCanceled()) {
      // an item may stand in several categories, so the tree is told as a whole
      tree.treeDidChange();
    }
  }

  /**
   * Edits a recommended item in the recommended item dialog: its name, pattern and floor.
   */
  public final void editRecommendedItem(DecimalField2 item) {
    EditRecommendedItemDialog dialog = new EditRecommendedItemDialog(this, item, false,
        interiorManager, textureDatabase, itemSource, null, null);
    dialog.setVisible(true);
    if (dialog.confirmed) {
      recommendedTable.repaint();
      tree.treeDidChange();
    }
  }

  /**
   * @return the title of an item or category, or its key when it has none
   */
  public static String titleOf(Object value) {
    if (!(value instanceof ProductInfo)) {
      return String.valueOf(value);
    }
    ProductInfo item = (ProductInfo) value;
    return (item.title == null || item.title.length() == 0) ? item.key.name : item.title;
  }

  private TableColumn column(int index, String key, final boolean title) {
    TableColumn column = new TableColumn(index, 200);
    column.setHeaderValue(getString(key));
    column.setCellRenderer(new DefaultTableCellRenderer() {
      protected final void setValue(Object value) {
        setText(title ? titleOf(value) : ((CatalogItem) value).getKey().name);
      }
    });
    return column;
  }

  private JButton button(String key, ActionListener listener) {
    JButton button = new JButton(getString(key));
    button.addActionListener(listener);
    return button;
  }

  /**
   * Opened from the Parkettstudio gallery, with the textures of the texture database.
   *
   * @param owner the main frame
   * @param interiorManager the interior items to edit
   * @param itemSource the products of the client's catalogue
   * @param catalogSource not used here
   * @param defaults not used here
   * @param settings not used here
   */
  public InteriorManagerDialog(Frame owner, InteriorManager interiorManager, ItemSource itemSource,
      Object catalogSource, Object defaults, Object settings) {
    this(owner, interiorManager, TextureDatabase.getInstance(), itemSource, catalogSource, settings);
  }

  public static class RecommendedTable extends JTable {

    public RecommendedTable(InteriorManagerDialog dialog, TableModel tm, TableColumnModel cm) {
      super(tm, cm);
    }

    /**
     * Stretches the table to fill a taller viewport, so the empty space below the rows belongs to
     * the table. Taller content keeps its preferred height and scrolls.
     */
    @Override
    public final boolean getScrollableTracksViewportHeight() {
      Component parent = getParent();
      if (parent instanceof JViewport) {
        if (parent.getHeight() > getPreferredSize().height) {
          return true;
        } else {
          return false;
        }
      }
      return false;
    }
  }

  /**
   * The tree of the interior categories and their items in the interior manager dialog. A double
   * click on an item runs the dialog's item action.
   */
  public static class CatalogItemTree extends JTree {

    /** The dialog that shows this tree. */
    public final InteriorManagerDialog dialog;

    public CatalogItemTree(InteriorManagerDialog dialog, TreeModel model) {
      super(model);
      this.dialog = dialog;
      addMouseListener(new ItemDoubleClickListener(this, dialog));
    }

    public static class ItemDoubleClickListener extends MouseAdapter {
      public final CatalogItemTree tree;

      public ItemDoubleClickListener(CatalogItemTree tree,
          InteriorManagerDialog dialog) {
        this.tree = tree;
      }

      /**
       * The selection is read rather than the click location, because the first click of a double
       * click has already selected the node. Only product nodes trigger the item action.
       */
      @Override
      public final void mouseClicked(MouseEvent e) {
        TreePath treePath = tree.getSelectionPath();
        if (treePath != null && treePath.getLastPathComponent() != null) {
          if (treePath.getLastPathComponent() instanceof ProductItem) {
            if (e.getClickCount() == 2) {
              InteriorManagerDialog.getItemAction(tree.dialog).actionPerformed(new ActionEvent(this, 0, null));
            }
          }
        }
      }
    }
  }
}
