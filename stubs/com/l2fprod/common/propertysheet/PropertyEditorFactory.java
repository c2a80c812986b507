/*
 * Stand-in for the l2fprod property sheet (com.l2fprod.common.propertysheet.PropertyEditorFactory),
 * which is not served by a registry.
 */
package com.l2fprod.common.propertysheet;

import java.beans.PropertyEditor;

/**
 * Gives the editor a property sheet edits a property's value with.
 */
public interface PropertyEditorFactory {

    /** @return the editor for the property, or null when it can't be edited */
    public PropertyEditor createPropertyEditor(Property property);
}
