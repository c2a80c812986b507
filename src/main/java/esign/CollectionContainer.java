/*
 * Property bag that collects line items in an ArrayList; addItem appends and returns true, as
 * List.add does.
 */
package esign;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public final class CollectionContainer extends PropertyBag {

	public CollectionContainer()
	{
		items = new ArrayList();
		ArrayList arraylist = new ArrayList();
		Date d = new Date();
	}

	public final boolean addItem(LineItem item)
	{
		return items.add(item);
	}

	public Collection items;
}
