package esign;

import ca.odell.glazedlists.GlazedLists;
import ca.odell.glazedlists.gui.AdvancedTableFormat;

import com.belretra.util.ApplicationConfig;

import java.util.Comparator;

/**
 * Table format with four columns: key, manufacturer, name and unit. It is the same layout as the
 * three-column format with manufacturer inserted at index 1. The column order in getColumnName
 * must match the order in valueAt.
 */
public final class ProductItemSelectionDialog$4 implements AdvancedTableFormat {
    public DialogContext context;

    public ProductItemSelectionDialog$4(DialogContext context) {
        this.context = context;
    }

    public final int getColumnCount() {
        return 4;
    }

    public final String getColumnName(int column) {
        String columnName = null;
        switch (column) {
            case 0:
                columnName = ApplicationConfig.getLocalizedString("ProductItemSelectionDialog.tableHeader.key");
                break;
            case 1:
                columnName = ApplicationConfig.getLocalizedString("ProductItemSelectionDialog.tableHeader.manufacturer");
                break;
            case 2:
                columnName = ApplicationConfig.getLocalizedString("ProductItemSelectionDialog.tableHeader.name");
                break;
            case 3:
                columnName = ApplicationConfig.getLocalizedString("ProductItemSelectionDialog.tableHeader.unit");
                break;
            default:
        }

        return columnName;
    }

    /**
     * Manufacturer is shown raw and may be null. The unit is passed through the unit formatter
     * only when present.
     */
    public final Object valueAt(ProductItem baseObject, int column) {
        Object result = null;
        String unitCode;
        switch (column) {
            case 0:
                result = baseObject.getKey();
                break;
            case 1:
                result = baseObject.getProperty("manufacturer");
                break;
            case 2:
                result = baseObject.getTitle();
                break;
            case 3:
                unitCode = (String) baseObject.getProperty("unit");
                if (unitCode != null) {
                    result = this.context.units.formatter.toDisplayString(unitCode);
                }
                break;
            default:
        }

        return result;
    }

    public final Class getColumnClass(int column) {
        return String.class;
    }

    /**
     * Every column uses the natural ordering of its value.
     */
    public final Comparator getColumnComparator(int column) {
        return GlazedLists.comparableComparator();
    }

    public final Object getColumnValue(Object baseObject, int column) {
        return this.valueAt((ProductItem) baseObject, column);
    }
}
