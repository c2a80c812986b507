package esign;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The taxes of the price settings, the price categories they may be assigned to, and which
 * taxes each category uses. The assignment is kept as {@link TaxConverter} reads and writes it:
 * a map from a tax's key to the comma separated labels of its categories.
 */
public final class TaxRegistry
{
	/** The taxes ({@link FieldValues}, the key in name). */
	public Vector taxes = new Vector();

	/** The price categories ({@link EntryState}, the key in label). */
	public Vector categories = new Vector();

	/** Tax key to the comma separated labels of its categories. */
	public Map taxToCategories = new HashMap();

	/**
	 * @return the tax with the given key, or null
	 */
	public final FieldValues findTax(String key)
	{
		for (int i = 0; i < taxes.size(); i++)
		{
			FieldValues tax = (FieldValues) taxes.elementAt(i);
			if (key.equals(tax.name))
			{
				return tax;
			}
		}
		return null;
	}

	/**
	 * @return the category with the given label, or null
	 */
	public final EntryState findCategory(String label)
	{
		for (int i = 0; i < categories.size(); i++)
		{
			EntryState category = (EntryState) categories.elementAt(i);
			if (label.equals(category.label))
			{
				return category;
			}
		}
		return null;
	}

	/**
	 * @return the labels of the categories that use the tax, or null if none does
	 */
	public final String[] findCategories(String taxKey)
	{
		String labels = (String) taxToCategories.get(taxKey);
		if (labels == null)
		{
			return null;
		}
		StringTokenizer st = new StringTokenizer(labels, ",");
		String[] result = new String[st.countTokens()];
		for (int i = 0; i < result.length; i++)
		{
			result[i] = st.nextToken();
		}
		return result;
	}

	/**
	 * Lets the category use the tax; nothing changes if it does already.
	 */
	public final void addTaxToCategory(String label, String taxKey)
	{
		String labels = (String) taxToCategories.get(taxKey);
		if (labels == null)
		{
			taxToCategories.put(taxKey, label);
		}
		else if (!("," + labels + ",").contains("," + label + ","))
		{
			taxToCategories.put(taxKey, labels + "," + label);
		}
	}

	/**
	 * Takes the tax from the category; a tax left without categories loses its entry.
	 */
	public final void removeTaxFromCategory(String label, String taxKey)
	{
		String[] labels = findCategories(taxKey);
		if (labels == null)
		{
			return;
		}
		StringBuffer rest = new StringBuffer();
		for (int i = 0; i < labels.length; i++)
		{
			if (!labels[i].equals(label))
			{
				rest.append(rest.length() > 0 ? "," : "").append(labels[i]);
			}
		}
		if (rest.length() > 0)
		{
			taxToCategories.put(taxKey, rest.toString());
		}
		else
		{
			taxToCategories.remove(taxKey);
		}
	}
}
