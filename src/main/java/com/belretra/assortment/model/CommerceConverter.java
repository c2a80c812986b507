package com.belretra.assortment.model;

import com.belretra.assortment.Texture;
import com.belretra.assortment.Utilities;
import com.belretra.assortment.editor.ComboBoxCellEditor;
import com.belretra.assortment.parser.TableCellParser;
import com.belretra.assortment.renderer.TextureCellRenderer;
import com.belretra.util.ApplicationConfig;
import com.belretra.util.MessageResources;

import esign.CatalogManager;
import esign.NumericValue;

import java.awt.Color;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComboBox;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
This is the base class for all commerce converters,
it defines common shared functions.
*/



public abstract class CommerceConverter
{
	/**
	 * load color spec
	 */
	public final void loadColors(ApplicationConfig properties)
	{
		// get color of item number in row caption
		// color is taken from primary color or itemnumber primary color property
		Color col = properties.getColorPropertyM("itemnumberTextColor");
		// itemnumberTextColor takes precedence over primaryColor2. If neither is set,
		// itemNumberColor keeps its previous value.
		if (col == null)
			col = properties.getColorPropertyM("primaryColor2");
		// getRGB() puts alpha in the top byte. For an opaque color, toHexString gives 8 digits,
		// such as "ff336699", and dropping the first two leaves "336699" for the HTML color
		// attribute.
		if (col != null)
			itemNumberColor = Integer.toHexString(col.getRGB()).substring(2);
	}


	/**
	 * set message bundle to be used for assortment map
	 */
	public final void setResources(MessageResources resources)
	{
		// class must be used only for assortment map
		if (resources != null && !resources.resolving)
			throw new IllegalArgumentException("returnNull must be set");

		// Only bundles with resolving set are accepted. With null, translate() returns its
		// argument unchanged.
		this.resources = resources;
	}


	//------------------- base assortment import stuff ----------------------//


	/**
	Implemented by specific converters to build the base assortment.
	*/
	public abstract boolean loadRows(CatalogManager mgr, AssortmentTableModel tm);



	//-------------------------- assortment filling stuff -------------------------------------//


	public abstract Vector buildItems(CatalogManager mgr,
										  AssortmentTableModel assortment,
										  HashMap usedItems,
										  Hashtable logicalClipartMap);



	public abstract Vector buildRows(AssortmentTableModel assortment,
									 HashMap usedItems,
									 boolean useCommonNumbers);



	//-------------------- common assortment filling functions ---------------------------//


	/**
	 * get formatted percent string from given catalog property
	 */
	public final String lookupPercent(NumericValue prop, String propName, String propName2)
	{
		// propName2 wins and gets the percent symbol appended, so "15" becomes "15%". propName is
		// used as-is. If both are empty, the result is 100 percent.
		String s = (String)prop.getProperty(propName2);
		String s2 = (String)prop.getProperty(propName);
		if (s != null && s.length() > 0)
			return Utilities.formatPercent(s + Utilities.percentSymbol(), false);
		else if (s2 != null && s2.length() > 0)
			return Utilities.formatPercent(s2, false);
		else
			return Utilities.formatPercent("100" + Utilities.percentSymbol(), false);
	}


	/**
	 * update cell of specified row by column name
	 */
	public final void setCellByName(TableRow row, String colName, Object value)
	{
		AssortmentTableModel tm = row.model;
		int c = tm.getColumnIndex(colName);
		// Unknown column names are ignored without notice.
		if (c != -1)
			row.setValue(value, c);
	}


	/**
	Update (localized) cell of specified row by column name with 'catalog' and 'defaultCatalog'
	values. If given 'catalog' is null (or a '' string), use default catalog value.
	*/
	public final void setLocalizedCell(TableRow row, String catalog, String defaultCatalog, String colName)
	{
		// get cell parser for this cell
		AssortmentTableModel tm = row.model;
		int c = tm.getColumnIndex(colName);
		AssortmentTableColumn cell = tm.getColumn(c);
		TableCellParser tcp = cell.cellParser;

		try
		{
			Object tv = null;
			// With no catalog key, the default text is parsed directly; it is neither translated
			// nor given a key.
			if (catalog == null || catalog.length() == 0)
			{
				// catalog value not defined so take default value from next parameter
				row.setValue(tcp.convert(defaultCatalog), c);
			}
			else
			{
				// The resource key is colName + "." + catalog: column "X" with catalog "y" looks
				// up "X.y".
				String translation = null;

				// get localized and translated value
				if (resources != null)
					translation = resources.resolveMessage(colName + "." + catalog);

				// use default value if no translation present
				if (translation == null)
					translation = defaultCatalog;

				// build object (and enumerate)
				tv = tcp.convert(translation);

				// store result
				row.setValue(tv, c);

				// mmark object with key for further processing
				if (tv instanceof KeyValueModel)
					((KeyValueModel)tv).setKey(catalog);
			}
		}
		catch (Exception e)
		{
			// error!
			logger.log(Level.WARNING, "Cannot set cell, using default instead", e);
			// Any failure lands here, including a parser error or setKey rejecting catalog as an
			// id after the cell was already set. The cell then gets the blank row's value for this
			// column.
			row.setValue(tm.blankRow.getValue(c), c);
		}
	}


