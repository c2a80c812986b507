/*
 * Stand-in for the l2fprod property sheet (com.l2fprod.common.propertysheet.Property), which is
 * not served by a registry: one row of a PropertySheetPanel, with only the members the project
 * uses.
 */
package com.l2fprod.common.propertysheet;

import java.beans.PropertyChangeListener;

/**
 * A named, typed value shown and edited in a property sheet, possibly with sub-properties.
 */
public interface Property extends Cloneable {

    public String getName();

    public String getDisplayName();

    public String getShortDescription();

    public String getCategory();

    public Class getType();

    public Object getValue();

    public void setValue(Object value);

    public boolean isEditable();

    /** Reads the value of this property from the given object. */
    public void readFromObject(Object object);

    /** Writes the value of this property to the given object. */
    public void writeToObject(Object object);

    public void addPropertyChangeListener(PropertyChangeListener listener);

    public void removePropertyChangeListener(PropertyChangeListener listener);

    public Object clone();

    public Property getParentProperty();

    public Property[] getSubProperties();
}
