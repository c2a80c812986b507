/*
 * Converts wooden-floor catalog items to and from rows of an assortment table, in both directions.
 * loadRows walks each product category offered by the "Produkt" combo column, looks up every child
 * item in the catalog's product list and copies its properties into a cloned blank row. buildItems
 * goes the other way: it validates every table row and writes each valid, non-duplicate one into
 * the catalog as a new item linked under its product category beneath a "WoodenFloor" node. The
 * property names buildItems writes are the ones loadRows reads, so saved fields come back on
 * reload. buildRows only registers each row's internal article number and manufacturer in a shared
 * key map and reports the rows that got a non-null result.
 */
package com.belretra.assortment.model;

import com.belretra.assortment.Texture;

import esign.CatalogManager;
import esign.Category;
import esign.CategoryHierarchy;
import esign.TreeNode4;
import esign.DecimalField2;
import esign.Identifier;
import esign.ItemSource;
import esign.ProductInfo;
import esign.ProductItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * Keeps no fields of its own besides the logger; all data flows through the catalog, table model
 * and maps passed to each method, plus the inherited error vector.
 */
public class WoodenFloorItemsConverter extends CommerceConverter {

    // logging
    private static Logger logger = Logger.getLogger("com.belretra.assortment.model.WoodenFloorItemsConverter");

    /**
     * Builds one row per catalog item under each product category, replaces the table contents
     * with them, then refreshes the combo editors; the shown code always ends by returning true.
     */
    @Override
    public final boolean loadRows(CatalogManager catalog, AssortmentTableModel tableModel) {
        // load items for each TableRow
        Vector rows = new Vector();

        ItemSource productList = catalog.productList;
        CategoryHierarchy model = catalog.model;
        // The product categories come from the combo items of the "Produkt" column, not from the
        // catalog tree, so a category absent from the combo never produces rows.
        Object[] products = getComboItems(tableModel, "Produkt");
        for (int i = 0; i < products.length; i++) {
            String parentKey = ((KeyValueModel) products[i]).key;
            Category parentCategory = new Category(parentKey);
            Category[] categoryArray = model.childKeyArray(parentCategory);
            // A product key with no child array in the model is logged and skipped, and no rows
            // are added for it.
            if (categoryArray == null) {
                logger.severe("Category " + parentKey + " not found.");
                continue;
            }
            // Grows the vector once per category instead of once per added row.
            rows.ensureCapacity(rows.size() + categoryArray.length);
            for (int j = 0; j < categoryArray.length; j++) {
                // Each row starts as a clone of the table's blank row before its cells are filled.
                TableRow newRow = (TableRow) tableModel.blankRow.clone();
                ProductItem product = (ProductItem) productList.get((Identifier) categoryArray[j]);

                // read price fields
                String pricePrivate = lookupPercent(product, "privateP", "privatePP");
                // Each price cell is rebuilt from a pair of properties, an amount key and a
                // percentage key ending in "PP", the same pairs buildItems writes.
                String priceCommercial = lookupPercent(product, "commerceP", "commercePP");
                String priceGoods = lookupPercent(product, "goodsP", "goodsPP");

                // set fields
                setCellWithOtherDefault(newRow, (String) product.getProperty("manufacturer"), "Manufacturer");
                // The internal article number is the item's own category key name.
                setLocalizedCell(newRow, null, categoryArray[j].name, "ArtikelnummerIntern");
                String externId = (String) product.getProperty("externID");
                // buildItems stores externID only when it differs from the internal number, so a
                // missing value falls back to that number.
                if (externId == null) {
                    externId = categoryArray[j].name;
                }
                setLocalizedCell(newRow, null, externId, "Artikelnummer");
                // The Produkt cell gets the display text of the combo item the loop is on.
                setLocalizedCell(newRow, null, products[i].toString(), "Produkt");
                // The second argument is an identifier and the third display text; Design is
                // restored from its designID alone, while Holzart gets both woodID and wood.
                setLocalizedCell(newRow, (String) product.getProperty("designID"), null, "Design");
                setLocalizedCell(newRow,
                        (String) product.getProperty("woodID"),
                        (String) product.getProperty("wood"), "Holzart");
                setLocalizedCell(newRow, null, (String) product.getProperty("sorting"), "Sortierung");
                setLocalizedCell(newRow,
						(String) product.getProperty("fixingID"),
						(String) product.getProperty("fixing"), "Verlegetechnik");
                setLocalizedCell(newRow,
						(String) product.getProperty("alignment"),
						null, "Ausrichtung");
                setLocalizedCell(newRow, null, (String) product.getProperty("surface"), "Oberflaeche");
                setLocalizedCell(newRow, null, (String) product.getProperty("quality"), "Qualitaet");
                setLocalizedCell(newRow, null, (String) product.getProperty("specific"), "Besonderheit");
                setLocalizedCell(newRow, null, product.getDescription(0), "Beschreibung");
                setLocalizedCell(newRow, null, (String) product.getProperty("length"), "Laenge");
                setLocalizedCell(newRow, null, (String) product.getProperty("lengthMin"), "LaengeMin");
                setLocalizedCell(newRow, null, (String) product.getProperty("lengthMax"), "LaengeMax");
                setLocalizedCell(newRow, null, (String) product.getProperty("width"), "Breite");
                setLocalizedCell(newRow, null, (String) product.getProperty("height"), "Hoehe");
                // Unit is stored by key in buildItems, so it is passed back here as an identifier.
                setLocalizedCell(newRow, (String) product.getProperty("unit"), null, "Abrechnungseinheit");
                setLocalizedCell(newRow, null, (String) product.getProperty("price"), "TradePrice");
                setLocalizedCell(newRow, null, pricePrivate, "PricePrivate");
                setLocalizedCell(newRow, null, priceCommercial, "PriceCommercial");
                setLocalizedCell(newRow, null, priceGoods, "PriceGoods");
                setLocalizedCell(newRow, null, (String) product.getProperty("packingUnit"), "Packungsgroesse");
                // The texture property holds a texture code (texture.key in buildItems), and
                // setCellOrDefault is used for it instead of setLocalizedCell.
                setCellOrDefault(newRow, (String) product.getProperty("texture"), "Textur");

                setLocalizedCell(newRow, null, (String) product.getProperty("comment"), "ExternComment");

                String state = (String) product.getProperty("state");
                // A missing or empty state falls back to the "available" key.
                if (state == null || state.length() == 0) {
                    setLocalizedCell(newRow, "available", null, "State");  // default
                } else {
                    setLocalizedCell(newRow, null, state, "State");
                }

                // notEditable is the list buildItems writes from getValueList(row); markColumns
                // applies it to the new row.
                markColumns(newRow, (String) product.getProperty("notEditable"));

                rows.add(newRow);
            }
        }

        // set table data
        tableModel.suspendEvents(true);
        // The whole row vector replaces the table contents in one call, between suspendEvents and
        // resumeEvents.
        tableModel.setRows(rows);
        tableModel.resumeEvents();

        // populate combo box editors
        populateComboBoxes(tableModel);

        return true;
    }

