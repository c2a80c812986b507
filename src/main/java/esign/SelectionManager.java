/*
 * Tracks an ordered list of selected edit parts and marks each with an index: 0 unselected, 1
 * secondary, 2 primary for the last one. Each change runs the callback given to init, which must
 * be called first because the list, tool and callback are unset until then. setSelected separately
 * tracks one active part.
 */
package esign;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class SelectionManager {

	public static final SelectionManager create()
	{
		return new SelectionManager();
	}

	// The most recently selected part becomes primary (2), the previous one secondary (1).
	public final void select(EditPart part)
	{
		if(part != selected)
			owner.setFocus(null);
		if(!items.isEmpty())
		{
			EditPart last;
			(last = (EditPart)items.get(items.size() - 1)).setIndex(1);
		}
		// Removing before adding moves a reselected part to the end: with [A, B], selecting A
		// marks B as 1 and leaves [B, A] with A as 2.
		items.remove(part);
		items.add(part);
		part.setIndex(2);
		notifyChanged();
	}

	public final void deselect(EditPart part)
	{
		part.setIndex(0);
		items.remove(part);
		if(!items.isEmpty())
		{
			EditPart last;
			(last = (EditPart)items.get(items.size() - 1)).setIndex(2);
		}
		notifyChanged();
	}

	public final void notifyChanged()
	{
		onChange.run();
	}

	public final Selection getSelection()
	{
		// An empty list falls back to the tool's own selection source.
		if(items.isEmpty() && owner.getSelectionSource() != null)
			return new Selection(owner.getSelectionSource());
		else
			return new Selection(items);
	}

	public final void init(Tool selectiontool, List selectionlist, Runnable runnable)
	{
		owner = selectiontool;
		items = selectionlist;
		onChange = runnable;
	}

	public final void setSelected(EditPart part)
	{
		if(selected == part)
			return;
		if(selected != null)
			selected.setActive(false);
		selected = part;
		if(selected != null)
			selected.setActive(true);
	}

	public final void setSelection(Selection selection)
	{
		// The check fails only for null, which leaves everything unchanged.
		if(!(selection instanceof Selection))
			return;
		List list = selection.asList();
		Collection collection = new HashSet(list);
		setSelected(null);
		for(int i = 0; i < items.size(); i++)
		{
			EditPart part;
			if(!collection.contains(part = (EditPart)items.get(i)))
				part.setIndex(0);
		}

		items.clear();
		if(!list.isEmpty())
		{
			Iterator iterator = list.iterator();
			// Every part but the last gets 1 and the last gets 2, so A, B, C become 1, 1, 2.
			while(true)
			{
				EditPart part = (EditPart)iterator.next();
				items.add(part);
				if(!iterator.hasNext())
				{
					part.setIndex(2);
					break;
				}
				part.setIndex(1);
			}

		}
		notifyChanged();
	}

	public SelectionManager()
	{
		selected = null;
	}

	private Runnable onChange;
	private List items;
	private Tool owner;
	public EditPart selected;
}
