package esign;

import java.awt.Cursor;
import java.util.List;

// tracker selecting an edit part on mouse clicks
public class SelectTracker extends ControllerBase implements SubTool {

    // item being edited
    public EditPart item;

    // create tracker for editing
    public SelectTracker(EditPart node) {

        this.item = node;
    }

    // cursor for that state
    @Override
    public final Cursor getCursor() {

        // Only state 19 shows the drag cursor; every other state uses the base cursor.
        if (hasState(19))
            return getToolCursor();
        else
            return super.getCursor();
    }

    // name for display
    @Override
    public String getToolName() {

        return "Select Tracker";
    }

    // button released (1 and 3 are the mouse buttons handled)
    @Override
    public final boolean update(int button) {

        // updates attributes and selection
        if ((button == 3 ||
        		button == 1) && hasState(1)) {
            // Tracking is updated only in state 1, and only for buttons 1 and 3.
            updateTracking();
        }

        // Any button other than 1 clears flag 8 and resets the drag. Button 1 instead moves state
        // 1 to state 2.
        if (button != 1) {
            setState(8);

        	if (button == 3) {
        		setState(0x40000000);
        	}
            disposeNode();
        }
        else inStates(1, 2);

        // tool state changed
        return true;
    }

    // update state on button press
    @Override
    public boolean reset(int button) {

        // Only in state 2, reached via button-1 release. Otherwise the press is reported
        // unhandled.
        if (hasState(2)) {

            // update selection
            selectItem();

            // Flag 128 is set by updateTracking when no button was pressed.
            if (hasFlag(128)) openProperties();

            // add item to selection
            if (button == 1) {

                // Only selected items are revealed in the viewer.
                if (item.getChildCount() != 0)
                    ((EditorController)activeTool).reveal(item);
            }

            setState(0x40000000);
            return true;
        }
        return false;
    }

    // double click opens the editor
    @Override
    public final boolean onButtonReleased() {

        // do not open properties on every click
        setFlag(128, false);

        // Flag 64 is set before opening, so a following selectItem call leaves the selection
        // alone.
        setFlag(64, true);
        openEditor();
        return true;
    }

    // potential state for drag
    @Override
    public final boolean canComplete() {

        // Dragging is allowed only as a transition from state 2 to state 4.
        return inStates(2, 4);
    }

    // selection already handled?
    public final boolean isDragging() {
        return hasFlag(64);
    }

    // click on one item selects or adds to selection
    public final void updateTracking() {

        // items without children are selected immediately
        if (item.getChildCount() == 0) {
            // Leaf items are selected at once; the return skips the deferred-properties flag.
            selectItem();
            return;
        }

        // no button pressed, open properties later
        if (!getTracker().isBusy()) {

            setFlag(128, true);
        }
    }

    // open properties page for current selection
    public final void openProperties() {

        DirectEditTool manager = new DirectEditTool();

        manager.location = getCursorPoint();
    }

    // request opening the target node
    public final void openEditor() {

        DefaultComponent manager = new DefaultComponent();

        manager.location = getCursorPoint();
        manager.value = "open";
    }

    // selection operations depending on item
    public final void selectItem() {

        // do not change selection twice
        if (isDragging()) return;
        // Flag 64 is set before the change, so repeat calls return early until onActivate
        // clears it.
        setFlag(64, true);

        // currently selected items
        List list = getPointsCache();

        // toggle selection?
        if (getTracker().isConstrained()) {

            // With mouse-state flag 128 the item is toggled, not added.
            if (list.contains(item))
                ((GraphicalEditor)activeTool).removeSelected(item);
            else
                ((GraphicalEditor)activeTool).addSelected(item);
        }

        // add to selection, not replace selection
        else if (getTracker().isDragged())
            ((GraphicalEditor)activeTool).addSelected(item);

        // replace selection with this item
        else
            selectNode(item);
    }

    // reset modifiers and tracking flags
    @Override
    public final void onActivate() {

        super.onActivate();
        // Both tracking flags are cleared after the base reset, so the next click starts fresh.
        setFlag(64, false);

        setFlag(128, false);
    }

    /**
     * Drops the tracking and starts again.
     */
    public boolean cancel() {

        clearState();
        return true;
    }
}
