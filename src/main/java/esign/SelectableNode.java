/*
 * A pick container whose bounds are held by its own BoundsTracker, which is told about each child
 * added or removed. Other BoundsTracker objects can register as listeners and be revalidated
 * together.
 */
package esign;

import java.util.Iterator;

public class SelectableNode extends PickContainer implements Layoutable {

    private BoundsTracker selectionHandler;

    public SelectableNode() {
        selectionHandler = new BoundsTracker(this);
    }

    @Override
    public void addAt(DrawingSurface node, Object userData, int index) {
        // The child is added first, so the tracker visits a node that is already in the container.
        super.addAt(node, userData, index);
        selectionHandler.visit(node);
    }

    public final void addListener(BoundsTracker listener) {
        registerListener(BoundsTracker.class, listener);
    }

    /**
     * Asks each registered BoundsTracker listener, not the internal tracker, to revalidate.
     */
    public final void refresh2() {
        Iterator listeners = getListeners(BoundsTracker.class);
        while (listeners.hasNext()) {
            BoundsTracker next = (BoundsTracker) listeners.next();
            next.revalidate();
        }
    }

    @Override
    public final void onUpdate() {
    }

    public IntRectangle getBounds() {
        return selectionHandler.getBounds();
    }

    @Override
    public final void move(int translateDx, int translateDy) {
        // Shifts the inherited bounds field directly, without going through the tracker.
        bounds.translate(translateDx, translateDy);
    }

    @Override
    public void removeChild(DrawingSurface node) {
        selectionHandler.unvisit(node);
        super.removeChild(node);
    }

    public final void removeListener(BoundsTracker listener) {
        unregisterListener(BoundsTracker.class, listener);
    }

    public final void setBounds(IntRectangle bounds) {
        selectionHandler.setBounds(bounds);
    }

}
