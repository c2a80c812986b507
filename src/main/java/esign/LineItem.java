package esign;

/**
 * A price line of an offer, as an offer's line item list ({@link CollectionContainer}) holds it.
 */
public class LineItem extends InvoiceLine
{
}