	/**
	 * Add cell values of editable combo box columns to their combo box items.
	 */
	public final void populateComboBoxes(AssortmentTableModel tm)
	{
		// add on-the-fly options from combo-box cells
		int colCount = tm.getColumnCount();
		// Only editable combo box columns are extended, and texture columns are skipped.
		for (int i=0; i<colCount; i++)
		{
			AssortmentTableColumn atc = tm.getColumn(i);
			TableCellEditor ce = atc.getCellEditor();
			if (!(ce instanceof ComboBoxCellEditor))
				continue;

			// skip texture cell
			TableCellRenderer tcr = atc.getCellRenderer();
			if (tcr instanceof TextureCellRenderer)
				continue;

			// add missing items from this combo
			ComboBoxCellEditor cbce = (ComboBoxCellEditor) ce;
			if (!cbce.isComboEditable())
				continue;
			addMissingItems(cbce, tm, i);
		}

	}



	/**
	 * Add missing items from table cells to combobox items
	 */
	public final void addMissingItems(ComboBoxCellEditor cbce, AssortmentTableModel tm, int col)
	{
		JComboBox cb = (JComboBox)cbce.getComponent();

		// store all items in map for fast access
		HashMap im = new HashMap();
		int cc = cb.getItemCount();
		// Existing items are indexed by display text so each cell needs one lookup instead of a
		// scan.
		for (int j=cc-1; j>=0; j--)
		{
			Object ci = cb.getItemAt(j);
			im.put(ci.toString(), ci);
		}

		int rc = tm.getRowCount();
		for (int j=0; j<rc; j++)
		{
			Object cell = tm.getValueAt(j, col);
			// Null cells, empty strings and zero numbers count as empty and are never added.
			if (cell == null)
				continue;

			Object cellObj = cell;

			// this is 'try hard' reporting
			if (cell instanceof KeyValueModel)
			{
				KeyValueModel kvm = (KeyValueModel)cell;
				cellObj = kvm.getValue();
			}

			if (cellObj instanceof String)
			{
				if (cellObj.toString().length() == 0)
					continue;
			}
			else if (cellObj instanceof Number)
			{
				if (((Number)cellObj).doubleValue() == 0.0)
					continue;
			}

			// for faster access use toString() object rather its keys
			String cs = cell.toString();
			// The whole cell's text is used, which for a KeyValueModel is its value's text, so the
			// inserted item is the cell object itself.
			if (!im.containsKey(cs))
			{
				// check where to add item
				// sort alphabetically
				int di = 0;
				// Finds the first item that sorts after cs, so it is inserted after any equal
				// text. With existing items "A" and "C", "B" goes to index 1. This keeps the order
				// only if the items were already sorted.
				while (di < cc && cb.getItemAt(di).toString().compareTo(cs) <= 0)
					di++;
				cb.insertItemAt(cell, di);
				// Counts the new item so later scans include it.
				cc++;
	
				// add to fast model
				im.put(cs, cell);
			}
		}
	}


	/**
	 * Set cell (given by column name) in a row of assortment table model
	 */
	public final void setCellOrDefault(TableRow row, String value, String colName)
	{
		// get cell parser for this cell
		AssortmentTableModel tm = row.model;
		int c = tm.getColumnIndex(colName);
		AssortmentTableColumn cell = tm.getColumn(c);
		TableCellParser tcp = cell.cellParser;

		try
		{
			// Unlike setLocalizedCell, the value is parsed without translation. On failure the
			// blank row's value is used.
			Object tv = tcp.convert(value);
			row.setValue(tv, c);
		}
		catch (Exception e)
		{
			// put default blank value
			e.printStackTrace();
			row.setValue(tm.blankRow.getValue(c), c);
		}
	}


