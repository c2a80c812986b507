package esign;

import java.beans.PropertyEditor;

/**
 * Description of a property: key, display name and category.
 * 
 */
public class PropertyInfo {
    /**
     * Key of property
     */
    public Object key;
    /**
     * Display name of property
     */
    public String name;
    /**
     * Category of property
     */
    public String category = null;
    
    public String subcategory = null;
    /**
     * Hidden property; it never matches another property.
     */
    public boolean hidden = false;

    /**
     * Initializes property by code and name
     * Category and hidden are not set
     * 
     * @param c code of property
     * @param name of property
     */
    public PropertyInfo(Object c, String name) {
        // Because the key is never null, matches can call key.equals without a null check.
        Assert.notNull(c); Assert.notNull(name);
        this.key = c;
        this.name = name;
    }
    
    /**
     * Determines editor for property
     * @return editor for property; none by default
     */
    public PropertyEditor createEditor() {
        return null;
    }
    
    /**
     * Compares two properties
     * @param other property
     * @return boolean true if this property is not hidden and key and
     *         category are the same
     */
    public final boolean matches(PropertyInfo other) {
        // Only this property's hidden flag is checked. The subcategory is never compared.
        if (hidden || !key.equals(other.key))
            return false;
        // Two null categories match; a null category never matches a non-null one.
        if (category == null) {
            if (other.category != null)
                return false;
        }
        else
            if (!category.equals(other.category))
                return false;
        return true;
    }
    
}
