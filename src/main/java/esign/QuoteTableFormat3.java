package esign;

import ca.odell.glazedlists.gui.TableFormat;

import com.belretra.util.ApplicationConfig;

// Table format for the quote list.
public final class QuoteTableFormat3 implements TableFormat {

	/**
	 * Format. Return the number of columns in the list.
	 */
	public final int getColumnCount() {
		// This must match the indexes handled in getColumnName and getColumnValue: 0, 1 and 2.
		return 3;
	}

	/**
	 * Format. Return the display name of the given column.
	 */
	public final String getColumnName(int column) {
		if (column == 0)
			return ApplicationConfig.getLocalizedString("QuoteManagerDialog.table.quote.colname.creationdate");
		if (column == 1)
			return ApplicationConfig.getLocalizedString(
			 "QuoteManagerDialog.table.quote.colname.nameofsalesrepresentative");
		if (column == 2)
			return ApplicationConfig.getLocalizedString("QuoteManagerDialog.table.quote.colname.nameofbuildingProject");
		// Any other index, negative ones included, throws.
		throw new IllegalArgumentException("Column index out of bounds! (" + column + ">" + getColumnCount() + ")");
	}

	/**
	 * Format. Return the column value for the given object.
	 */
	public final Object getColumnValue(Object baseObject, int column) {
		Quote item = (Quote)baseObject;
		if (column == 0) {
			return item.creationDate;
		}
		if (column == 1) {
			// Shown as "last, first". A null salesRepresentative throws here; null name fields
			// appear as "null".
			return item.salesRepresentative.target + ", " + item.salesRepresentative.source;
		}
		if (column == 2) {
            // A quote without a category shows an empty cell instead of failing.
            try {
                return item.category.name;
            } catch (NullPointerException e) {
                return "";
            }
        }
		throw new IllegalArgumentException("Column index out of bounds! (" + column + ">" + getColumnCount() + ")");
	}
}
