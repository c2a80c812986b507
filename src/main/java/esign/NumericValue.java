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
}
