/*
 * Converts between the accessory table of the assortment editor and the catalog's "Accessory"
 * category, in both directions. loadRows walks each child group of "Accessory" and builds one
 * table row per product from its properties, while buildItems validates each table row and turns
 * it into a DecimalField2 product linked to a group category, creating that group under
 * "Accessory" when it is missing. buildRows only checks keys against the shared duplicates map.
 * The property names buildItems writes (externID, privateP/privatePP, notEditable and the rest)
 * are the ones loadRows reads back, so the two methods must change together.
 */
package com.belretra.assortment.model;

import com.belretra.assortment.editor.ComboBoxCellEditor;

import esign.CatalogManager;
import esign.DecimalField2;
import esign.Identifier;
import esign.ItemSource;
import esign.CategoryHierarchy;
import esign.NumericValue;
import esign.ProductItem;
import esign.TreeNode4;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Logger;

public class AccessoryItemsConverter extends CommerceConverter {

	private static Logger logger = Logger
	    .getLogger("com.belretra.assortment.model.AccessoryItemsConverter");

    
    /** Identifiers of profile groups. */
    private static final String [] profileGroups = {
        "SockelFussleisten",
        "AbschlussProfil",
        "AnpassungsProfil",
        "UebergangProfil",
        "SonstigeProfil",
    };

