/*
 * Glazed Lists table format showing each Quote in three columns, creation date, customer as last
 * name then first name, and category name, with localized headers.
 */
package esign;

import ca.odell.glazedlists.gui.TableFormat;

import com.belretra.util.ApplicationConfig;

public final class QuoteTableFormat2 implements TableFormat {
   public final int getColumnCount() {
      return 3;
   }

   public final String getColumnName(int column) {
      if (column == 0) {
         return ApplicationConfig.getLocalizedString("QuoteManagerDialog.table.quote.colname.creationdate");
      } else if (column == 1) {
         return ApplicationConfig.getLocalizedString("QuoteManagerDialog.table.quote.colname.nameofcustomer");
      } else if (column == 2) {
         return ApplicationConfig.getLocalizedString("QuoteManagerDialog.table.quote.colname.nameofbuildingProject");
      } else {
         throw new IllegalArgumentException("Column index out of bounds! (" + column + ">" + this.getColumnCount() + ")");
      }
   }

   public final Object getColumnValue(Object row, int column) {
      // Every row must be a Quote, or the cast throws.
      Quote quote = (Quote)row;
      if (column == 0) {
         return quote.creationDate;
      } else if (column == 1) {
         // A null first or last name shows as the text null through string concatenation.
         return quote.customer.lastName + ", " + quote.customer.firstName;
      } else if (column == 2) {
         // A null category raises the caught exception and gives an empty cell; a null name is
         // returned as null.
         try {
            return quote.category.name;
         } catch (NullPointerException e) {
            return "";
         }
      } else {
         throw new IllegalArgumentException("Column index out of bounds! (" + column + ">" + this.getColumnCount() + ")");
      }
   }
}
