/*
 * Finds the items shared by every category in a collection, then looks them up in the product list
 * and optionally sorts them.
 */
package esign;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public final class NearestSearch {
	public CatalogManager model;
	public Comparator sorter;

	public NearestSearch(CatalogManager tt) {
		super();
		model = tt;
	}
	/**
	 * Intersects the dependent keys of each category and keeps the first category's order:
	 * children {x,y,z} and {y,z,w} give [y,z]. A category with no children, or an empty
	 * intersection, ends the search with an empty list, and empty input also gives an empty list.
	 */
	public final List findMatches(Collection aa) {
		Category[] cc;
		ArrayList sq = null;
		CategoryHierarchy ss = model.model;
		Iterator it = aa.iterator();
		while (it.hasNext()) {
			Category kk = (Category) it.next();
			int nn;
			if ((nn = ss.childCount(kk)) <= 0) {
				sq = new ArrayList();
				break;
			}
			cc = ss.dependentKeysInRange(kk, 0, nn - 1);
			if (sq == null) {
				sq = new ArrayList(nn);
				for (int ii = 0; ii < nn; ii++) {
					sq.add(cc[ii]);
				}
			} else {
				sq.retainAll(Arrays.asList(cc));
			}
			if (sq.isEmpty()) break;
		}
		return sq == null ? new ArrayList() : sq;
	}
	public final List findSortedMcs(Collection oo) {
		List qq = findMatches(oo);
		// look up the item for each matching category.
		ItemSource cc = model.productList;
		// The returned list is backed by this array, so it has a fixed size. Its order is the
		// match order unless a sorter is set.
		NumericValue[] mcs = new NumericValue[qq.size()];
		int ii = 0;
		Iterator tt = qq.iterator();
		while (tt.hasNext()) {
			mcs[ii] = cc.get((Identifier) tt.next());
			ii++;
		}
		if (sorter != null) {
			Arrays.sort(mcs, sorter);
		}
		return Arrays.asList(mcs);
	}
}
