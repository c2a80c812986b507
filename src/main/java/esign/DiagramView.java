/*
 * Diagram editor view that routes canvas input through its own CanvasController. The constructor
 * installs a DiagramEditPart as root, hands its primary figure to the controller as the tool, and
 * registers the shared WheelDispatcher. setZoomManager builds the ToolEventAdapter that the
 * controller uses as event handler and that setCursor forwards to. hookCanvas attaches the
 * controller and a focus listener to the canvas, and unhookCanvas detaches that listener.
 * getCommandAt and findPart hit-test points through the controller's default tool and map figures
 * back to edit parts via viewPropertyMap.
 */
package esign;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class DiagramView extends GraphicalEditor implements ChildNode, ActionProvider {
    /**
     * The field initializer runs before the constructor body, so initTools can already pass the
     * root figure to this controller.
     */
    public final CanvasController toolsHandler = createToolsHandler();
    public DrawingSurface rootFigure;
    public ToolEventAdapter cursorHandler;
    private FocusListener focusListener;

    public DiagramView() {
        initTools();
        addWheelHandler(MouseWheelDescriber.describe(0), WheelDispatcher.getInstance());
    }

    @Override
    public final void selectionChanged(EditPart part) {
        // The walk starts at the parent, so the part itself is never asked for the Marker4
        // adapter.
        if (part == null) {
            return;
        }
        for (EditPart editPart = part.getParent(); editPart != null; editPart = editPart.getParent()) {
            editPart.getAdapter(Marker4.class);
        }
    }

    @Override
    public final void setCursor(Cursor cursor) {
        // Until setZoomManager has run, cursorHandler is null and cursor requests are dropped.
        if (this.cursorHandler != null) {
            this.cursorHandler.setCustomCursor(cursor);
        }
    }

    public final void initTools() {
        setRootEditPart(new DiagramEditPart());
    }

    public final CanvasController createToolsHandler() {
        return new CanvasController();
    }

    @Override
    public final Component createCanvas(Container parent) {
        LightweightPanel canvas = new LightweightPanel();
        parent.add(canvas);
        setCanvas((Component) canvas);
        return this.canvas;
    }

    @Override
    public final void setZoomManager(InputDispatcher zoomToolsHandler) {
        super.setZoomManager(zoomToolsHandler);
        // Each call replaces any earlier adapter, both in this view and in the controller.
        this.cursorHandler = new ToolEventAdapter(zoomToolsHandler, this);
        this.toolsHandler.setEventHandlerImpl(this.cursorHandler);
    }

    public final void setRootFigure(DrawingSurface rootFigure) {
        this.rootFigure = rootFigure;
        this.toolsHandler.setTool(this.rootFigure);
    }

    @Override
    public final void setRootEditPart(ShapeElement part) {
        super.setRootEditPart(part);
        // The part must be an EdgeSource; its primary figure becomes the root figure.
        setRootFigure(((EdgeSource) part).getPrimary());
    }

    public final void onFocusGained(FocusEvent e) {
        // Both focus handlers do nothing while no focus part is set.
        if (this.focusPart != null) {
            this.focusPart.setActive(true);
        }
    }

    public final void onFocusLost(FocusEvent e) {
        if (this.focusPart != null) {
            this.focusPart.setActive(false);
        }
    }

    /**
     * The handle at the point: the figure hit there, the primary, connection and feedback layers
     * themselves left out. Returns null when no KeyedProvider is registered or the hit figure is
     * not a handle.
     */
    public final Command2 getCommandAt(IntPoint location) {
        KeyedProvider pg = (KeyedProvider) this.editPartRegistry.get(KeyedProvider.lookupKey);
        if (pg == null) {
            return null;
        }
        List layers = new ArrayList(3);
        layers.add(pg.resolve("Primary Layer"));
        layers.add(pg.resolve("Connection Layer"));
        layers.add(pg.resolve("Feedback Layer"));
        DrawingSurface found = this.toolsHandler.defaultTool.findChildrenAt(location.x, location.y, layers);
        if (found instanceof Command2) {
            return (Command2) found;
        }
        return null;
    }

    /**
     * Returns the edit part for the figure that findChildAt yields under a CollectionFilter built
     * from exceptionSet. That figure's nearest mapped edit part must also pass conditional, and a
     * null conditional accepts any mapped part. With no such part the root edit part is returned.
     */
    public final EditPart findPart(IntPoint location, Collection exceptionSet, NodeFilter conditional) {
        final NodeFilter conditional2 = conditional;
        DrawingSurface f = this.toolsHandler.defaultTool.findChildAt(location.x, location.y, new CollectionFilter(exceptionSet) {
            @Override
            public final boolean accepts(DrawingSurface figure) {
                EditPart editPart = null;
                // Climbs from the figure through its parents to the first one found in
                // viewPropertyMap, so an unmapped child counts as its nearest mapped ancestor's
                // part.
                while (editPart == null && figure != null) {
                    editPart = (EditPart) DiagramView.this.viewPropertyMap.get(figure);
                    figure = figure.getParent();
                }
                if (editPart == null || (conditional2 != null && !conditional2.accepts(editPart))) {
                    return false;
                }
                return true;
            }
        });
        EditPart part = null;
        // Same climb as in the filter, applied to the figure that was found.
        while (part == null && f != null) {
            part = (EditPart) this.viewPropertyMap.get(f);
            f = f.getParent();
        }
        if (part == null) {
            return getRootEditPart();
        }
        return part;
    }

    @Override
    public final void doInit() {
        this.toolsHandler.updateManager.reset();
    }

    @Override
    public final void hookCanvas() {
        super.hookCanvas();
        // The listener is kept in a field so unhookCanvas removes exactly this instance.
        this.toolsHandler.setComponent(this.canvas);
        this.canvas.addFocusListener(this.focusListener = new FocusListener() {
            public final void focusGained(FocusEvent e) {
                DiagramView.this.onFocusGained(e);
            }

            public final void focusLost(FocusEvent e) {
                DiagramView.this.onFocusLost(e);
            }
        });
    }

    @Override
    public final void unhookCanvas() {
        super.unhookCanvas();
        // The null check skips removal when no listener was added, and clearing the field keeps a
        // second unhook from removing again.
        if (this.focusListener != null) {
            this.canvas.removeFocusListener(this.focusListener);
            this.focusListener = null;
        }
    }
}
