package com.belretra.util;

/**
 * Keeps the undo history of the application's actions. The implementation the client creates
 * becomes the shared instance.
 */
public abstract class UndoManager {

	/**
	 * The shared undo manager.
	 */
	public static UndoManager instance;

	/** @return the shared undo manager, the one made last */
	public static UndoManager getInstance() {
		return instance;
	}

	/**
	 * The group that actions join while it is open, or null.
	 */
	public UndoManager currentGroup;

	/**
	 * Records the action, which has just been done.
	 */
	public abstract void performAction(UndoableAction action);

	/**
	 * Clears the undo history.
	 */
	public abstract void clear();

	/**
	 * @return true while an undo or redo runs
	 */
	public abstract boolean isBusy();

	/**
	 * Marks the document as saved or unsaved.
	 */
	public abstract void markSaved(boolean clean);

	/**
	 * Enables or disables undo and redo.
	 */
	public abstract void setEnabled(boolean enable);

	/**
	 * Records an action that has just been done in the shared undo manager.
	 */
	public static void addAction(UndoableAction action) {
		instance.performAction(action);
	}

}
