package com.belretra.util;

/**
 * An action of the application that can be undone and done again.
 */
public interface UndoableAction {

	/**
	 * @return the text that names the action in the undo and redo menu items
	 */
	public String getDescription();

	/**
	 * @return true if the action may be undone now
	 */
	public boolean canUndo();

	/**
	 * Undoes the action.
	 */
	public Object undo() throws Exception;

	/**
	 * Does the action.
	 * @param iRecord true if the action is to be recorded for undo
	 */
	public Object execute(boolean iRecord) throws Exception;

	/**
	 * Releases what the action holds; it is not used again.
	 */
	public void dispose();

}
