/*
 * Accumulates objects in an ArrayList in insertion order, optionally with an identifier context;
 * duplicates are kept and addItems appends a whole collection.
 */
package esign;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class ObjectCollector {
	public List items;

	public Identifier context;

	public ObjectCollector() {
		items = new ArrayList();
	}

	public ObjectCollector(Identifier context) {
		items = new ArrayList();
		this.context = context;
	}

	public final void addItem(Object obj) {
		items.add(obj);
	}

	public final void addItems(Collection collection) {
		items.addAll(collection);
	}
}
