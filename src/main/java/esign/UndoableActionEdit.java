/*
 * Adapts an UndoableAction to Swing's undo framework. Each undo or redo first lets
 * AbstractUndoableEdit check and flip its done state, then calls the action. A failure in the
 * action is logged but not rethrown, so the edit's state stays flipped. Undo needs both the action
 * and the base class to allow it.
 */
package esign;

import com.belretra.util.Log;
import com.belretra.util.UndoableAction;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public final class UndoableActionEdit extends AbstractUndoableEdit
{
	public UndoableAction action;

	//****************************
	// Constructor
	
	public UndoableActionEdit(UndoableAction p_Action)
	{
		action = p_Action;
	}
	
	@Override
	public final void die()
	{
		super.die();
		// Runs after super.die marks the edit dead, so the action's resources are released only
		// once the edit can no longer be used.
		action.dispose();
	}
		
	//****************************
	// Actions

	@Override
	public final void redo() throws CannotRedoException
	{
		// The base class throws CannotRedoException before the action runs if a redo is not
		// allowed.
		super.redo();
		
		try
		{
			action.execute(false);
		}
		catch (Exception e)
		{
			Log.severe(e);
		}
	}
	
	@Override
	public final void undo() throws CannotUndoException
	{
		super.undo();

		try
		{
			action.undo();
		}
		catch (Exception e)
		{
			Log.severe(e);
		}
	}


	//****************************
	// Extensions

	@Override
	public final boolean canRedo()
	{
		return super.canRedo();
	}
	
	@Override
	public final boolean canUndo()
	{
		return (action.canUndo() && super.canUndo());
	}
	
	@Override
	public final String getPresentationName()
	{
		// The action's own description is used as the label in undo and redo menus.
		return action.getDescription();
	}
}
