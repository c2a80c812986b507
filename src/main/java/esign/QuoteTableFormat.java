/*
 * Glazed Lists TableFormat presenting Quote objects in three columns with localized headers. The
 * columns are creation date, customer as "last, first", and sales representative built from its
 * target and source fields.
 */
package esign;

import ca.odell.glazedlists.gui.TableFormat;

import com.belretra.util.ApplicationConfig;

/**
 * Formats quote table as visual table.
 */
public final class QuoteTableFormat implements TableFormat {
    public final int getColumnCount() {
        return 3;
    }

    public final String getColumnName(final int n) {
        if (n == 0) {
            return ApplicationConfig.getLocalizedString("QuoteManagerDialog.table.quote.colname.creationdate");
        }
        if (n == 1) {
            return ApplicationConfig.getLocalizedString("QuoteManagerDialog.table.quote.colname.nameofcustomer");
        }
        if (n == 2) {
            return ApplicationConfig.getLocalizedString("QuoteManagerDialog.table.quote.colname.nameofsalesrepresentative");
        }
        // Only indices 0 to 2 are valid; any other throws.
        throw new IllegalArgumentException("Column index out of bounds! (" + n + ">" + this.getColumnCount() + ")");
    }

    public final Object getColumnValue(final Object o, final int n) {
        // Rows must be Quote objects, or the cast throws ClassCastException.
        final Quote quote = (Quote) o;
        if (n == 0) {
            return quote.creationDate;
        }
        if (n == 1) {
            // Needs a non-null customer; null name parts appear as the text "null".
            return quote.customer.lastName + ", " + quote.customer.firstName;
        }
        if (n == 2) {
            // Target comes first, then source, separated by a comma.
            return quote.salesRepresentative.target + ", " + quote.salesRepresentative.source;
        }
        throw new IllegalArgumentException("Column index out of bounds! (" + n + ">" + this.getColumnCount() + ")");
    }
}
