/*
 * Polyline connection figure that starts with two points and hands routing to an EditHandler.
 * update() notifies the router with onBegin, invalidate() with onEnd, and each refresh with onMove
 * once both anchors are set. When the router is a ChainedEditHandler, the chain wrapper is kept
 * and only its delegate is exposed or replaced. Refreshing recomputes the selection bounds and
 * reports the old area to the parent when the new bounds no longer cover it.
 */
package esign;

public final class RouteableFigure extends PolylineShape implements OptionSource 
{
    public Projector sourceAnchor;
    public Projector targetAnchor;
    private EditHandler router = EditHandler.DEFAULT_HANDLER;

    public RouteableFigure() {            
        setLayoutManager(new BindingMap());
        addPoint(new IntPoint(0, 0));
        addPoint(new IntPoint(100, 100));
    }

    @Override
    public final void refresh() {
        super.refresh();
    }

    @Override
    public final IntRectangle getSelection() {
        // Bounds are cached and rebuilt only when null, relying on super.getSelection() to set
        // bounds before each child's selection is unioned in.
        if (this.bounds == null) {
            super.getSelection();
            for (int i = 0; i < children.size(); i++) {
                DrawingSurface c = (DrawingSurface) children.get(i);
                bounds.union(c.getSelection());
            }
        }
        return this.bounds;
    }

    public final EditHandler getConnectionRouter() {
        // Callers see the routing delegate, not the ChainedEditHandler wrapping it.
        if (router instanceof ChainedEditHandler)
            return  ((ChainedEditHandler) router).delegate;
        else
            return router;
    }

    @Override
    public final void onRefresh() {
        if (sourceAnchor != null && targetAnchor != null) {
            router.onMove(this);
        }
        // The old bounds are kept and the cache cleared so getSelection recomputes; if the new
        // area does not contain the old one, the parent is notified and the old region redrawn.
        IntRectangle rect = this.bounds;
        super.onRefresh();
        this.bounds = null;
        IntRectangle selection = getSelection();
        if (!selection.contains(rect)) {            
            parent.notifyModelChanged((SizeListener)rect);
            getPainter().drawRegionBounds(parent, rect);
        }
        repaint();
    }

    @Override
    public final void invalidate() {
        router.onEnd(this);
        super.invalidate();
    }

    @Override
    public final void update() {
        super.update();
        router.onBegin(this);
    }

    public final void setConnectionRouter(EditHandler delegate) {
        // A null router falls back to the default handler.
        if (delegate == null) {            
            delegate = EditHandler.DEFAULT_HANDLER;
        }
        EditHandler connectionRouter;
        // Nothing happens when the effective router is unchanged; otherwise the old one gets
        // onEnd, the new one is installed, listeners see the change, and update() gives it
        // onBegin.
        if ((connectionRouter = this.getConnectionRouter()) != delegate) {            
            router.onEnd(this);    
            if (this.router instanceof ChainedEditHandler)            
                ((ChainedEditHandler) this.router).delegate = delegate;            
            else            
                router = delegate;            
            firePropertyChange("connectionRouter", connectionRouter, delegate);
            update();
        }
    }
}