	@Override
	public final boolean loadRows(CatalogManager p_subManagerCatalog,
	    AssortmentTableModel m_ParquetTable) {

		// Collects the keys offered by the group column's combo box, so that loaded group names
		// can be matched to existing choices; if the editor is not a ComboBoxCellEditor, the set
		// stays empty and no group name matches.
		AssortmentTableColumn cMainItemG = m_ParquetTable.getColumn(m_ParquetTable.getColumnIndex("Zubehoergruppe"));
		HashSet set = new HashSet();
		if (cMainItemG.getCellEditor() instanceof ComboBoxCellEditor) {
			ComboBoxCellEditor cb = (ComboBoxCellEditor) cMainItemG.getCellEditor();
			Object[] items = cb.items;
			for (int i = 0; i < items.length; i++) {
				KeyValueModel kvm = (KeyValueModel) items[i];
				set.add(kvm.key);
			}
		}
		Vector v = new Vector();
		TableRow row;

		// chapter accessory
		int count;
		Identifier cAccG = new Identifier("Accessory");
		CategoryHierarchy catalog = p_subManagerCatalog.model;
		ItemSource list = p_subManagerCatalog.productList;
		// getLevel returns -1 when "Accessory" is absent, which aborts loading with false;
		// otherwise its value is used as the number of child groups to read.
		if ((count = catalog.getLevel(cAccG)) == -1) { // child category not found
			logger.severe("Category " + cAccG + " not found.");
			return false;
		}
		// Fetches the child group keys at positions 0 to count - 1 in one call; for count 3 these
		// are indices 0, 1 and 2, matching the loop below.
		Identifier[] accG = catalog.childKeysInRange(cAccG, 0, count - 1);
		for (int i=0; i < count; i++) {
			
		    Identifier[] accItem = catalog.childKeyArray(accG[i]);
		    // A group without a child array is only logged, and the loop goes on with the next
		    // group, so one broken group never stops the rest from loading.
		    if (accItem == null) { // child category not found
		        logger.severe("Category " + accG[i] + " not found.");	
		    } else {
		        TreeNode4 ccg = catalog.get(accG[i]);
		        String oSubValue;
		        // look for possible equivalents
		        oSubValue = accG[i].name;
		        // The group name is kept as the cell key only when it is one of the combo box
		        // keys; otherwise the cell gets just the title from ccg.
		        if (!set.contains(oSubValue)) oSubValue = null;

		        // Anz. Artikel
		        int count2 = accItem.length;
		        int oldTotal = v.size();
		        // Each group's items are appended to the same vector, so capacity grows by this
		        // group's item count before the rows are added.
		        v.ensureCapacity(oldTotal + count2);
		        for (int j = 0; j < count2; ++j) {
		            // Every row starts as a clone of the table's blank row, so column defaults are
		            // present and no two rows share one object.
		            row = (TableRow)m_ParquetTable.blankRow.clone();

		            ItemSource itemData = list;
		            ProductItem item = (ProductItem) itemData.get(accItem[j]);

		            // Each price column is restored from a pair of properties, the absolute value
		            // and the percent value, the same pairs buildItems writes.
		            String productLabel = this.lookupPercent(item, "privateP", "privatePP");
		            String commerceLabel = this.lookupPercent(item, "commerceP", "commercePP");
		            String goodsLabel = this.lookupPercent(item, "goodsP", "goodsPP");

		            setCellWithOtherDefault(row, (String) item.getProperty("manufacturer"), "Manufacturer");
		            setLocalizedCell(row, null, accItem[j].name, "ArtikelnummerIntern");
		            String externID = ((String) item.getProperty("externID"));
		            // buildItems writes externID only when it differs from the internal number, so
		            // a missing property means both numbers are the same.
		            if (externID == null) {
		                externID = accItem[j].name;
					}
		            setLocalizedCell(row, null, externID, "Artikelnummer");
		            // The group cell takes the matched combo key (or null) together with the
		            // category title as its displayed value.
		            setLocalizedCell(row, oSubValue, ccg.title, "Zubehoergruppe");
		            setLocalizedCell(row, null, item.getDescription(0), "Beschreibung");
		            setLocalizedCell(row, null, (String) item.getProperty("length"),        "Laenge");
		            setLocalizedCell(row, null, (String) item.getProperty("width"),         "Breite");
		            setLocalizedCell(row, null, (String) item.getProperty("height"),        "Hoehe");
		            // The unit is passed as a key with no display value, unlike most other
		            // columns, which receive a value only.
		            setLocalizedCell(row, (String) item.getProperty("unit"),       null, "Abrechnungseinheit");
		            setLocalizedCell(row, null, (String) item.getProperty("price"),         "TradePrice");
		            setLocalizedCell(row, null, productLabel,                               "PricePrivate");
		            setLocalizedCell(row, null, commerceLabel,                              "PriceCommercial");
		            setLocalizedCell(row, null, goodsLabel,                                 "PriceGoods");
		            setLocalizedCell(row, null, (String) item.getProperty("packingUnit"),   "Packungsgroesse");
		            setLocalizedCell(row, null, (String) item.getProperty("comment"),       "ExternComment");
		            String state = (String) item.getProperty("state");
		            // A product with no state or an empty state is shown with the key "available".
		            if (state == null || state.length() == 0) {
		                setLocalizedCell(row, "available", null, "State");
		            } else {
		                setLocalizedCell(row, null, state, "State");
		            }
		            
		            // The notEditable property written by buildItems from getValueList(row) is
		            // used here to mark the row's columns.
		            markColumns(row, (String) item.getProperty("notEditable"));

		            v.add(row);
		        }
			}
		}
		// All rows are built first and handed to the model in one setRows call, wrapped in
		// suspendEvents and resumeEvents.
		m_ParquetTable.suspendEvents(true);
		m_ParquetTable.setRows(v);
		m_ParquetTable.resumeEvents();
		// update comboboxes, this might have added values that are not in the list yet
		populateComboBoxes(m_ParquetTable);

		// Loading reports failure only when the "Accessory" category is missing; groups that are
		// skipped still lead to true.
		return true;
	}

