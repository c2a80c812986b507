/*
 * Adds handle management to a selection tool. Becoming active builds the handle list from
 * createHandleList and attaches each handle to the "Handle Layer". A state reset detaches the
 * handles again and drops the list. getAdapter offers a ListSource that reports each handle's
 * offset point.
 */
package esign;

import java.util.ArrayList;
import java.util.List;

public abstract class HandledFigure
extends SelectionTool2
implements Adaptable {
    public List handles;

    /**
     * Clearing first takes any previous handles off the handle layer before the new list
     * replaces them.
     */
    public final void initHandles() {
        this.clearHandles();
        DrawingSurface parent = this.findLayer("Handle Layer");
        this.handles = this.createHandleList();
        for (int i = 0; i < this.handles.size(); ++i) {
            // Each element must be a DrawingSurface here and a ToolProvider in getItems, or the
            // casts throw.
            parent.addChild((DrawingSurface)this.handles.get(i));
        }
    }

    public abstract List createHandleList();

    public final Object getAdapter(Class key) {
        if (key == ListSource.class) {
            return new ListSource(){

                public final List getItems() {
                    ArrayList list = new ArrayList();
                    if (HandledFigure.this.handles != null) {
                        for (int i = 0; i < HandledFigure.this.handles.size(); ++i) {
                            IntPoint p = ((ToolProvider)HandledFigure.this.handles.get(i)).getOffset();
                            // Handles without an offset are left out, so the returned list can be
                            // shorter than the handle list.
                            if (p == null) continue;
                            list.add(p);
                        }
                    }
                    return list;
                }
            };
        }
        return null;
    }

    @Override
    public final void onStateReset() {
        this.clearHandles();
    }

    public final void clearHandles() {
        // With no handles there is nothing to detach, so repeated resets do nothing.
        if (this.handles == null) {
            return;
        }
        DrawingSurface parent = this.findLayer("Handle Layer");
        for (int i = 0; i < this.handles.size(); ++i) {
            parent.removeChild((DrawingSurface)this.handles.get(i));
        }
        this.handles = null;
    }

    @Override
    public final void onStateActive() {
        this.initHandles();
    }
}
