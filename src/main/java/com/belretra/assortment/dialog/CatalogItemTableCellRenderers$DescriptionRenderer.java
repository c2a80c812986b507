package com.belretra.assortment.dialog;

import esign.CatalogItem;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer that displays the description of a catalog item.
 */
public class CatalogItemTableCellRenderers$DescriptionRenderer extends DefaultTableCellRenderer {

	public int propertyIndex;

	/**
	 * A null item shows as empty text. propertyIndex selects which description is shown.
	 */
	@Override
	public final void setValue(Object value) {
		CatalogItem item = (CatalogItem)value;
		setText((item == null) ? "" : item.getDescription(propertyIndex));
	}
}
