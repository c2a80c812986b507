package esign;

import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A renderer that operates in asynchronous mode and batches and collects
 * dirty regions for subsequent rendering into a single operation.
 */
public final class DeferredRenderer extends Renderer2 {

    /**
     * The underlying rendering peer.
     */
    private ElementEditPartFactory renderer;

    // ----------------------------------------------------------------------------------------------------
    // visual frame context
    // ----------------------------------------------------------------------------------------------------

    /**
     * Dirty region to repaint at the next update cycle.
     */
    private IntRectangle dirtyRegion;

    /**
     * Map to hold dirty regions by node mapped to the node's
     * corresponding dirty rectangular shape.
     */
    private Map dirtyRegionsByNode = new HashMap();

    /**
     * The root node that dirty regions are painted from.
     */
    private DrawingSurface rootNode;

    /**
     * A list of nodes to repaint at the next flush.
     */
    private List pendingNodes = new ArrayList();

    /**
     * Flag that is set to suppress posting of further deferred
     * updates to the event queue.
     */
    private boolean flushScheduled = false;

    /**
     * Set while a flush is running.
     */
    private boolean flushing;

    /**
     * Queued tasks to run at the next flush.
     */
    private RunnableChain pendingTask;

    // ----------------------------------------------------------------------------------------------------
    // internals
    // ----------------------------------------------------------------------------------------------------

    /**
     * Constructor.
     */
    public DeferredRenderer() {
    }

    /**
     * Only records the area; painting waits for the scheduled flush. Zero width or height and
     * non-editable nodes are ignored.
     */
    @Override
    public final synchronized void drawRegion(final DrawingSurface o, final int x, final int y, final int w, final int h) {
        // reject invalid elements
        if (w == 0 || h == 0 || !o.isEditable()) {
            return;
        }
        IntRectangle clip = (IntRectangle) dirtyRegionsByNode.get(o);
        if (clip == null) {
            clip = new IntRectangle(x, y, w, h);
            dirtyRegionsByNode.put(o, clip);
        } else {
            // Repeated calls for one node grow a single bounding rectangle.
            clip.union(x, y, w, h);
        }
        scheduleFlush();
    }

    @Override
    public final synchronized void draw(final DrawingSurface o) {
        // A node is queued at most once per flush.
        if (pendingNodes.contains(o)) {
            // prevent multiple occurences at a time
            return;
        }
        scheduleFlush();
        pendingNodes.add(o);
    }

    public final Graphics2 renderRegion(final IntRectangle bounds) {
        // Null until drawText sets the peer; flushRegions then paints nothing.
        if (renderer == null) {
            // no valid configuration yet
            return null;
        }
        return renderer.createEditPart(bounds);
    }

    /*
     * Delegates the rendering operation to the UI rendering peer.
     */
    @Override
    public final void drawClip(final Graphics2D g) {
        final Java2DRenderer delegate = new Java2DRenderer(g);
        if (!flushing) {
            HashMap table = new HashMap();
            IntRectangle clip = delegate.transform(new IntRectangle());
            table.put(rootNode, clip);
        }
        rootNode.setMode(delegate);
        delegate.resetClip();
    }

    @Override
    public final synchronized void resetClip() {
        // While visible is set no flush runs and the dirty state stays queued.
        if (visible) {
            return;
        }
        // Guards against reentry, since the work below can call back into resetClip.
        if (flushing) {
            return;
        }
        flushing = true;
        try {
            // -- handle layout operations
            runPending();
            // Reset only after the layout repaints, so draw calls made by them post no second
            // event; region requests after this point do schedule one.
            flushScheduled = false;
            // -- handle regional updates
            flushRegions();
            if (pendingTask != null) {
                // run the queued tasks
                RunnableChain runnablePtr = pendingTask;
                pendingTask = null;
                runnablePtr.run();
                if (pendingTask != null) {
                    scheduleFlush();
                }
            }
        } finally {
            // Always cleared, even if a repaint throws; otherwise no later flush would ever run.
            flushing = false;
        }
    }

