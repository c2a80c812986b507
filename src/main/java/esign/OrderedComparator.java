/*
 * Base comparator for catalog items. Subclasses supply compareItems, and compare applies the sort
 * direction and an optional tie breaker.
 */
package esign;

import java.util.Comparator;

public abstract class OrderedComparator implements Comparator {
	// comparator with a sort direction and an optional tie breaker
	public boolean ascending;
	public Comparator tieBreaker;

	public OrderedComparator() {
		this(true, null);
	}
	public OrderedComparator(boolean bb, Comparator cc) {
		ascending = bb;
		tieBreaker = cc;
	}
	public abstract int compareItems(
		CatalogItem leftHandSide, CatalogItem rightHandSide
	);
	public final int compare(Object leftHandSide, Object rightHandSide) {
		int result;
		if ((result = compareItems(
			(CatalogItem) leftHandSide, (CatalogItem) rightHandSide
		)) == 0) {
			// A tie breaker's result is returned as is, so the descending flag does not reverse
			// it.
			if (tieBreaker != null) {
				return tieBreaker.compare(leftHandSide, rightHandSide);
			}
		}
		// A zero result with no tie breaker stays zero in either direction.
		return ascending ? result : -result;
	}
	/**
	 * Nulls sort before non-null values, and two nulls are equal. A non-null left value must be
	 * Comparable or an IllegalArgumentException is thrown. The ascending flag does not apply here.
	 */
	public final int compareNatural(Object left, Object right) {
		if (left == null) {
			if (right == null) {
				return 0;
			} else {
				return -1;
			}
		} else if (right == null) {
			return 1;
		} else {
			if (left instanceof Comparable ) {
				return ((Comparable) left).compareTo((Comparable) right);
			} else {
				throw new IllegalArgumentException(
					"don't know how to compare " + left.getClass()
				);
			}
		}
	}

}