	/**
	 * localize and translate given string
	 */
	public final String translate(String parameter)
	{
		String translation = null;

		// get localized and translated value
		if (resources != null)
		{
			translation = resources.resolveMessage(parameter);
			// With resources set, a missing key is logged and null is returned. Without resources,
			// the parameter itself is returned.
			if (translation == null)
				logger.warning("missing key \"" + parameter + "\"");
		}
		else
			translation = parameter;

		return translation;
	}


	/**
	 * Set cell (given by column name) in a row of assortment table model and take defaultCatalog
	 * string directly from some standard field of resource bundle. This should be localized and translated value
	 */
	public final void setCellWithOtherDefault(TableRow row, String defaultCatalog, String colName)
	{
		// take localized 'other' value as default
		if (defaultCatalog == null)
			defaultCatalog = translate(colName + ".Other");

		// now set cell with default value
		setLocalizedCell(row, null, defaultCatalog, colName);
	}


	/**
	 * Get semicolon separated list of columns that are not editable from given row.
	 */
	public final String getValueList(TableRow selectedRow)
	{
		// loop all column and take those that are 'non editable'
		String ids = "";

		// get all field set
		AssortmentTableModel tm = selectedRow.model;
		// Builds ids of non-editable columns in column order, joined by ";", for example "a;b".
		// The result is empty when every column is editable. markColumns reads this format back.
		int cols = selectedRow.getCellCount();
		for (int i=0; i<cols; i++)
		{
			if (selectedRow.isEditable(i))
				continue;

			// add [;] and [colName] to identifier string
			if (ids.length() > 0)
				ids += ";";
			ids += tm.getColumnIdentifier(i);
		}

		// here we have column list
		return ids;
	}


	/**
	 * From given selected row, extract all columns that should be excluded
	 * from editing during full row import.
	 */
	public final void markColumns(TableRow row, String columns)
	{
		// A null or empty list leaves the row unchanged.
		if (columns == null || columns.length() == 0)
			return;

		// get all possible columns
		AssortmentTableModel tm = row.model;

		// parse column list, eache inted in pair [column][;]
		StringTokenizer st = new StringTokenizer(columns, ";");
		while (st.hasMoreTokens())
		{
			String colId = st.nextToken();

			int c = tm.getColumnIndex(colId);
			// Unknown ids are logged and skipped, so the remaining columns are still locked.
			if (c != -1)
				row.setEditableByTrader(false, c);
			else
				logger.severe("unknown column '" + colId + "'.");
		}
	}


	/**
	 * Try to use 'baseItemNumber' and assortment item number with prefix 'designType' to get
	 * assormmemt item number.  If given item number already exists in given map, prepend
	 * design type to increase uniqueness. Take into consideration following rules:
	 * <ul>
	 * <li>item number is unique
	 * <li>if item number is already used add design type to increase uniqueness
	 * <li>update given hashmap with unique properties
	 * </ul>
	 *
	 * @return string key that is used to refer the item
	 */
	public final String registerUniqueKey(String baseItemNumber, String designType, HashMap usedItems, boolean useCommonNumbers)
	{
		// Returns null for empty input as well; callers cannot tell this apart from an unprefixed
		// first use.
		if (designType == null || designType.length() == 0 || baseItemNumber == null || baseItemNumber.length() == 0)
		{
			// in this case is the bug in catalog
			return null;
		}

		// see if item already used in map
		// for comparison check only lowercase version
		String uniqueKey = null;
		// Numbers are compared in lowercase, so "AB12" and "ab12" collide.
		String uniqueCompare = baseItemNumber.toLowerCase();
		Object checkUse = usedItems.get(uniqueCompare);
		// On first use the base number is registered and null is returned, meaning the base number
		// is used unchanged.
		if (checkUse == null)
		{
			// register unprefixed code
			usedItems.put(uniqueCompare, designType);
		}
		else
		{
			// register code with prefix
			uniqueKey = baseItemNumber;

			// If useCommonNumbers is false, a duplicate returns the base number itself and
			// registers nothing new.
			if (useCommonNumbers)
			{
				do
				{
					// The design type is prefixed repeatedly until the key is free. Base "100"
					// with type "X" gives "X100", then "XX100".
					uniqueKey = designType + uniqueKey;
					uniqueCompare = uniqueKey.toLowerCase();

					checkUse = usedItems.get(uniqueCompare);
					if (checkUse == null)
						usedItems.put(uniqueCompare, designType);

				} while (checkUse != null);
			}

			// note this is not an error anymore
			// key may be null - indicating we are OK with base item number (and not overriding)
		}

		return uniqueKey;
	}


