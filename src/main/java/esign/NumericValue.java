package esign;

import java.math.BigDecimal;

public interface NumericValue
extends CatalogItem {
    /**
     * A catalog item with a decimal value and a display label.
     */
    public BigDecimal getValue();

    public String getLabel();
}
