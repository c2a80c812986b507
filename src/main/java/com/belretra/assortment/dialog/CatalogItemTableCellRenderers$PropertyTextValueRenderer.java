/*
 * Renders a catalog item cell as the text form of one named property, or blank for a null item.
 */
package com.belretra.assortment.dialog;

import esign.CatalogItem;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer that displays string representation of an property.
 */
public class CatalogItemTableCellRenderers$PropertyTextValueRenderer extends DefaultTableCellRenderer {

	public String propertyName;

	@Override
	public final void setValue(Object value) {
		CatalogItem item = (CatalogItem)value;
		setText((item == null) ? "" : item.getProperty(propertyName).toString());
	}
}
