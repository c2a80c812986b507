package esign;

import ca.odell.glazedlists.GlazedLists;
import ca.odell.glazedlists.gui.AdvancedTableFormat;

import com.belretra.util.ApplicationConfig;

import java.util.Comparator;

/**
 * Table format with three columns: service key, name and unit. The column order in getColumnName
 * must match the order in valueAt.
 */
public final class ProductItemSelectionDialog$3 implements AdvancedTableFormat {
    public DialogContext context;

    public ProductItemSelectionDialog$3(DialogContext context) {
        this.context = context;
    }

    public final int getColumnCount() {
        return 3;
    }

    /**
     * Column indices outside 0 to 2 get a null header.
     */
    public final String getColumnName(int column) {
        String columnName = null;
        switch (column) {
            case 0:
                columnName = ApplicationConfig.getLocalizedString("ProductItemSelectionDialog.tableHeader.serviceKey");
                break;
            case 1:
                columnName = ApplicationConfig.getLocalizedString("ProductItemSelectionDialog.tableHeader.name");
                break;
            case 2:
                columnName = ApplicationConfig.getLocalizedString("ProductItemSelectionDialog.tableHeader.unit");
                break;
            default:
        }

        return columnName;
    }

    /**
     * A null unit property leaves the unit cell null rather than being sent to the formatter.
     * Out-of-range columns also yield null.
     */
    public final Object valueAt(ProductItem baseObject, int column) {
        Object result;
        String unitCode;
        result = null;
        switch (column) {
            case 0:
                result = baseObject.getKey();
                break;
            case 1:
                result = baseObject.getTitle();
                break;
            case 2:
                unitCode = (String) baseObject.getProperty("unit");
                if (unitCode != null) {
                    result = this.context.units.formatter.toDisplayString(unitCode);
                }
                break;
            default:
        }

        return result;
    }

    /**
     * Every column reports String, and sorting uses the natural ordering of whatever valueAt
     * returns.
     */
    public final Class getColumnClass(int column) {
        return String.class;
    }

    public final Comparator getColumnComparator(int column) {
        return GlazedLists.comparableComparator();
    }

    public final Object getColumnValue(Object baseObject, int column) {
        return this.valueAt((ProductItem) baseObject, column);
    }
}
