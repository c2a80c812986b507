/*
 * Abstract source of the DAOs for building projects, customers, sales representatives and quotes.
 */
package esign;

public abstract class DaoFactory
{
  public abstract BuildingProjectDAO getBuildingProjectDao();
  public abstract CustomerDAO getCustomerDao();
  public abstract SalesRepresentativeDao getSalesRepresentativeDao();
  public abstract QuoteDao getQuoteDao();
  
  
}
