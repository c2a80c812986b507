/*
 * Keeps a cached rectangle that covers a figure's children plus its margins. getBounds computes it
 * lazily, and markDirty clears it. Children are hooked in visit and unhooked in unvisit:
 * Layoutable children register this tracker, and the rest register childListener, whose callback
 * calls markDirty. markDirty also calls refresh2 and asks the parent to update, or the figure
 * itself if it has no parent. setBounds gives the figure the rectangle and gives a copy to each
 * Layoutable child.
 */
package esign;

import java.util.List;

public final class BoundsTracker
{
    private Layoutable  figure;
    private IntRectangle bounds;
    /**
     * One instance serves every non-Layoutable child, so unvisit removes the same object that
     * visit added.
     */
    private LayerListener childListener =
        new LayerListener()
        {
            public final void onLayerChanged(final DrawingSurface o)
            {
                markDirty();
            }
        };

    public BoundsTracker(final Layoutable figure)
    {
        this.figure = figure;
    }

    /**
     * Determines the union of the bounds of all children, grown by the
     * figure's margins. The result is cached until it is marked dirty.
     */
    public final IntRectangle getBounds()
    {
        // A null cache means dirty, so every call after markDirty recomputes the bounds.
        if (bounds != null)
        {
            return bounds;
        }

        final List list = figure.getChildren();

        for (int i = 0; i < list.size(); i++)
        {
            final DrawingSurface o = (DrawingSurface)list.get(i);
            IntRectangle         c = null;

            if (o instanceof Layoutable)
            {
                c = ((Layoutable)o).getBounds();
            }
            else
            {
                c = o.getSelection();
            }

            // The first child seeds the result through copy(), and each later child is merged into
            // it with union.
            if (bounds == null)
            {
                bounds = c.copy();
            }
            else
            {
                bounds.union(c);
            }
        }

        final Margins margins = figure.getBoundsRect();

        // With no children, the result is placed at 0,0 and margins.vertical() and
        // margins.horizontal() are passed as the other two arguments.
        if (bounds == null)
        {
            bounds =
                new IntRectangle(0, 0, margins.vertical(), margins.horizontal());
        }
        else
        {
            // The listener call sees the plain union of the children, because the margins are
            // added only afterwards.
            figure.notifyModelChanged((SizeListener)bounds);
            bounds.grow(margins);
        }

        return bounds;
    }

    /**
     * Marks the bounds dirty and registers this tracker or the child listener
     * on the given child.
     */
    public final void visit(final DrawingSurface o)
    {
        // The cache is cleared before the listener is registered, so the next getBounds includes
        // the new child.
        markDirty();

        if (o instanceof Layoutable)
        {
            ((Layoutable)o).addListener(this);
        }
        else
        {
            o.addBoundsListener(childListener);
        }
    }

    public final void markDirty()
    {
        bounds = null;
        figure.refresh2();

        if (figure.getParent() != null)
        {
            figure.getParent().update();
        }
        else
        {
            figure.update();
        }
    }

    public final void revalidate()
    {
        markDirty();
    }

    public final void setBounds(final IntRectangle c)
    {
        figure.setSelection(c);

        // The figure gets c itself, while the model listener and every Layoutable child share the
        // single copy c1.
        IntRectangle c1 = c.copy();
        figure.addModelListener((SizeListener)c1);

        List list = figure.getChildren();

        for (int i = 0; i < list.size(); i++)
        {
            DrawingSurface o = (DrawingSurface)list.get(i);

            if (o instanceof Layoutable)
            {
                ((Layoutable)o).setBounds(c1);
            }
        }
    }

    public final void unvisit(final DrawingSurface o)
    {
        markDirty();

        if (o instanceof Layoutable)
        {
            ((Layoutable)o).removeListener(this);
        }
        else
        {
            o.removeBoundsListener(childListener);
        }
    }
}