    /**
     * Converts the data from the table passed as parameter into esign
     * objects and adds them to the CatalogManager.
     * The data in the table is validated; rows whose key is already
     * registered in <i>duplicates</i> are reported as errors.
     * 
     * @param subManagerCatalog CatalogManager
     * @param m_ParquetTable Table
     * @param duplicates the keys registered so far
     * @param options The export options
     * @return the collected errors
     */
    @Override
    public final Vector buildItems(
        CatalogManager subManagerCatalog,
        AssortmentTableModel m_ParquetTable,
        HashMap duplicates,
        Hashtable options ) {

    	// Errors from an earlier run are cleared, because this.errors is what the method returns
    	// at the end.
    	this.clearErrors();
        ItemSource list = subManagerCatalog.productList;
        CategoryHierarchy catalog = subManagerCatalog.model;
        Identifier cRoot = catalog.root.key;

        TreeNode4 cRootAcc;
        Identifier cAccG = new Identifier("Accessory");
        // Creates the "Accessory" root when it is missing, because addItemToCategory attaches new
        // group categories beneath that identifier.
        if(catalog.get(cAccG) == null) {
            cRootAcc = new TreeNode4("Accessory");
            catalog.addChild(cRoot, cRootAcc);

        }

        // One list of error codes is reused for every row and cleared at the start of each row.
        ArrayList fehlcodes = new ArrayList();

        for (int i = 0; i < m_ParquetTable.getRowCount(); i++) {

            TableRow row = m_ParquetTable.getRow(i);
            KeyValueModel Manufacturer = (KeyValueModel) row.getValue(m_ParquetTable.getColumnIndex("Manufacturer"));
            String ArtikelIntern = (String) row.getValue(m_ParquetTable.getColumnIndex("ArtikelnummerIntern"));
            String ArtikelExtern = (String) row.getValue(m_ParquetTable.getColumnIndex("Artikelnummer"));
            KeyValueModel Zubehoergruppe = (KeyValueModel) row.getValue(m_ParquetTable.getColumnIndex("Zubehoergruppe"));
            String XlsBeschreibung = (String) row.getValue(m_ParquetTable.getColumnIndex("Beschreibung"));
			KeyValueModel Laenge = (KeyValueModel) row.getValue(m_ParquetTable.getColumnIndex("Laenge"));
			KeyValueModel Breite = (KeyValueModel) row.getValue(m_ParquetTable.getColumnIndex("Breite"));
			KeyValueModel Hoehe = (KeyValueModel) row.getValue(m_ParquetTable.getColumnIndex("Hoehe"));
			KeyValueModel Abrechnungseinheit = (KeyValueModel) row.getValue(m_ParquetTable.getColumnIndex("Abrechnungseinheit"));
			BigDecimal TradePrice = (BigDecimal) row.getValue(m_ParquetTable.getColumnIndex("TradePrice"));
			String _privateP = (String) row.getValue(m_ParquetTable.getColumnIndex("PricePrivate"));
			// Each price cell string is read twice: parseValue turns it into an amount, using
			// TradePrice as the base, and parsePercent turns it into a percent that may be null.
			BigDecimal privateP = parseValue(_privateP, TradePrice);
			BigDecimal privatePP = parsePercent(_privateP);
			String _commerceP = (String) row.getValue(m_ParquetTable.getColumnIndex("PriceCommercial"));
			BigDecimal commercialP = parseValue(_commerceP, TradePrice);
			BigDecimal commercePP = parsePercent(_commerceP);
			String _goodsP = (String) row.getValue(m_ParquetTable.getColumnIndex("PriceGoods"));
			BigDecimal goodsP = parseValue(_goodsP, TradePrice);
			BigDecimal goodsPP = parsePercent(_goodsP);
			BigDecimal Packungsgroesse = (BigDecimal) row.getValue(m_ParquetTable.getColumnIndex("Packungsgroesse"));
			KeyValueModel State = (KeyValueModel) row.getValue(m_ParquetTable.getColumnIndex("State"));
			KeyValueModel ExternComment = (KeyValueModel) row.getValue(m_ParquetTable.getColumnIndex("ExternComment"));

			fehlcodes.clear();

			// The non-short-circuit & makes every required check run even after one has failed, so
			// each check gets the chance to record its field in fehlcodes.
			boolean isAllFehlerFrei =	checkRequiredString(ArtikelIntern, "ArtikelnummerIntern", fehlcodes);
						isAllFehlerFrei =isAllFehlerFrei & checkRequiredString(ArtikelExtern, "Artikelnummer", fehlcodes);
						isAllFehlerFrei =isAllFehlerFrei & checkRequiredString(Manufacturer.toString(), "Manufacturer", fehlcodes);
						isAllFehlerFrei =isAllFehlerFrei & checkRequiredString(Zubehoergruppe.toString(), "Zubehoergruppe", fehlcodes);
						isAllFehlerFrei =isAllFehlerFrei & checkRequiredString(XlsBeschreibung, "Beschreibung",fehlcodes);
						isAllFehlerFrei =isAllFehlerFrei & checkRequiredString(Abrechnungseinheit.toString().toString(), "Abrechnungseinheit",fehlcodes);
						isAllFehlerFrei =isAllFehlerFrei & checkRequiredNumber(Packungsgroesse, "Packungsgroesse",fehlcodes);
			boolean isNoErrorFound = fehlcodes.size()==7;

			// The dimensions that are required depend on the unit key: "lfm" needs Laenge, "qm"
			// needs Laenge and Breite, and any other unit needs neither; with "qm" and a failed
			// Laenge check, the && skips the Breite check.
			isAllFehlerFrei = isAllFehlerFrei & ("lfm".equals(Abrechnungseinheit.key) ?
					checkRequiredNumber((BigDecimal) Laenge.getValue(), "Laenge",fehlcodes) :
					"qm".equals( Abrechnungseinheit.key) ?
							checkRequiredNumber((BigDecimal) Laenge.getValue(), "Laenge",fehlcodes)&&checkRequiredNumber((BigDecimal) Breite.getValue(), "Breite",fehlcodes):
							true);

			// With update false, a non-null result means the internal number and manufacturer pair
			// is already in duplicates, and the row is reported using its 1-based row number and
			// not exported.
			if (this.registerUniqueKey(ArtikelIntern, Manufacturer.toString(), duplicates, false) != null)
			{
				this.addDuplicateItemError("AccessoryParquetTable.text", i+1);
			}
			else if (isAllFehlerFrei) {
				// The product is created with the internal number as its key, added to the product
				// list, and only then linked to its group category.
				DecimalField2 item = new DecimalField2(ArtikelIntern);
				subManagerCatalog.productList.add(item);
				this.addItemToCategory(catalog, item, Zubehoergruppe);

				item.descriptionOne = XlsBeschreibung;

				// A zero amount is stored as an empty string, and a null percent likewise, so a
				// price of 0.00 becomes "".
				String t_privateP = privateP.floatValue() == 0 ? "" : privateP.toString();
				String t_commercialP = commercialP.floatValue() == 0 ? "" : commercialP.toString();
				String t_goodsP = goodsP.floatValue() == 0 ? "" : goodsP.toString();
				String t_privatePP = privatePP == null ? "" : privatePP.toString();
				String t_commercePP = commercePP == null ? "" : commercePP.toString();
				String t_goodsPP = goodsPP == null ? "" : goodsPP.toString();

				item.text = (this.buildHtmlLabel(ArtikelIntern, XlsBeschreibung, Abrechnungseinheit.toString()));
				item.setProperty("manufacturer", Manufacturer.toString());
				// externID is stored only when it differs from the internal number; loadRows falls
				// back to the internal number when the property is absent.
				if (!ArtikelExtern.equals(ArtikelIntern))
				{
					item.setProperty("externID", ArtikelExtern);
				}
				item.setProperty("length",				Laenge.toString());
				item.setProperty("width",				Breite.toString());
				item.setProperty("height",				Hoehe.toString());
				item.setProperty("unit",				Abrechnungseinheit.key);
				item.setProperty("price",				TradePrice.toString());
				item.setProperty("privateP",			t_privateP);
				item.setProperty("commerceP",			t_commercialP);
				item.setProperty("goodsP",				t_goodsP);
				item.setProperty("privatePP",			t_privatePP);
				item.setProperty("commercePP",			t_commercePP);
				item.setProperty("goodsPP",				t_goodsPP);
				item.setProperty("packingUnit",			Packungsgroesse.toString());
				item.setProperty("state",				State.toString());
				item.setProperty("comment",				ExternComment.toString());
				item.setProperty("notEditable",			getValueList(row));

			} else if (!isNoErrorFound){
				this.addIncompleteRowError("AccessoryParquetTable.text", i+1, m_ParquetTable, fehlcodes);
			}
		}
        return this.errors;
    }
    /**
     * Returns the indices of the rows whose key is already registered.
     * If <i>update</i> is true, duplicate entries are given an unique key.
     * 
     * @param m_ParquetTable Table
     * @param duplicates the keys registered so far
     * @param update boolean
     * @return Vector
     */
    @Override
    public final Vector buildRows(
        AssortmentTableModel m_ParquetTable,
        HashMap duplicates,
        boolean update ) {

        // Collects the 0-based indices of rows whose key is already registered, in row order.
        Vector v = new Vector();
        for (int i = 0; i < m_ParquetTable.getRowCount(); i++) {
            TableRow row = m_ParquetTable.getRow(i);
            KeyValueModel Manufacturer = (KeyValueModel) row.getValue(m_ParquetTable.getColumnIndex("Manufacturer"));
            String newKey;
            // With update true, the new key returned by registerUniqueKey is written back into the
            // row's ArtikelnummerIntern cell.
            if ((newKey = this.registerUniqueKey((String) row.getValue(m_ParquetTable.getColumnIndex("ArtikelnummerIntern")), Manufacturer.toString(), duplicates, update)) != null) {
                if (update) row.setValue(newKey, m_ParquetTable.getColumnIndex("ArtikelnummerIntern"));
                v.add(new Integer(i));
            }
        }
        return v;
    }
    
    
    