	/**
	 * Check if given (non-strict) condition is true.  If so, return 'true'.  If not, return 'false' and
	 * add given error message to list of errors.
	 */
	public final boolean checkRequiredString(String mustHave, String errorMsg, List errors)
	{
		// The message is added only when the check fails and the message is not null. The number
		// and texture checks below follow the same rule: zero counts as missing, and so does a
		// texture with no file names.
		boolean result = (mustHave != null && mustHave.length() != 0);
		if (!result && errorMsg != null)
			errors.add(errorMsg);
		return result;
	}


	public final boolean checkRequiredNumber(Number mustHave, String errorMsg, List errors)
	{
		boolean result = (mustHave != null && mustHave.floatValue() != 0);
		if (!result && errorMsg != null)
			errors.add(errorMsg);
		return result;
	}


	public final boolean checkRequiredTexture(Texture mustHave, String errorMsg, List errors)
	{
		boolean result = (mustHave != null && mustHave.fileNames.size() != 0);
		if (!result && errorMsg != null)
			errors.add(errorMsg);
		return result;
	}


	/**
	 * Get all string values from combo box editor added to given cell.
	 */
	public final Object[] getComboItems(AssortmentTableModel tm, String columnName)
	{
		int i = tm.getColumnIndex(columnName);
		AssortmentTableColumn tc = tm.getColumn(i);
		// The column's editor must be a ComboBoxCellEditor; any other editor fails this cast.
		ComboBoxCellEditor cbe = (ComboBoxCellEditor)tc.getCellEditor();
		return cbe.getItems();
	}


	/**
	 * If 'varstr' is string terminated by percent character, return the number before it as
	 * BigDecimal.  Return null if it's not in such (percent) format.
	 * Note that only strings terminated by [%] are accepted.
	 */
	public final BigDecimal parsePercent(Object obj)
	{
		BigDecimal value = null;

		if (obj instanceof String)
		{
			String varstr = (String)obj;
			// Only the percent symbol from Utilities.symbols is recognised. "15%" gives 15, while
			// "15" gives null.
			if (varstr.endsWith(String.valueOf(Utilities.symbols.getPercent())))
				varstr = varstr.substring(0, varstr.length() - 1);
			else
				varstr = null;

			if (varstr != null)
				value = Utilities.parseDecimal(varstr);
		}

		return value;
	}


	/**
	 * if varstr is string terminated by percent character, return that percentage of baseValue
	 * (rounded to 2 decimals), value itself (if varstr is BigDecimal) or value parsed from string.
	 */
	public final BigDecimal parseValue(Object obj, BigDecimal baseValue)
	{
		BigDecimal value = null;

		if (obj instanceof BigDecimal)
		{
			// this is number
			value = (BigDecimal)obj;
		}
		else if (obj instanceof String)
		{
			String varstr = (String)obj;

			if (varstr.endsWith(String.valueOf(Utilities.symbols.getPercent())))
			{
				// this looks as relative value
				varstr = varstr.substring(0, varstr.length() - 1);
				BigDecimal relVal = Utilities.parseDecimal(varstr);
				// The percentage is divided by 100 at 10 decimals, multiplied by the base, then
				// rounded half-up to 2 places. "15%" of 19.99 is 2.9985, which gives 3.00. Objects
				// that are neither BigDecimal nor String give null.
				value = baseValue.multiply(relVal.divide(new BigDecimal(100), 10, BigDecimal.ROUND_HALF_UP)).setScale(2, BigDecimal.ROUND_HALF_UP);
			}
			else
			{
				// parse as decimal otherwise
				value = Utilities.parseDecimal(varstr);
			}
		}

		return value;
	}


	/**
	 * Build list html representation.
	 */
	public final String buildHtmlLabel(String itemNo, String itemDsc,
										  KeyValueModel finishing,
										  KeyValueModel texture,
										  BigDecimal defPrice,
										  BigDecimal priceFrom,
										  BigDecimal priceTo,
										  KeyValueModel designType)
	{
		StringBuffer buttonText = new StringBuffer();

		//itemdescription+itemcode row
		buttonText.append("<html><font face=\"Helvetica\" size=\"3\"><b>");
		
		//color itemcode, if property set
		buttonText.append("<font");
		// The color attribute is written only when loadColors found a color.
		if(itemNumberColor != null)
		{
			buttonText.append(" color=\"");
			buttonText.append(itemNumberColor);
			buttonText.append("\"");
		}
		buttonText.append("><b>[ ");
		buttonText.append(itemNo);
		buttonText.append(" ] </b></font>");
		
		buttonText.append(itemDsc);
		buttonText.append("</b>");
		buttonText.append("<br>");

		//width+height+price row
		buttonText.append(finishing.toString());
		buttonText.append(" x ");
		buttonText.append(texture.toString());
		buttonText.append(" x ");
		// A non-null priceFrom switches to a range that uses priceTo. finishing and texture must
		// be non-null because toString() is called on them.
		if (priceFrom == null)
		{
			// simple price
			buttonText.append(defPrice);
		}
		else
		{
			// price range
			buttonText.append(priceFrom);
			buttonText.append("-");
			buttonText.append(priceTo);
		}

		if (designType != null)
		{
			buttonText.append(", ");
			buttonText.append(designType.toString());
		}

		//done
		buttonText.append("</font></html>");

		return buttonText.toString();
	}


//----------------- error handling section ------------------------------------------//


