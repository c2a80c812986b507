package esign;

import java.util.Collection;

/**
 * Accepts every surface. Rejects those in the given collection, which is kept by reference (none
 * without a collection); a search passes over a rejected surface and all it holds.
 */
public class CollectionFilter implements SelectionFilter {
	private final Collection items;

	public CollectionFilter(Collection collection) {
		items = collection;
	}

	public boolean accepts(DrawingSurface o) {
		return true;
	}

	public final boolean rejects(DrawingSurface o) {
		return items != null && items.contains(o);
	}
}
