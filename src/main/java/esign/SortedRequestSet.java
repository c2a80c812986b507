/*
 * Orders catalog items by the values they hold as NumericValue, building on the inherited
 * comparison.
 */
package esign;

import java.util.Comparator;

public final class SortedRequestSet extends OrderedComparator {

    public SortedRequestSet() {
    }

    public SortedRequestSet(Comparator listener) {
        super(true, listener);
    }

    /**
     * Compares two items by their sort values.
     */
    @Override
    public final int compareItems(CatalogItem k1, CatalogItem k2) {
        // Precondition: both items must be NumericValue instances; their getValue results are
        // ordered by the inherited compareNatural.
        return compareNatural(((NumericValue) k1).getValue(), ((NumericValue) k2).getValue());
    }
}