	public final void addDuplicateItemError(String baseItemNo, int customerRow)
	{
		String msg = translate("AbstractAssortmentCatalogConverter.ItemNumberAlreadyExists");
		if (msg == null)
			msg = "??? AbstractAssortmentCatalogConverter.ItemNumberAlreadyExists";
		addError(baseItemNo, msg, customerRow);
	}


	/**
	 * Add strandard error message to error list for incomplete row.
	 */
	public final void addIncompleteRowError(String baseItemNo, int customerRow, AssortmentTableModel tm, List missed)
	{
		String msg = "AbstractAssortmentCatalogConverter.RowIsIncomplete";
		String inrt = translate(msg);
		// Falls back to "??? " plus the key when no translation exists.
		if (inrt == null)
			inrt = "??? " + msg;

		// append names of missing columns
		StringBuffer sb = new StringBuffer(inrt);
		if (missed.size() > 0)
		{
			sb.append(" (");
			for (int i=0; i<missed.size(); i++)
			{
				if (i > 0)
					sb.append(", ");
				String col = (String)missed.get(i);

				// Entries in missed are column ids; known ones are replaced by their display
				// names.
				int colIdx = tm.getColumnIndex(col);
				if (colIdx != -1)
					col = tm.getColumnName(colIdx);
				sb.append(col);
			}
			sb.append(")");
		}
		addError(baseItemNo, sb.toString(), customerRow);
	}


	/**
	 * Add common error messages to error list.
	 *
	 * @param baseItemNo
	 * @param errorMsg
	 * @param customerRow
	 */
	public final void addError(String baseItemNo, String errorMsg, int customerRow)
	{
		String itemCodeWrapper = translate(baseItemNo);
		if (itemCodeWrapper == null)
			itemCodeWrapper = baseItemNo;

		Object[] args = new Object[1];
		// The row is passed as a String, so {0} is inserted as plain digits without number
		// grouping.
		args[0] = String.valueOf(customerRow);

		errors.add(itemCodeWrapper + ": " + MessageFormat.format(errorMsg, args));
	}


	/**
	 * Build error message, use resulting string to report error in particular row.
	 */
	public final void addFormattedError(AssortmentTableModel tm, String baseItemNo, String errorMsg, int customerRow, String[] colNames)
	{
		// convert to stringbuffer and 'localize' name parameters
		Object[] args = new Object[colNames.length + 1];
		// Here the row is boxed as an Integer, so MessageFormat formats {0} as a number, which
		// uses grouping in many locales.
		args[0] = customerRow;

		// replace direct column id names with localized translations
		for (int i = 0; i < colNames.length; i++)
		{
			String col = colNames[i];

			int colIdx = tm.getColumnIndex(col);
			if (colIdx != -1)
				col = tm.getColumnName(colIdx);

			// index 0 holds the row number
			args[i + 1] = col;
		}

		// errorMsg here is a resource key that gets translated. addError expects text that is
		// already translated.
		String itemCodeWrapper = translate(baseItemNo);
		if (itemCodeWrapper == null)
			itemCodeWrapper = baseItemNo;
		String pattern = translate(errorMsg);
		if (pattern == null)
			pattern = "??? " + errorMsg;

		// store result
		errors.add(itemCodeWrapper + ": " + MessageFormat.format(pattern, args));
	}


	public final void clearErrors()
	{
		errors.clear();
	}


	//-------------------- data members -------------------------//

	// error list (small class)
	public Vector errors = new Vector();

	// color of item number in html label
	public String itemNumberColor;

	// shared message resources (optionally with returnNull set)
	public MessageResources resources;

	// standard logger
	private static Logger logger = Logger.getLogger("com.belretra.assortment.model.CommerceConverter");
}
