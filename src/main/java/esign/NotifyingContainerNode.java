/*
 * Keeps its bounds in a BoundsTracker and visits each child surface with that tracker as it is
 * added or removed. Its listener methods register BoundsTracker instances, and refresh2
 * revalidates each one registered. onUpdate does nothing here; resetState reaches the superclass
 * version.
 */
package esign;

import java.util.Iterator;

public class NotifyingContainerNode extends IndexedContainer implements Layoutable {

public BoundsTracker listeners = new BoundsTracker(this);

public				NotifyingContainerNode()
{
        // No layout manager is set, so children are placed only through their own bounds.
        setLayoutManager(null);
}

@Override
public final void		addAt(DrawingSurface surface, Object constraints, int index)
{
	super.addAt(surface,constraints,index);
	// The tracker visits the surface only after the superclass has inserted it.
	listeners.visit(surface);
}

public final void		addListener(BoundsTracker listener)
{
	registerListener(BoundsTracker.class, listener);
}

public final void		refresh2()
{
	Iterator	i = getListeners(BoundsTracker.class);

	while (i.hasNext())
		((BoundsTracker)i.next()).revalidate();
}

@Override
public final void		onUpdate()
{}

public final IntRectangle		getBounds()
{
        return listeners.getBounds();
}

@Override
public final void		move(int h,int v)
{
        // Moves the inherited bounds field, not the rectangle held by the tracker that getBounds
        // and setBounds use.
        bounds.translate(h, v);
}

@Override
public final void		removeChild(DrawingSurface surface)
{
	// The tracker unvisits the surface before the superclass removes it.
	listeners.unvisit(surface);
	super.removeChild(surface);
}

public final void		removeListener(BoundsTracker listener)
{
	unregisterListener(BoundsTracker.class,listener);
}

public final void		setBounds(IntRectangle b)
{
        listeners.setBounds(b);
}

public final void		resetState()
{
        // Reaches the superclass onUpdate, which the empty override in this class hides.
        super.onUpdate();
}

//---------------------------------------------------------------------------
}//class NotifyingContainerNode
