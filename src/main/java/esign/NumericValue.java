package esign;

import java.math.BigDecimal;

public interface NumericValue
extends CatalogItem {
    /**
     * A catalog item with a decimal value and a display label.
     */
    public BigDecimal getValue();

    public String getLabel();

    /**
     * @param name property name
     * @return the property's value, or null
     */
    public Object getProperty(String name);

    /** Sets a property; a null value removes it. */
    public void setProperty(String name, Object value);

    /** @return the display name */
    public String getTitle();

    /** @return the path of image 0 or 1 */
    public String getImage(int i);
}
