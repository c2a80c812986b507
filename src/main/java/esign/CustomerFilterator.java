/*
 * Gives a Glazed Lists text filter the fifteen text fields of a customer, from title and names
 * through address to phone numbers and e-mail, so typed text can match any of them. The object
 * must be a Customer, or the cast fails.
 */
package esign;

import ca.odell.glazedlists.TextFilterator;

import java.util.List;

public final class CustomerFilterator implements TextFilterator {
  /**
   * {@inheritDoc}
   * 
   * @see ca.odell.glazedlists.TextFilterator#getFilterStrings(java.util.List,
   *      java.lang.Object)
   */
  public void getFilterStrings(List pStrings,Object pObj) {
    Customer customer = (Customer) pObj;
    
    pStrings.add(customer.title);
    pStrings.add(customer.company);
    pStrings.add(customer.firstName);
    pStrings.add(customer.lastName);
    pStrings.add(customer.memo);
    pStrings.add(customer.externalId);
    pStrings.add(customer.street);
    pStrings.add(customer.postalCode);
    pStrings.add(customer.city);
    pStrings.add(customer.state);
    pStrings.add(customer.country);
    pStrings.add(customer.phone);
    pStrings.add(customer.fax);
    pStrings.add(customer.mobile);
    pStrings.add(customer.email);
  }
}
