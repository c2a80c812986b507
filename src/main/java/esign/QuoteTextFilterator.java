/*
 * Supplies the strings the quote table's search field matches each quote against; Glazed Lists
 * calls getFilterStrings for every quote. It adds the creation date, sales representative,
 * customer and building project fields, the discount, notes and reference, skipping null values.
 */
package esign;

import ca.odell.glazedlists.TextFilterator;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.List;

public final class QuoteTextFilterator implements TextFilterator
{
    /**
     * The default locale's date format is used; creationDate is formatted unconditionally, so it
     * must not be null.
     */
    private DateFormat dateFormat = DateFormat.getDateInstance();
    private DecimalFormat priceFormat;

    public QuoteTextFilterator(DecimalFormat priceFormat){
         this.priceFormat=priceFormat;
    }

    public final void addFilterStrings(List strings, Quote file)
    {
        strings.add(dateFormat.format(file.creationDate));

        ModelRecord serviceCategory = file.salesRepresentative;

        if (serviceCategory != null) {
            if (serviceCategory.label != null) {
              strings.add(serviceCategory.label);
            }

            if (serviceCategory.source != null) {
              strings.add(serviceCategory.source);
            }

            if (serviceCategory.target != null) {
              strings.add(serviceCategory.target);
            }
        }

        Customer customer = file.customer;

        if (customer != null) {
          if (customer.company != null) {
            strings.add(customer.company);
          }

          if (customer.firstName != null) {
            strings.add(customer.firstName);
          }

          if (customer.lastName != null) {
            strings.add(customer.lastName);
          }


          if (customer.city != null) {
            strings.add(customer.city);
          }
        }

          BuildingProject category = file.category;

        if ((category != null) && (category.name != null)) {
          strings.add(category.name);
        }

        if(file.discount != null)
         {
             // The same price format as the table's price cells, so a price typed as displayed can
             // match.
             strings.add(priceFormat.format(file.discount));
        }
        

        if (file.notes != null) {
          strings.add(file.notes);
        }

        if (file.reference != null) {
          strings.add(file.reference);
        }
    }

    public final void getFilterStrings(List strings, Object baseObject)
    {
        // The cast requires every list element to be a Quote.
        Quote file = (Quote) baseObject;

        addFilterStrings(strings, file);
    }
}
