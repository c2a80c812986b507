package esign;

import ca.odell.glazedlists.TextFilterator;

import java.util.List;

/**
 * Supplies the text matched by the table's filter field. The manufacturer is searched only when
 * includeManufacturer is set.
 */
public final class ProductItemSelectionDialog$6 implements TextFilterator {
    public DialogContext context;
    public boolean includeManufacturer;

    public ProductItemSelectionDialog$6(ProductItemSelectionDialog this$dialog, DialogContext context, boolean includeManufacturer) {
        this.context = context;
        this.includeManufacturer = includeManufacturer;
    }

    /**
     * Strings are added in the order key name, manufacturer, name, unit. Missing manufacturer or
     * unit properties are skipped, not added as null.
     */
    public final void addFilterStrings(List baseList, ProductItem baseValue) {
        String manufacturer;
        baseList.add(baseValue.getKey().name);
        if (this.includeManufacturer) {
            manufacturer = (String) baseValue.getProperty("manufacturer");
            if (manufacturer != null) {
                baseList.add(manufacturer);
            }
        }

        baseList.add(baseValue.getTitle());
        // The local named manufacturer is reused here to hold the unit code.
        manufacturer = (String) baseValue.getProperty("unit");
        if (manufacturer != null) {
            baseList.add(this.context.units.formatter.toDisplayString(manufacturer));
        }

    }

    public final void getFilterStrings(List baseList, Object baseValue) {
        this.addFilterStrings(baseList, (ProductItem) baseValue);
    }
}
