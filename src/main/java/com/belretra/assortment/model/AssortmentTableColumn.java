package com.belretra.assortment.model;

import com.belretra.assortment.DefaultAssortmentApp;
import com.belretra.assortment.Texture;
import com.belretra.assortment.parser.TableCellParser;
import com.belretra.util.Log;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.swing.table.TableColumn;
import javax.swing.undo.StateEditable;

/**
 * TableColumn that holds column filters, a cell parser, column properties and dependencies.
 */
public class AssortmentTableColumn extends TableColumn implements StateEditable {
    /**
     * Never null after add or clear. Each change builds a new array instead of mutating this one,
     * so an array already placed in a state table by storeState keeps its old filters.
     */
    public ColumnFilter columnFilters[] = new ColumnFilter[0];
    public TableCellParser cellParser;
    public boolean editable;
    public String name;
    public Map properties;
    public ArrayList dependencies = new ArrayList();
    public boolean visible = true;
    
    public AssortmentTableColumn() {
    }
    
    public AssortmentTableColumn(int modelIndex, int width) {
        super(modelIndex, width);
    }
    
    /**
     * Removes all filters from the column.
     */
    public final void clearFilters() {
        columnFilters = new ColumnFilter[0];
    }
    
    /**
     * Adds a filter to the column.
     * @param columnFilter
     */
    public final void addFilter(ColumnFilter columnFilter) {
        ColumnFilter newFilters[] = new ColumnFilter[columnFilters.length + 1];
        System.arraycopy(columnFilters, 0, newFilters, 0, columnFilters.length);
        newFilters[columnFilters.length] = columnFilter;
        columnFilters = newFilters;
    }
    
    /**
     * Tests whether the given value matches an (inclusive) filter in this column.
     * @param value
     */
    public final boolean matchesAny(Object value) {
        for (int i = 0; i < columnFilters.length; i++)
            if (columnFilters[i].matches(value))
                return true; // At least one filter matches
        
        return false;
    }
    
    /**
     * Tests whether the given value matches every of the exclusive filters in this column.
     * @param value
     */
    public final boolean matchesAll(Object value) {
        boolean testedAny = false;
        for (int i = 0; i < columnFilters.length; i++) {
            if (columnFilters[i].matches(value))
                testedAny = true; // At least one filter tested
            else
                return false; // Filter not matched, return false immediately
        }
        
        // An empty filter list gives false, so a column without filters never counts as matching
        // all.
        return testedAny;
    }
    
    /**
     * Compares a requested value with an actual value.
     * With isEqualCompare the result orders the two values (negative, 0, positive);
     * otherwise 0 means the actual value contains the requested one and -1 means it does not.
     * Values of types without a comparison rule give 0.
     * @param requestedValue
     * @param actualValue
     */
    public final int compareValues(Object requestedValue, Object actualValue,
                                   boolean isEqualCompare, boolean isCaseSensitive) {
        // Both values must be non-null. KeyValueModel and Texture are unwrapped to their value or
        // string first, so they compare by content.
        Class clsRequested = requestedValue.getClass();
        Class clsActual = actualValue.getClass();
        
        if (clsRequested == KeyValueModel.class) {
            requestedValue = ((KeyValueModel) requestedValue).getValue();
            clsRequested = requestedValue.getClass();
        }
        
        if (clsActual == KeyValueModel.class) {
            actualValue = ((KeyValueModel) actualValue).getValue();
            clsActual = actualValue.getClass();
        }
        
        if (clsRequested == Texture.class) {
            requestedValue = ((Texture) requestedValue).toString();
            clsRequested = requestedValue.getClass();
        }
        
        if (clsActual == Texture.class) {
            actualValue = ((Texture) actualValue).toString();
            clsActual = actualValue.getClass();
        }
        
        // 1) Compare strings
        if (clsRequested == String.class && clsActual == String.class) {
            String strRequested = (String) requestedValue;
            String strActual = (String) actualValue;
            
            Collator collator = DefaultAssortmentApp.instance.getCollator();
            
            // Make comparison case insensitive
            if (!isCaseSensitive) {
                // Both strings are lowercased with the application locale. The contains check
                // below is a plain indexOf and ignores the collator.
                Locale locale = DefaultAssortmentApp.instance.locale;
                strRequested = strRequested.toLowerCase(locale);
                strActual = strActual.toLowerCase(locale);
            }
            
            if (isEqualCompare)
                return collator.compare(strRequested, strActual);
            
            int index;
            if ((index = strActual.indexOf(strRequested)) != -1)
                return 0;
            
            return -1;
        }
        
        // 2) Compare number values, accepting the locale's decimal separator
        if (clsRequested.getSuperclass() == Number.class ||
            clsActual.getSuperclass() == Number.class) {
            // Only direct subclasses of Number, such as Integer or Double, count as numbers. A
            // string on the other side is parsed after swapping the locale separator for '.', so
            // "3,5" with a comma separator becomes 3.5.
            char decimalSymbol = DefaultAssortmentApp.instance.decimalFormatSymbols.getDecimalSeparator();
            
            if (isEqualCompare) {
                double dblRequested, dblActual;
                
                try {
                    if (clsRequested.getSuperclass() == Number.class)
                        dblRequested = ((Number) requestedValue).doubleValue();
                    else
                        dblRequested =
                        Double.parseDouble(requestedValue.toString().replace(decimalSymbol, '.'));
                } catch (NumberFormatException nfe) {
                    // An unparseable requested value sorts before the actual value, and an
                    // unparseable actual value sorts after.
                    return -1;
                }
                
                try {
                    if (clsActual.getSuperclass() == Number.class)
                        dblActual = ((Number) actualValue).doubleValue();
                    else
                        dblActual =
                        Double.parseDouble(actualValue.toString().replace(decimalSymbol, '.'));
                } catch (NumberFormatException nfe) {
                    return 1;
                }
                
                if (dblRequested < dblActual)
                    return -1;
                else if (dblRequested > dblActual)
                    return 1;
                else
                    return 0;
            } else {
                // Here numbers are rendered with the locale separator instead, so a typed "3,5" is
                // found in 13.5, rendered as "13,5".
                String strRequested = requestedValue.toString();
                if (clsRequested.getSuperclass() == Number.class)
                    strRequested = strRequested.replace('.', decimalSymbol);
                
                String strActual = actualValue.toString();
                if (clsActual.getSuperclass() == Number.class)
                    strActual = strActual.replace('.', decimalSymbol);
                
                int index;
                if ((index = strActual.indexOf(strRequested)) != -1)
                    return 0;
                
                return -1;
            }
        }
        
        // 3) No rule to compare objects of given types
        return 0;
    }
    
