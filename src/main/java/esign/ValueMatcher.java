package esign;

import ca.odell.glazedlists.matchers.Matcher;

/**
 * Matches the quotes ({@link Quote}) of one sales representative (daoType 1), building project
 * (2) or customer (3), by the database id of that object; {@link #WILDCARD} matches every quote.
 */
public final class ValueMatcher implements Matcher
{
    /** The key that matches all quotes. */
    public static final int WILDCARD = -1;

    private final int key;
    private final int daoType;

    /**
     * @param key the id of the sales representative, building project or customer, or WILDCARD
     * @param daoType 1 sales representative, 2 building project, 3 customer
     */
    public ValueMatcher(int key, int daoType)
    {
        this.key = key;
        this.daoType = daoType;
    }

    /**
     * Tells whether the quote belongs to the object of this matcher. A quote without that object
     * matches only the wildcard.
     */
    public boolean matches(Object item)
    {
        if (key == WILDCARD)
            return true;
        Quote quote = (Quote) item;
        if (daoType == 1)
            return quote.salesRepresentative != null && quote.salesRepresentative.kind == key;
        if (daoType == 2)
            return quote.category != null && quote.category.id == key;
        if (daoType == 3)
            return quote.customer != null && quote.customer.id == key;
        throw new IllegalArgumentException("DAO-Type not known! (" + daoType + ")");
    }
}
