package com.belretra.assortment.model;

import com.belretra.assortment.PriceScaleColumnFactory.PriceScaleCellParser;
import com.belretra.assortment.PriceScaleModel;
import com.belretra.assortment.editor.ComboBoxCellEditor;

import esign.CatalogManager;
import esign.Category;
import esign.CategoryHierarchy;
import esign.TreeNode4;
import esign.DecimalField2;
import esign.Identifier;
import esign.ItemSource;
import esign.PriceScale;
import esign.ProductItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Logger;

/** Converter for loading and exporting Service table items */
public class ServiceItemsConverter extends CommerceConverter {
   private static Logger logger = Logger.getLogger("com.belretra.assortment.model.ServiceItemsConverter");

   /* (non-Javadoc)
    * @see com.belretra.assortment.model.CommerceConverter#loadRows(esign.CatalogManager, com.belretra.assortment.model.AssortmentTableModel)
    */
   @Override
   public final boolean loadRows(CatalogManager catalog, AssortmentTableModel model) {
      // ID PropertyGroups
      AssortmentTableColumn colServiceGroup = model.getColumn(model.getColumnIndex("ServiceGroup"));
      // Holds the keys of the ServiceGroup combo items; a catalog group whose name is not among
      // them gets a null key in its row.
      HashSet setGroups = new HashSet();

      // With any other editor the set stays empty, so every row is loaded with a null ServiceGroup
      // key.
      if (colServiceGroup.getCellEditor() instanceof ComboBoxCellEditor) {
         Object[] idPropertyGroups = ((ComboBoxCellEditor) colServiceGroup.getCellEditor()).items;
         for (int i = 0; i < idPropertyGroups.length; ++i)
            setGroups.add(((KeyValueModel) idPropertyGroups[i]).key);
      }

      AssortmentTableColumn colPriceScale = model.getColumn(model.getColumnIndex("PriceScale"));

      // Price scale column
      PriceScaleModel priceScaleModel = ((PriceScaleCellParser) colPriceScale.cellParser).priceScaleModel;

      String tmp;
      Vector vecServiceItems = new Vector();

      // Load items
      ItemSource products = catalog.productList;
      CategoryHierarchy tree = catalog.model;

      // Get categories
      Category serviceRoot = new Category("Service");

      int iIdx;
      // getLevel returns -1 when the Service category is absent; loading then stops with false and
      // the model keeps its current rows.
      if ((iIdx = tree.getLevel(serviceRoot)) == -1) {
         logger.severe("Category " + serviceRoot + " not found.");
         return false;
      }

      // The level returned above also serves as the group count: groups 0 through iIdx-1 are
      // fetched and visited, and a level of 0 loads no rows.
      Category[] groups = tree.childKeysInRange(serviceRoot, 0, iIdx - 1);
      for (int j = 0; j < iIdx; ++j) {
         Category[] items = tree.childKeyArray(groups[j]);
         // A group without a child array is logged and skipped; the other groups still load.
         if (items == null) {
            logger.severe("Category " + groups[j] + " not found.");
            continue;
         }

         TreeNode4 groupInfo = tree.get(groups[j]);

         // Find ID PropertyGroup by name?
         tmp = groups[j].name;
         if (!setGroups.contains(tmp))
            tmp = null;

         // Add items
         vecServiceItems.ensureCapacity(vecServiceItems.size() + items.length);
         for (int i = 0; i < items.length; ++i) {
            // Each row starts as a clone of blankRow, so it has the model's column count and
            // default cell flags.
            TableRow row = (TableRow) model.blankRow.clone();

            // Get ID item
            ProductItem item = (ProductItem) products.get((Identifier) items[i]);

            setLocalizedCell(row, null, items[i].name, "Itemnumber");
            setLocalizedCell(row, tmp, groupInfo.title, "ServiceGroup");
            setLocalizedCell(row, null, item.getTitle(), "Name");
            setLocalizedCell(row, null, item.getDescription(0), "Description");
            // Only the unit key is set here; buildItems stores unit.key under the same property
            // name, so the key round-trips.
            setLocalizedCell(row, (String) item.getProperty("unit"), null, "Unit");
            setLocalizedCell(row, null, item.getValue().toString(), "Price");

            // Values that are not a PriceScale, including null, skip registration but are still
            // written into the cell below.
            Object priceScale = item.getProperty("priceScale");
            if (priceScale instanceof PriceScale) {
               PriceScale ps = (PriceScale) priceScale;

               // Add price scales not yet known to the model, with a localized label if available
               if (!priceScaleModel.contains(ps)) {
                  // The label is written onto the catalog's own PriceScale object before it is
                  // added to the model.
                  String localizedLabel = null;
                  if (resources != null)
                     localizedLabel = resources.resolveMessage("PriceScale." + ps.name);
                  if (localizedLabel != null)
                     ps.label = localizedLabel;

                  priceScaleModel.addItem(ps);
               }
            }

            setCellByName(row, "PriceScale", priceScale);

            vecServiceItems.add(row);
         }
      }

      // setRows runs between suspendEvents and resumeEvents; keep the calls paired so events are
      // resumed.
      model.suspendEvents(true);
      model.setRows(vecServiceItems);
      model.resumeEvents();

      // Runs after setRows, so it is given the model with the loaded rows.
      populateComboBoxes(model);

      return true;
   }