    /**
     * Repaint the nodes queued by draw.
     */
    public final void runPending() {
        if (!pendingNodes.isEmpty()) {
            try {
                DrawingSurface geometryNode = null;
                for (int i = 0; i < pendingNodes.size(); ++i) {
                    geometryNode = (DrawingSurface) pendingNodes.get(i);
                    // The slot is nulled before repainting, so the node can queue itself again;
                    // entries added meanwhile are handled in this loop, since size is re-read.
                    pendingNodes.set(i, null);
                    geometryNode.repaint();
                }
            } finally {
                // cleanup
                pendingNodes.clear();
            }
        }
    }

    @Override
    public final synchronized void setClip(final IntRectangle clip) {
        // Marks the clip dirty on the root and flushes at once instead of waiting for the event
        // queue.
        drawRegionBounds(rootNode, clip);
        resetClip();
    }

    /**
     * Safely check for a previously scheduled update
     * and send a future callback if appropriate.
     */
    public final void scheduleFlush() {
        // Called from synchronized methods; at most one flush event is pending at a time.
        if (!flushScheduled) {
            // update asynchronously
            invokeFlushLater();
            // schedule only once
            flushScheduled = true;
        }
    }

    /**
     * Schedule a deferred execution of updates.
     */
    public final void invokeFlushLater() {
        // resetClip then runs on the event dispatch thread.
        EventQueue.invokeLater(new Runnable() {
            public final void run() {
                resetClip();
            }
        });
    }

    /**
     * Commit changes to the UI.
     * <p>
     * (Note: Dirty region must be reset post this method call.)
     *
     * @param delegate Target UI renderer.
     */
    public final void commit(final Graphics2 delegate) {
        // The clip is reset before the edit part for dirtyRegion is released.
        delegate.resetClip();
        renderer.releaseEditPart(dirtyRegion);
    }

    /**
     * Commit changes upwards the model hierarchy without any optimizations.
     * Caches the accumulated dirty shape within the local variable 'dirtyRegion'.
     */
    public final void flushRegions() {
        DrawingSurface node = null;
        IntRectangle region = null;
        // Each node's area is clipped to its own selection, then to each ancestor's, notifying
        // each ancestor on the way; the climb stops once nothing is left.
        for (Iterator i = dirtyRegionsByNode.keySet().iterator(); i.hasNext(); ) {
            node = (DrawingSurface) i.next();
            DrawingSurface parent = node.getParent();
            region = (IntRectangle) dirtyRegionsByNode.get(node);
            region.intersection(node.getSelection());
            while (!region.isEmpty() && parent != null) {
                // notify next layout
                parent.notifyModelChanged((SizeListener) region);
                region.intersection(parent.getSelection());
                parent = parent.getParent();
            }
            // accumulate the dirty region
            if (dirtyRegion == null) {
                dirtyRegion = new IntRectangle(region);
            } else {
                // What remains of every node is merged into one bounding rectangle, painted in a
                // single pass.
                dirtyRegion.union(region);
            }
        }
        if (!dirtyRegionsByNode.isEmpty()) {
            region = null;
            // A fresh map collects the regions of the next cycle.
            dirtyRegionsByNode = new HashMap();
        }

        // Nothing is painted when the area is empty or no peer is set.
        final Graphics2 delegate = (dirtyRegion != null && !(dirtyRegion.isEmpty()) ? renderRegion(dirtyRegion) : null);
        if (delegate != null) {
            rootNode.setMode(delegate);
            commit(delegate);
        }
        // Reset after every flush, as commit requires.
        dirtyRegion = null;
    }

    /**
     * Sets the rendering peer.
     */
    @Override
    public final void drawText(final ElementEditPartFactory g) {
        renderer = g;
    }

    /**
     * Sets the root node.
     */
    @Override
    public final void drawShape(final DrawingSurface model) {
        rootNode = model;
    }
}
