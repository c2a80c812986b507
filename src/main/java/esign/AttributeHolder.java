package esign;

import java.util.HashMap;
import java.util.Map;

/**
 * Attribute holder. Wraps a user value together with an optional attribute map.
 */
public class AttributeHolder {

    /**
     * User value.
     */
    public Object value;

    /**
     * Optional attribute map, created on demand.
     */
    public Map attributes;

    /**
     * Create a new holder without a value.
     */
    public AttributeHolder() {
    }

    /**
     * Create a new holder for the given user value.
     *
     * @param value user value to hold.
     */
    public AttributeHolder(Object value) {
        this.value = value;
    }

    /**
     * Get the optional attributes map. If no attributes are attached, this method will create the member variable on
     * demand.
     *
     * @return map with attribute mappings.
     */
    public final Map getAttributes() {
        // The public field stays null until this is first called, so code reading attributes
        // directly must handle null.
        if (attributes == null) {
            attributes = new HashMap();
        }
        return attributes;
    }
}
