/*
 * Picks a CommerceConverter for each assortment table by the table's key prefix and runs loading,
 * duplicate search or export across all tables. Only "MainItemParquetTable" and
 * "AccessoryParquetTable" get a converter, a new instance per call; any other table is logged and
 * skipped. findDuplicateRows and exportTables each create one key map and pass it to every
 * converter, so duplicate keys are found across tables as well as within one. Each converter
 * receives the message resources before it is used.
 */
package com.belretra.assortment.model;

import com.belretra.assortment.component.AbstractAssortmentTable;
import com.belretra.util.MessageResources;

import esign.CatalogManager;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Logger;

public class AssortmentCommerceConverter {

	private static Logger logger = Logger.getLogger("com.belretra.assortment.model.AssortmentCommerceConverter");

	public CommerceConverter findConverter(String id){
		return getConverter(id);
	}
	
	public CommerceConverter getConverter(String id) {
		if (id.equals("MainItemParquetTable")) {
			return new WoodenFloorItemsConverter();
		}
		if (id.equals("AccessoryParquetTable")) {
			return new AccessoryItemsConverter();
		}
		logger.warning("Found no Converter for table with ID " + id);
		return null;

	}

	public final boolean importTables(
	    boolean isMpb2Assortment,
	    AbstractAssortmentTable[] tables,
	    CatalogManager p_subManagerCatalog,
	    MessageResources messages) {

		// allOk is combined with each table's result, so one failed table makes the result false
		// without stopping the others from loading.
		boolean allOk = true;
		for (int i = 0; i < tables.length; ++i) {
			CommerceConverter converter = findConverter(tables[i]
					.getKeyPrefix());
			if (converter != null) {
				converter.setResources(messages);
				allOk &= converter.loadRows(p_subManagerCatalog, tables[i]
						.getAssortmentModel());
				AssortmentTableModel m_ParquetTable = tables[i]
						.getAssortmentModel();
				// After loading, the combo box items of the texture columns are rebuilt from the
				// new rows.
				Vector vec = m_ParquetTable.getTextureColumnIds();
				for (int j = 0; j < vec.size(); j++) {
					AssortmentTableColumn col = m_ParquetTable.getColumn(
							m_ParquetTable.getColumnIndex((String) vec.get(j)));
					tables[i].updateComboBoxItems(col, col.getCellEditor(),0,0);
				}
				((TableSorter) tables[i].getModel()).refreshSorting();
				((TableSorter) tables[i].getModel()).fireTableDataChanged();
			}
		}
		return allOk;
	}

    public final Vector findDuplicateRows(
        boolean update,
        AbstractAssortmentTable[] tables,
        MessageResources messages ) {
        
        Vector duplicates = new Vector();
        // move the service table to the front for the duplicate check
        int tool_index = tables.length - 1;
        {
        	// Searches from the end for the first "ServiceTable" and moves it to the front of the
        	// caller's array in place; for [A, B, S] the array becomes [S, A, B].
        	for (; tool_index >= 0; --tool_index) {
        		AbstractAssortmentTable table1 = tables[tool_index];
                if (table1.getKeyPrefix().equals("ServiceTable")) {
                	System.arraycopy(tables, 0, tables, 1, tool_index);
                	tables[0] = table1;
                	break;
                }
            }
		}
        HashMap hash = new HashMap();
        for (int i=0; i < tables.length; i++) {
            CommerceConverter converter = findConverter(tables[i].getKeyPrefix());
            if (converter != null) {
                converter.setResources(messages);
                // The row indices from all tables are appended to one vector, in table order.
                duplicates.addAll(converter.buildRows(tables[i].getAssortmentModel(), hash, update));
                if (update) tables[i].repaint();
            }
        }
        return duplicates;
    }


    /** Attempts to find a converter for each assortment table and extracts the catalog items. */
    public final Vector exportTables(
        Hashtable options,
        AbstractAssortmentTable[] tables,
        CatalogManager subManagerCatalog,
        MessageResources messages) {

        Vector errors = new Vector();

        // Add all items of all tables to catalog.
        HashMap hash = new HashMap();
        // Every table with a converter writes its items into the same catalog and checks them
        // against the same key map, and the errors from all tables are gathered into one vector.
        if ( tables.length > 0 ) {
            CommerceConverter converter = null;
	        for (int i=0; i < tables.length; i++) {
	            converter = findConverter(tables[i].getKeyPrefix());
	            if (converter != null) {
	                converter.setResources(messages);
	                Vector errs = converter.buildItems(subManagerCatalog, tables[i].getAssortmentModel(), hash, options);
	                errors.addAll(errs);
	            }
	        }
        }

        return errors;

    }
}
