package com.belretra.util;

import java.util.Vector;

/**
 * Actions done between begin() and end() as one undoable action: while the group is open, it is
 * the shared undo manager's current group and the actions that are recorded join it. Undo undoes
 * them in reverse order, a later execute does them again in their order; execute(true) records
 * the group itself.
 */
public class UndoableActionGroup extends UndoManager implements UndoableAction {

	public String description;

	/** the actions of the group, in the order they were done */
	public Vector actions = new Vector();

	/** the group that was open when this one began, or null */
	public UndoManager previousGroup;

	public boolean undone;

	public UndoableActionGroup(String description) {
		this.description = description;
	}

	/** Opens the group: the actions recorded from now on join it. */
	public void begin() {
		previousGroup = instance.currentGroup;
		instance.currentGroup = this;
	}

	/** Closes the group: the group open before it takes the actions again. */
	public void end() {
		instance.currentGroup = previousGroup;
	}

	public void performAction(UndoableAction action) {
		actions.add(action);
	}

	public void clear() {
		actions.clear();
	}

	public boolean isBusy() {
		return instance.isBusy();
	}

	public void markSaved(boolean clean) {
		instance.markSaved(clean);
	}

	public void setEnabled(boolean enable) {
		instance.setEnabled(enable);
	}

	public String getDescription() {
		return description;
	}

	public boolean canUndo() {
		return !undone;
	}

	public Object undo() throws Exception {
		for (int i = actions.size() - 1; i >= 0; i--) {
			((UndoableAction) actions.elementAt(i)).undo();
		}
		undone = true;
		return null;
	}

	/**
	 * Does the undone actions again; the first time they are done already.
	 * @param iRecord true to record the group in the shared undo manager
	 */
	public Object execute(boolean iRecord) throws Exception {
		if (undone) {
			for (int i = 0; i < actions.size(); i++) {
				((UndoableAction) actions.elementAt(i)).execute(false);
			}
		}
		undone = false;
		if (iRecord) {
			UndoManager.addAction(this);
		}
		return null;
	}

	public void dispose() {
		for (int i = 0; i < actions.size(); i++) {
			((UndoableAction) actions.elementAt(i)).dispose();
		}
	}
}
