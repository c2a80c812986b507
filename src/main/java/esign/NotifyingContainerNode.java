package esign;

import java.util.Iterator;

/**
 * Container without a layout manager whose bounds are held by the BoundsTracker in the listeners
 * field.
 */
public class NotifyingContainerNode extends IndexedContainer implements Layoutable {

public BoundsTracker listeners = new BoundsTracker(this);

public				NotifyingContainerNode()
{
        // A null layout manager means children are not repositioned automatically.
        setLayoutManager(null);
}

@Override
public final void		addAt(DrawingSurface surface, Object constraints, int index)
{
	super.addAt(surface,constraints,index);
	// The surface is visited by the tracker only after the superclass has added it.
	listeners.visit(surface);
}

public final void		addListener(BoundsTracker listener)
{
	addListener(BoundsTracker.class, listener);
}

public final void		refresh2()
{
	// Revalidates every BoundsTracker registered through addListener; the listeners field is a
	// separate tracker.
	Iterator	i = getListeners(BoundsTracker.class);

	while (i.hasNext())
		((BoundsTracker)i.next()).revalidate();
}

@Override
public final void		onRemoved()
{}

public final IntRectangle		getBounds()
{
        return listeners.getBounds();
}

@Override
public final void		shift(int h,int v)
{
        // Moves only the location; the tracker's bounds are left unchanged.
        location.x += h;
        location.y += v;
}

@Override
public final void		addChild(DrawingSurface surface)
{
	// The tracker unvisits the surface before the superclass adds it as a child.
	listeners.unvisit(surface);
	super.addChild(surface);
}

public final void		removeListener(BoundsTracker listener)
{
	removeListener(BoundsTracker.class,listener);
}

public final void		setBounds(IntRectangle b)
{
        listeners.setBounds(b);
}

public final void		resetState()
{
        super.onRemoved();
}

//---------------------------------------------------------------------------
}//class NotifyingContainerNode