   /* (non-Javadoc)
    * @see com.belretra.assortment.model.CommerceConverter#buildItems(esign.CatalogManager, com.belretra.assortment.model.AssortmentTableModel, java.util.HashMap, java.util.Hashtable)
    */
   @Override
   public final Vector buildItems(CatalogManager catalog, AssortmentTableModel model, HashMap map, Hashtable uriMapping) {
      // The returned vector is the converter's errors field, so it is reset before any row is
      // checked.
      clearErrors();

      ItemSource products = catalog.productList;
      CategoryHierarchy tree = catalog.model;
      Category rootCategory = tree.root.key;

      // The Service category is created under the root if absent, so addToCategory has a parent
      // for new groups.
      if (tree.get(new Category("Service")) == null) // $NON-NLS-1$
         tree.addChild(rootCategory, new TreeNode4("Service")); //$NON-NLS-1$

      // One list reused for every row; it is cleared before each row's checks.
      ArrayList alMissingFields = new ArrayList();

      // Add rows
      for (int i = 0, size = model.getRowCount(); i < size; ++i) {
         TableRow row = model.getRow(i);

         String itemId = (String) row.getValue(model.getColumnIndex("Itemnumber")); // $NON-NLS-1$
         KeyValueModel group = (KeyValueModel) row.getValue(model.getColumnIndex("ServiceGroup")); // $NON-NLS-1$
         String name = (String) row.getValue(model.getColumnIndex("Name")); // $NON-NLS-1$
         String description = (String) row.getValue(model.getColumnIndex("Description")); // $NON-NLS-1$
         KeyValueModel unit = (KeyValueModel) row.getValue(model.getColumnIndex("Unit")); // $NON-NLS-1$
         BigDecimal price = (BigDecimal) row.getValue(model.getColumnIndex("Price")); // $NON-NLS-1$
         PriceScale priceScale = (PriceScale) row.getValue(model.getColumnIndex("PriceScale")); // $NON-NLS-1$

         alMissingFields.clear();
         boolean isValidRow;
         isValidRow = checkRequiredString(itemId, "Itemnumber", alMissingFields); //$NON-NLS-1$
         // group and unit are dereferenced before validation, so these cells must hold non-null
         // objects.
         isValidRow &= checkRequiredString(group.toString(), "ServiceGroup", alMissingFields); //$NON-NLS-1$
         isValidRow &= checkRequiredString(name, "Name", alMissingFields); //$NON-NLS-1$
         isValidRow &= checkRequiredString(description, "Description", alMissingFields); //$NON-NLS-1$
         isValidRow &= checkRequiredString(unit.toString(), "Unit", alMissingFields); //$NON-NLS-1$
         isValidRow &= checkRequiredNumber(price, "Price", alMissingFields); //$NON-NLS-1$
         isValidRow &= checkRequiredString(priceScale == null ? null : priceScale.name, "PriceScale", alMissingFields); //$NON-NLS-1$

         // Seven fields are checked above; a row missing all seven counts as empty and is skipped
         // without an error. Adding a check means changing this count.
         boolean isEmptyRow = alMissingFields.size() == 7;

         // A non-null result here is treated as a duplicate Itemnumber. This check runs before the
         // validity check, so a duplicate row is reported even when it is also incomplete.
         if (registerUniqueKey(itemId, "", map, false) != null) //$NON-NLS-1$
            addDuplicateItemError("ServiceTable.text", i + 1);//$NON-NLS-1$

         else if (isValidRow) {
            DecimalField2 item = new DecimalField2(itemId);
            // The item is in the product list before it is linked into its category.
            catalog.productList.add(item);
            addToCategory(tree, item, group);

            item.title = name;
            item.setDescription(0, description);

            item.setProperty("unit", (Object) unit.key); //$NON-NLS-1$
            item.value = price;

            // The PriceScale object itself is stored; loadRows adds it to the price scale
            // model when the model does not already contain it.
            item.setProperty("priceScale", priceScale); //$NON-NLS-1$
         } else if (!isEmptyRow) // ignore empty rows
            addIncompleteRowError("ServiceTable.text", i + 1, model, alMissingFields);
      }

      return errors;
   }

   /**
    * Returns a collection of row indices whose Itemnumber could be registered.
    * 
    * @param copy
    *           passed on to the key registration; if true, the row's Itemnumber is replaced
    *           by the registered key
    */
   @Override
   public final Vector buildRows(AssortmentTableModel model, HashMap map, boolean copy) {
      Vector rowIndices = new Vector();
      for (int i = 0, size = model.getRowCount(); i < size; ++i) {
         TableRow row = model.getRow(i);

         // registered Itemnumber may be different from original
         String registeredKey = registerUniqueKey((String) row.getValue(model.getColumnIndex("Itemnumber")),
            "_", // $NON-NLS-1$
            map, copy);

         // Rows whose key cannot be registered are left out of the result and keep their
         // Itemnumber.
         if (registeredKey != null) {
            if (copy)
               row.setValue(registeredKey, model.getColumnIndex("Itemnumber"));

            rowIndices.add(new Integer(i));
         }
      }

      return rowIndices;
   }

   /**
    * Add item to category
    */
   public final void addToCategory(CategoryHierarchy tree, ProductItem item, KeyValueModel assignedGroup) {
      String keyString = assignedGroup.key;

      // Fall back to the group's value if it has no key
      if (keyString == null || keyString.length() == 0)
         keyString = (String) assignedGroup.getValue();

      Category category = new Category(keyString);
      // If linking fails, the group is created under Service with its title taken from the group's
      // value, and linking is retried once. A second failure is only logged.
      if (!tree.link(category, item.getKey())) {
         // Create category if not found
         TreeNode4 info = new TreeNode4(keyString);
         tree.addChild(new Category("Service"), info); //$NON-NLS-1$

         info.title = assignedGroup.getValue().toString();

         if (!tree.link(category, item.getKey()))
            logger
               .severe("item " + item.getKey() + " was not added to category " + category); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      }
   }

}
