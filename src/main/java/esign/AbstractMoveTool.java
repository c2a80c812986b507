package esign;

import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.util.List;

/**
 * Base class for tools that move the selected parts, with the mouse or the arrow keys.
 */
public abstract class AbstractMoveTool extends ControllerBase implements SubTool {

	/**
	 * Stores the state of the selected parts. 
	 */
	private AttributeHolder mover;

	public final Cursor getCursor() {
		return hasState(19) ? 
				getToolCursor() : super.getCursor(); 
	}
	
	/** Clears the selection feedback, applies pending changes and sets the flags again. */
	public void refresh() {
		// Selection feedback is removed before the pending changes are applied.
		clearSelection();
		applyPending();
		setState(1073741824);
	}
	
	/** Creates an AttributeHolder instance. */
	public AttributeHolder createState() {
		return new AttributeHolder();
	}

	/** Clears the selection and drops the state before activating the tool. */
	public void onActivate() {
		clearSelection();
		// The state is dropped, so getState creates a fresh one through createState.
		mover = null;
		super.onActivate();
	}

	/** 
	 * Clears the current selection. That is, executes
	 * any kind of feedback to the selection to return it to its original state. 
	 */
	public final void clearSelection() {
		if (!isUpdatePending())
			return;
		
		// The pending flag is cleared before the parts are reset. Calling again then returns at
		// once.
		setFlag(16, false);		
		List parts = getPointsCache();
		for (int i=0; i<parts.size(); i++) {
			EditPart part = (EditPart) parts.get(i);
			part.dispatchRequest(getState());
		}
	}

	/**
	 * Returns the local state (initialized lazily).  
	 */
	public final AttributeHolder getState() {
		if (null == mover) {
			mover = createState();
		}
		return mover;
	}
	
	/**
	 * Command 1 updates the move flags, any other command cancels the tool.
	 */
	public final boolean update(int command) {
		switch (command) {
			case 1: {
				inStates(1, 2);	
			} break;
			default : { 		
				setState(8);
				// The flags are set before cancel, which resets the tool state.
				cancel();
			}
		}
		return true;
	}

	public boolean reset(int reason) {
		if (inStates(4, 1073741824)) {
			clearSelection();
			applyPending();
		}
		return true;
	}

	public boolean onDragUpdate() {
		if (hasState(4)) {		
			// The state is synced before markSelected, so the feedback shows the current value.
			syncState();
			markSelected();		
			setCommand(getDefaultCommand());
		}
		return true;
	}
	
	/** 
	 * Returns if the mode is currently moving. 
	 */
	public final boolean canComplete(){
		return inStates(2, 4);
	}

	/**
	 * On cancel clears the results and resets the tool state. 
	 */
	public final boolean cancel() {
		clearSelection();
		setCommand(FalseNode.INSTANCE);
		return true;
	}

	/**
	 * Moves the current point with the arrow keys.
	 */
	public final boolean handleKeyPressed(KeyEvent event) {
	
		if (!matchesKey(event)) return false; 

		startPress();

		if (inStates(1, 32)) {
			// When these flags match, the state is reset to a copy of the current point before
			// moving.
			setAnchor(getCursorPoint());			
		}

		switch (event.getKeyCode()) {
			case KeyEvent.VK_LEFT: {
				int dx = -speed;
				// In right-to-left layouts the horizontal direction is swapped. Up moves toward a
				// smaller y.
				if (isRightToLeft()) dx = -dx;
				moveCursor(getCursorPoint().translated(dx, 0));
				break;
			}
			case KeyEvent.VK_UP:
				moveCursor(getCursorPoint().translated(0, -speed));
				break;
			case KeyEvent.VK_RIGHT: {
				int dx = speed;
				if (isRightToLeft()) dx = -dx;
				moveCursor(getCursorPoint().translated(dx, 0));
				break;
			}
			case KeyEvent.VK_DOWN:
				moveCursor(getCursorPoint().translated(0, speed));
				break;
			default:
				break;
		}

		// Any matching key is consumed, even one that is not an arrow.
		return true;
	}

	/**
	 * Ends the key press started in onKeyPressed.
	 */
	public final boolean handleKeyReleased(KeyEvent event) {
		if (matchesKey(event)) {
			resetPress();
			return true;
		}
		return false;
	}
	
	/**
	 * Returns whether the selection shows feedback that is not applied yet.
	 */
	public final boolean isUpdatePending() {
		return hasFlag(16);
	}
	
	/**
	 * Applies the pending changes.
	 */
	public final void applyPending() {
		executeCommand();
	}
	
	/** Shows feedback on all parts and marks the update as pending. */
	public final void markSelected() {
		List parts = getPointsCache();
		for (int i=0; i<parts.size(); i++) {
			EditPart part = (EditPart) parts.get(i);
			part.showFeedback(getState());
		}
		// The pending flag is set only after feedback is shown on every part. clearSelection
		// relies on it.
		setFlag(16, true);
	}
	
	public void syncState() {
		getState().value = getToolName();
	}
}
