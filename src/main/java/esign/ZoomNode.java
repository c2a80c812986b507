package esign;

/**
 * A container node, which allows zooming of its subtree.
 * Its children are painted through a ScaledRenderer when the zoom differs from 1.
 * This class also implements ScalableFigure to allow the nodes
 * it contains to scale, if necessary.
 */
public final class ZoomNode extends NotifyingContainerNode implements ScalableFigure {

    /**
     * Starts at 1. Both getSelectedBounds and addModelListener divide by this value.
     */
    private double zoom;

    public ZoomNode() {
        zoom = 1.0D;
    }

    @Override
    public final IntRectangle getSelectedBounds() {
        IntRectangle rect = super.getSelectedBounds();
        // The casts truncate toward zero. For example, width 5 at zoom 2 becomes 2.
        rect.width = (int) ((double) rect.width / zoom);
        rect.height = (int) ((double) rect.height / zoom);
        rect.y = (int) ((double) rect.y / zoom);
        rect.x = (int) ((double) rect.x / zoom);

        return rect;
    }

    @Override
    public final void drawFeedback(Graphics2 g) {
        if (children.isEmpty()) {
            return;
        }
        // At zoom 1, painting goes through the superclass directly without a ScaledRenderer.
        if (zoom == 1.0D) {
            super.drawFeedback(g);
            return;
        }

        ScaledRenderer renderer = new ScaledRenderer(g);
        // Clips only when a border exists and is not opaque.
        boolean clip = (getModel() != null) && !getModel().isEnabled();

        if (clip) {
            renderer.setClip(super.getSelectedBounds());
        }
        renderer.scaleBy(zoom);
        renderer.restore();
        super.drawFeedback(renderer);
        renderer.resetClip();
        g.dispose();
    }

    public final void setScale(double s) {
        // An unchanged value returns early, skipping the state reset, refresh and layout.
        if (zoom == s) {
            return;
        }
        zoom = s;
        resetState();
        listeners.revalidate();
        layout();
    }

    @Override
    public final void addModelListener(SizeListener r) {
        // Added listeners get the inverse zoom, for example 0.5 at zoom 2. Notified listeners get
        // the zoom itself.
        r.setScale(1.0D / zoom);
    }

    @Override
    public final boolean isEditable() {
        return false;
    }

    @Override
    public final void notifyModelChanged(SizeListener r) {
        r.setScale(zoom);
    }
}