    /**
     * Runs in three steps: it makes sure the WoodenFloor node exists, then makes sure a node
     * exists for each product category, then turns each table row into an item. Returns the
     * inherited error vector.
     */
    @Override
    public final Vector buildItems(CatalogManager catalog, AssortmentTableModel tableModel, HashMap map, Hashtable textureCodes) {
        clearErrors();

        ItemSource productList = catalog.productList;
        CategoryHierarchy model = catalog.model;

        // ensure categories exist
        Category root = model.root.key;
        // WoodenFloor is added under the root only when the model lacks it, so repeated builds do
        // not add it twice.
        Category commodityType = new Category("WoodenFloor");
        if (model.get(commodityType) == null) {
            model.addChild(root, new TreeNode4("WoodenFloor"));
        }
        Object[] products = getComboItems(tableModel, "Produkt");
        for (int i = 0; i < products.length; i++) {
            KeyValueModel model2 =(KeyValueModel) products[i];
            // A missing product category is created under WoodenFloor; an existing node keeps its
            // current parent.
            TreeNode4 categoryInfo = model.get(new Category(model2.key));
            if (categoryInfo == null) {
                categoryInfo = new TreeNode4(model2.key);
                model.addChild(commodityType, categoryInfo);
            }
            // The display title is copied only when the node is a ProductInfo; plain TreeNode4
            // nodes created just above get no title here.
            if (categoryInfo instanceof ProductInfo) {
                ((ProductInfo)categoryInfo).title = model2.getValue().toString();
            }
        }

        // Gathers the names of required fields found empty in the current row; it is cleared at
        // the start of each row.
        ArrayList ignoreFields = new ArrayList();

        // for each TableRow, add items to catalog
        int rowCount = tableModel.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            // values
            TableRow row = tableModel.getRow(i);
            // Cells are read by column name, and the casts expect KeyValueModel, String,
            // BigDecimal or Texture values as the column editors supply them.
            KeyValueModel manuvalue = (KeyValueModel) row.getValue(tableModel.getColumnIndex("Manufacturer"));
            String noInternal = (String) row.getValue(tableModel.getColumnIndex("ArtikelnummerIntern"));
            String noExtern = (String) row.getValue(tableModel.getColumnIndex("Artikelnummer"));
            KeyValueModel product = (KeyValueModel) row.getValue(tableModel.getColumnIndex("Produkt"));
            KeyValueModel design = (KeyValueModel) row.getValue(tableModel.getColumnIndex("Design"));
            KeyValueModel woodType = (KeyValueModel) row.getValue(tableModel.getColumnIndex("Holzart"));
            KeyValueModel sorting = (KeyValueModel) row.getValue(tableModel.getColumnIndex("Sortierung"));
            KeyValueModel fixing = (KeyValueModel) row.getValue(tableModel.getColumnIndex("Verlegetechnik"));
            KeyValueModel alignment = (KeyValueModel) row.getValue(tableModel.getColumnIndex("Ausrichtung"));
            KeyValueModel surface = (KeyValueModel) row.getValue(tableModel.getColumnIndex("Oberflaeche"));
            KeyValueModel quality = (KeyValueModel) row.getValue(tableModel.getColumnIndex("Qualitaet"));
            KeyValueModel specific = (KeyValueModel) row.getValue(tableModel.getColumnIndex("Besonderheit"));
            String description = (String) row.getValue(tableModel.getColumnIndex("Beschreibung"));
            KeyValueModel length = (KeyValueModel) row.getValue(tableModel.getColumnIndex("Laenge"));
            KeyValueModel lengthMin = (KeyValueModel) row.getValue(tableModel.getColumnIndex("LaengeMin"));
            KeyValueModel lengthMax = (KeyValueModel) row.getValue(tableModel.getColumnIndex("LaengeMax"));
            KeyValueModel width = (KeyValueModel) row.getValue(tableModel.getColumnIndex("Breite"));
            KeyValueModel height = (KeyValueModel) row.getValue(tableModel.getColumnIndex("Hoehe"));
            KeyValueModel unit = (KeyValueModel) row.getValue(tableModel.getColumnIndex("Abrechnungseinheit"));
            BigDecimal priceImport = (BigDecimal) row.getValue(tableModel.getColumnIndex("TradePrice"));

            String privateText = (String) row.getValue(tableModel.getColumnIndex("PricePrivate"));
            // Each price text gives two values: parseValue, checked against the trade price, gives
            // the amount, and parsePercent gives the percentage or null.
            BigDecimal pricePrivate = parseValue(privateText, priceImport);
            BigDecimal privatePrice = parsePercent((Object) privateText);
            String commercialText = (String) row.getValue(tableModel.getColumnIndex("PriceCommercial"));
            BigDecimal priceCommercial = parseValue(commercialText, priceImport);
            BigDecimal commercialPrice = parsePercent((Object) commercialText);
            String goodsText = (String) row.getValue(tableModel.getColumnIndex("PriceGoods"));
            BigDecimal priceGoods = parseValue(goodsText, priceImport);
            BigDecimal goodsPrice = parsePercent((Object) goodsText);

            BigDecimal packingUnit = (BigDecimal) row.getValue(tableModel.getColumnIndex("Packungsgroesse"));
            Texture texture = (Texture) row.getValue(tableModel.getColumnIndex("Textur"));

            KeyValueModel state = (KeyValueModel) row.getValue(tableModel.getColumnIndex("State"));

            KeyValueModel comment = (KeyValueModel) row.getValue(tableModel.getColumnIndex("ExternComment"));

            ignoreFields.clear();
            boolean valid;
            // The non-short-circuit & makes every check run, so each empty field gets its chance
            // to be recorded even after an earlier check fails.
            valid = this.checkRequiredString(noInternal, "ArtikelnummerIntern", ignoreFields)
                    & this.checkRequiredString(noExtern, "Artikelnummer", ignoreFields)
                    & this.checkRequiredString(manuvalue.toString(), "Manufacturer", ignoreFields)
                    & this.checkRequiredString(product.toString(), "Produkt", ignoreFields)
                    & this.checkRequiredString(design.toString(), "Design", ignoreFields)
                    & this.checkRequiredString(woodType.toString(), "Holzart", ignoreFields)
                    & this.checkRequiredString(fixing.toString(), "Verlegetechnik", ignoreFields)
                    & this.checkRequiredString(alignment.toString(), "Ausrichtung", ignoreFields)
                    & this.checkRequiredString(description, "Beschreibung", ignoreFields)
                    & this.checkRequiredNumber((BigDecimal) length.getValue(), "Laenge", ignoreFields)
                    & this.checkRequiredNumber((BigDecimal) width.getValue(), "Breite", ignoreFields)
                    & this.checkRequiredNumber((BigDecimal) height.getValue(), "Hoehe", ignoreFields)
                    & this.checkRequiredString(unit.toString(), "Abrechnungseinheit", ignoreFields)
                    & this.checkRequiredNumber(packingUnit, "Packungsgroesse", ignoreFields)
                    & this.checkRequiredTexture((Texture) texture.getValue(), "Textur", ignoreFields);
            // Fifteen checks run above; when ignoreFields holds 15 names the row is treated as
            // blank and is later skipped without an error.
            boolean rowWasEmpty = ignoreFields.size() == 15;

            BigDecimal min = (BigDecimal) lengthMin.getValue();
            BigDecimal max = (BigDecimal) lengthMax.getValue();
            // The length bounds are optional; they are checked without a field name or list, so
            // the results only steer the branches below.
            boolean valid2 = this.checkRequiredNumber(min, null, null);
            boolean valid3 = this.checkRequiredNumber(max, null, null);

            // With both bounds and a length present, min must not exceed length and max must not
            // be below it. For example, min 500 with length 400 gives valueTooBig. i + 1 is the
            // 1-based row number shown in the message.
            if (valid2 && valid3 && length.getValue() != null) {
                if (min.compareTo((BigDecimal) length.getValue()) > 0) {
                    this.addFormattedError(tableModel,
                            "MainItemParquetTable.text",
                            "WoodenFloorItemsConverter.valueTooBig",
                            i + 1,
                            new String[]{"LaengeMin", "Laenge"});
                    valid = false;
                }
                if (max.compareTo((BigDecimal) length.getValue()) < 0) {
                    this.addFormattedError(tableModel,
                            "MainItemParquetTable.text",
                            "WoodenFloorItemsConverter.valueTooSmall",
                            i + 1,
                            new String[]{"LaengeMax", "Laenge"});
                    valid = false;
                }
            } else if (valid2 && !valid3) {
                ignoreFields.add("LaengeMax");
                valid = false;
            } else if (!valid2 && valid3) {
                ignoreFields.add("LaengeMin");
                valid = false;
            }

            // Runs before the validity test: a non-null result for this internal number and
            // manufacturer is reported as a duplicate, and the row is not added even when it is
            // valid.
            if (registerUniqueKey(noInternal, manuvalue.toString(), map, false) != null) {
                this.addDuplicateItemError("MainItemParquetTable.text", i + 1);
            } else if (valid) {
                // The new item's key is the internal article number.
                DecimalField2 newProduct = new DecimalField2(noInternal);

                Category parent = new Category(product.key);

                // The item joins the product list before it is linked; if linking fails, the
                // failure is only logged and the item stays in the list.
                catalog.productList.add(newProduct);

                // add to category
                if (!model.link(parent, newProduct.key)) {
                    logger.severe("buildItems: item " + newProduct.key + " was not added to category " + parent);
                }
                // update category
                textureCodes.put(product.key, product);

                // set description
                newProduct.descriptionOne = description;

                // set price fields
                String priceField1 = (pricePrivate.floatValue() == 0) ? "" : pricePrivate.toString();
                // An amount equal to zero is stored as an empty string, as on the line above for
                // the private price.
                String priceField2 = (priceCommercial.floatValue() == 0) ? "" : priceCommercial.toString();
                String priceField3 = (priceGoods.floatValue() == 0) ? "" : priceGoods.toString();

                // A missing percentage is stored as an empty string. Import reads each
                // amount/percentage pair back through lookupPercent.
                String privatePriceField = (privatePrice == null) ? "" : privatePrice.toString();
                String commercialField = (commercialPrice == null) ? "" : commercialPrice.toString();
                String goodsField = (goodsPrice == null) ? "" : goodsPrice.toString();

                // set html description
                if (!valid2) {
                    min = null;  // do not show if invalid
                    max = null;
                }
                // The HTML label combines the number, description, dimensions, surface and
                // whichever length bounds survived the check above.
                newProduct.text = (
                        buildHtmlLabel(noInternal, description, height, width, (BigDecimal) length.getValue(), min, max, surface));

                // add fields
                newProduct.setProperty("manufacturer", (Object) manuvalue.toString());
                // externID is written only when it differs from the internal number, matching the
                // fallback in loadRows.
                if (!noExtern.equals(noInternal)) {
                    newProduct.setProperty("externID", (Object) noExtern);
                }
                // Design is stored twice: its key as designID, which loadRows reads back, and its
                // display text as design.
                newProduct.setProperty("designID", (Object) design.key.toString());  // identifier
                newProduct.setProperty("design", (Object) design.toString());
                newProduct.setProperty("woodID", (Object) woodType.key);
                newProduct.setProperty("wood", (Object) woodType.toString());
                newProduct.setProperty("sorting", (Object) sorting.toString());
                newProduct.setProperty("fixingID", (Object) fixing.key);
                newProduct.setProperty("fixing", (Object) fixing.toString());
                newProduct.setProperty("alignment", (Object) alignment.key);
                newProduct.setProperty("surface", (Object) surface.toString());
                newProduct.setProperty("quality", (Object) quality.toString());
                newProduct.setProperty("specific", (Object) specific.toString());
                newProduct.setProperty("length", (Object) length.toString());
                newProduct.setProperty("lengthMin", (Object) lengthMin.toString());
                newProduct.setProperty("lengthMax", (Object) lengthMax.toString());
                newProduct.setProperty("width", (Object) width.toString());
                newProduct.setProperty("height", (Object) height.toString());
                newProduct.setProperty("unit", (Object) unit.key);
                // The trade price is stored as plain text; the three selling prices follow as
                // amount and percentage pairs.
                newProduct.setProperty("price", (Object) priceImport.toString());
                newProduct.setProperty("privateP", (Object) priceField1);
                newProduct.setProperty("commerceP", (Object) priceField2);
                newProduct.setProperty("goodsP", (Object) priceField3);
                newProduct.setProperty("privatePP", (Object) privatePriceField);
                newProduct.setProperty("commercePP", (Object) commercialField);
                newProduct.setProperty("goodsPP", (Object) goodsField);
                newProduct.setProperty("packingUnit", (Object) packingUnit.toString());
                // Stores the texture's code, not the Texture object.
                newProduct.setProperty("texture", (Object) texture.key);  // save code
                newProduct.setProperty("state", (Object) state.toString());

                newProduct.setProperty("comment", (Object) comment.toString());
                // Records the row's non-editable columns; loadRows hands this value back to
                // markColumns.
                newProduct.setProperty("notEditable", (Object) getValueList(row));

                // barForm is "1" only for the design key "MpEnglisch", and "0" for any other
                // design.
                newProduct.setProperty("barForm", (Object) new Integer(design.key.equals("MpEnglisch") ? 1 : 0).toString());
            } else if (!rowWasEmpty) {
                // partially empty rows are not allowed
                this.addIncompleteRowError("MainItemParquetTable.text", i + 1, tableModel, ignoreFields);
            }
        }
        
        // Holds the duplicate, incomplete-row and length-bound errors added during this call.
        return errors;
    }

    /**
     * Registers each row's internal number and manufacturer in the map. It returns the indices of
     * rows that got a non-null id back, and when synchronize is true it also writes that id into
     * the row's internal number cell.
     */
    @Override
    public final Vector buildRows(AssortmentTableModel tableModel, HashMap map, boolean synchronize) {
        Vector rowList = new Vector();

        int rowCount = tableModel.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            // values
            TableRow row = tableModel.getRow(i);
            KeyValueModel manufacturer = (KeyValueModel) row.getValue(tableModel.getColumnIndex("Manufacturer"));

            String oldID = this.registerUniqueKey((String) row.getValue(tableModel.getColumnIndex("ArtikelnummerIntern")), manufacturer.toString(), map, synchronize);
            if (oldID != null) {
                // set returned id number
                if (synchronize) {
                    row.setValue(oldID, tableModel.getColumnIndex("ArtikelnummerIntern"));
                }

                // add TableRow index to result list
                rowList.add(new Integer(i));
            }
        }
        return rowList;
    }
}
