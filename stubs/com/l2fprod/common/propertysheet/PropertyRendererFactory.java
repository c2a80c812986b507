/*
 * Stand-in for the l2fprod property sheet
 * (com.l2fprod.common.propertysheet.PropertyRendererFactory), which is not served by a registry.
 */
package com.l2fprod.common.propertysheet;

import javax.swing.table.TableCellRenderer;

/**
 * Gives the renderer a property sheet shows a property's value with.
 */
public interface PropertyRendererFactory {

    public TableCellRenderer createTableCellRenderer(Property property);

    public TableCellRenderer createTableCellRenderer(Class type);
}