    /**
     * Add the item to its category in the Catalog.
     * If the category does not exist yet, it is created below the accessory category.
     * 
     * @param subManagerCatalog The category registry
     * @param item The item to add
     * @param categoryName The name of the category the item belongs to
     */
    public final void addItemToCategory(CategoryHierarchy subManagerCatalog, NumericValue item, KeyValueModel categoryName) {

        // The category identifier is the combo key, or the displayed value when the key is null or
        // empty.
        String cgKey = categoryName.key;
        if (cgKey == null || cgKey.length() == 0)
            cgKey = (String) categoryName.getValue();
        Identifier cgId = new Identifier(cgKey);

        // A false result from link is taken to mean the category does not exist yet; the category
        // is then created under "Accessory" with the displayed value as its title, and the link is
        // tried once more.
        if ( ! subManagerCatalog.link(cgId, item.getKey()) ) {
            // category does not exist yet, we have to convert it first
            TreeNode4 cat4 = new TreeNode4(cgKey);
            subManagerCatalog.addChild(new Identifier("Accessory"), cat4);
            cat4.title = categoryName.getValue().toString();
            // If the second link also fails, the failure is only logged, and the product stays in
            // the product list without a category.
            if ( ! subManagerCatalog.link(cgId, item.getKey()) ) {
            	logger.severe("addItemToCategory: item " + item.getKey() + " was not " +
                         "added to category " + cgId);
            }
            // check profile groups
            if (isProfileGroup(cgKey)) {
                // calculate quantity by articles and profiles
                cat4.setProperty("calcQuantity", Boolean.toString(true));
            }
        }
    }
    /**
     * Returns <code>true</code> when the <code>groupId</code> equals
     * one of the profile group identifiers.
     * @param groupId
     * @return boolean
     */
    private boolean isProfileGroup(String groupId) {
        
        // Linear, case-sensitive comparison against the fixed profile group names.
        for (int i=0; i<profileGroups.length; i++) {
            if (profileGroups[i].equals(groupId)) return true;
        }
        return false;
    }
    
    /**
     * Returns a String containing the HTML code for the html label
     * displaying the <tt>ArtId, Beschreibung, Einheit</tt> of an item.
     * @param ArtId
     * @param Beschreibung
     * @param Einheit
     * @return A String containing valid HTML code
     */
    public final String buildHtmlLabel(
        String ArtId,
        String Beschreibung,
        String Einheit) {
        // For ArtId "A1", Beschreibung "Leiste", Einheit "lfm" and no itemNumberColor, the result
        // is <html><font face="Helvetica" size="3"><b><font><b>[ A1 ] </b></font>Leiste
        // [lfm]</b></font></html>.
        StringBuffer sb = new StringBuffer();
        sb.append("<html><font face=\"Helvetica\" size=\"3\"><b>");

        sb.append("<font");
        // The color attribute is added only when itemNumberColor is set; otherwise the inner font
        // tag has no attributes.
        if (itemNumberColor != null) {
            sb.append(" color=\"").append(itemNumberColor).append("\"");
        }
        sb.append("><b>[ ").append(ArtId).append(" ] </b></font>");

        sb.append(Beschreibung);
        sb.append(" [").append(Einheit).append("]</b></font></html>");
        return sb.toString();
    }
}
