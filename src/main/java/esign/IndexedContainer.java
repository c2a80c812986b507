/*
 * Keeps a list of keys in parallel with the inherited children, so getFigureFor can find the child
 * at the same index as a key. addAt inserts into both lists at one position and passes null as the
 * parameter to the superclass.
 */
package esign;

import java.util.ArrayList;
import java.util.List;

public class IndexedContainer extends PickContainer
{
    private List objects = new ArrayList();

    public IndexedContainer()
    {
        setLayoutManager(new BoundsCollector());
    }

    @Override
    public void addAt(
        final DrawingSurface o,
        final Object       parameter,
        final int          idx)
    {
        int idx2 = idx;

        if (idx2 == -1)
        {
            // -1 means append; for example, with three keys it becomes index 3.
            idx2 = objects.size();
        }

        super.addAt(o, null, idx2);
        objects.add(idx2, parameter);
    }

    public final PickContainer getFigureFor(final Object object)
    {
        final int i = objects.indexOf(object);

        if (i == -1)
        {
            return null;
        }
        else
        {
            return (PickContainer)children.get(i);
        }
    }

    @Override
    public void addChild(final DrawingSurface o)
    {
        final int i = children.indexOf(o);

        // The key at the child's current index is dropped before the superclass re-adds the child,
        // which keeps the two lists aligned.
        if (i != -1)
        {
            objects.remove(i);
        }

        super.addChild(o);
    }

    /**
     * Adds the layer on top of the others, to be found again under the key.
     */
    public final void addLayer(final DrawingSurface layer, final Object key)
    {
        addAt(layer, key, -1);
    }
}