    /**
     * Adds a dependence for this column.
     */
    public final void addDependency(ColumnDependence dependence) {
        dependencies.add(dependence);
    }
    
    /**
     * Returns whether a certain property is true.
     */
    public final boolean isPropertyTrue(String name) {
        // A missing key gives false. The properties map must already be set.
        return "true".equals(properties.get(name));
    }
    
    /**
     * Compares a property value to the given value.
     */
    public final boolean hasProperty(String name, String value) {
        // value must be non-null, while a missing property simply gives false.
        return value.equals(properties.get(name));
    }
    
    /**
     * Sets a certain property of this column.
     */
    public final void setProperty(String name, String value) {
        properties.put(name, value);
    }
    
    /**
     * Overridden to return 0 when the column is not visible.
     */
    @Override
    public final int getPreferredWidth() {
        // The stored width is kept while hidden, so showing the column again restores it.
        return (visible ? super.getPreferredWidth() : 0);
    }
    
    /**
     * Overridden to return 0 when the column is not visible.
     */
    @Override
    public final int getWidth() {
        return (visible ? super.getWidth() : 0);
    }
    
    /**
     * Keys mirror storeState. A "more." prefix is stripped to a property name, so "more.color"
     * becomes "color". Unknown keys are logged and skipped.
     */
    public final void restoreState(Hashtable hashtable) {
        Enumeration keys = hashtable.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            
            if (key.equals("ColumnFilters"))
                this.columnFilters = (ColumnFilter[])
                                     hashtable.get("ColumnFilters");
            else if (key.equals("name"))
                name = (String) hashtable.get("name");
            else if (key.equals("editable"))
                editable = ((Boolean) hashtable.get("editable")).booleanValue();
            else if (key.equals("isVisible"))
                visible = ((Boolean) hashtable.get("isVisible")).booleanValue();
            else if (key.startsWith("more.")) {
                properties.put(key.substring(5), (String) hashtable.get(key));
            } else
                Log.severe("AssortmentTableColumn.restoreState(): " +
                           "Unknown key '" + key + "'");
        }
    }
    
    /**
     * Properties get the "more." prefix so restoreState can tell them apart from the fixed keys.
     */
    public final void storeState(Hashtable hashtable) {
        if (columnFilters != null)
            hashtable.put("ColumnFilters", columnFilters);
        
        if (name != null)
            hashtable.put("name", name);
        
        if (properties != null) {
            Iterator iter = properties.keySet().iterator();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                hashtable.put("more." + key, properties.get(key));
            }
        }
        
        hashtable.put("editable", Boolean.valueOf(editable));
        hashtable.put("isVisible", Boolean.valueOf(visible));
    }
}
