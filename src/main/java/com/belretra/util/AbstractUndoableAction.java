/*
 * Base for undoable actions that keeps one undone flag: execute can register the action with
 * UndoManager and clears the flag, so canUndo stays true until setUndone(true), and redo is off
 * unless a subclass overrides it.
 */
package com.belretra.util;

public abstract class AbstractUndoableAction implements UndoableAction {

	private boolean undone;

	public void setUndone(boolean iUndone) {
		undone = iUndone;
	}

	public boolean isUndone() {
		return undone;
	}

	public abstract String getDescription();

	public boolean canUndo() {
		return !isUndone();
	}

	public boolean canRedo() {
		return false;
	}

	public String getString(String iKey) {
		return ApplicationConfig.instance.getLocalizedStringM(iKey);
	}

	public abstract Object undo() throws Exception;

	public Object redo() throws Exception {
		return null;
	}

	public Object execute(boolean iRecord) throws Exception {
		if (iRecord) {
			UndoManager.addAction(this);
		}
		// Clearing the flag here lets an action that was undone and is executed again be undone
		// once more.
		setUndone(false);
		return null;
	}

	public void dispose() {
	}

}
