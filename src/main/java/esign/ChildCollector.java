/*
 * Collects, at construction time, the items of every child gesture that adapts to ListSource,
 * joined in iteration order. A child that is not Adaptable, or that returns null for ListSource,
 * is skipped. getItems returns that same mutable list on every call.
 */
package esign;

import java.util.ArrayList;
import java.util.List;

public final class ChildCollector
    implements ListSource
{

    public ChildCollector(ChildIterator childiterator)
    {
        collected = new ArrayList();
        while(childiterator.hasNext())
        {
            Gesture gesture = childiterator.next();
            ListSource listsource;
            if(!(gesture instanceof Adaptable) || (listsource = (ListSource)((Adaptable)gesture).getAdapter(ListSource.class)) == null)
                continue;
            collected.addAll(listsource.getItems());
        }

    }

    public final List getItems()
    {
        return collected;
    }

    public List collected;
}
