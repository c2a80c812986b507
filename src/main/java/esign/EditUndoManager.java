package esign;

import java.util.Vector;

import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;
import javax.swing.undo.UndoableEditSupport;

/**
 * This undo manager is fed by its own edit support. Edits posted outside an update arrive one by
 * one. Edits posted inside an update are grouped and arrive as one compound edit when the
 * outermost update ends.
 */
public class EditUndoManager extends UndoManager
{
	private EditSupport editSupport;

	/**
	 * This is null while the state matches the last clearPending. Otherwise it holds the edit
	 * whose undo or redo leads back to that state.
	 */
	private UndoableEdit pendingEdit;

	public boolean enabled=true;

	public boolean undoing=false;

	public EditUndoManager()
	{
		editSupport=new EditSupport(this);
		this.editSupport.addUndoableEditListener(this);
		this.pendingEdit=null;
	}

	public final void beginUpdate()
	{
		editSupport.beginUpdate();
	}

	public final void endUpdate(String des)
	{
		// at the outermost level a description adds a named edit before the
		// compound edit is closed
		if (des!=null && getUpdateLevel()==1)
		{
			postEdit(new NamedUndoableEdit(des));
		}
		editSupport.endUpdate();
	}

	public final void decrementUpdate()
	{
		// This closes one update level like endUpdate does. At level zero, though, the group is
		// ended and dropped without being posted, so its edits never become undoable.
		editSupport.endCompound();
	}

	public final void postEdit(UndoableEdit edit)
	{
		editSupport.postEdit(edit);
	}

	public final boolean hasPendingEdits()
	{
		EditGroup partialEdit;
		if ((partialEdit=editSupport.getCompoundEdit())!=null)
		{
			if (partialEdit.getEdits().size()>0)
			{
				return true;
			}
			return false;
		}
		return false;
	}

	public final int getUpdateLevel()
	{
		return editSupport.getUpdateLevel();
	}

	public boolean hasNoPending()
	{
		if (pendingEdit==null)
		{
			return true;
		}
		return false;
	}

	@Override
	public void undo() throws CannotUndoException
	{
		if (pendingEdit==null)
		{
			// the edit being undone marks the way back to the unmodified state
			pendingEdit=editToBeUndone();
		}
		else if (pendingEdit==editToBeUndone())
		{
			pendingEdit=null;
		}
		// The flag is true only while the superclass applies the edit, so listeners can tell
		// replayed changes from new ones.
		undoing=true;
		super.undo();
		undoing=false;
	}

	@Override
	public void redo() throws CannotRedoException
	{
		if (pendingEdit==editToBeRedone())
		{
			// when the pending edit is redone then unsave the pendingEdit
			pendingEdit=null;
		}
		else if (pendingEdit==null)
		{
			// the edit being redone marks the way back to the unmodified state
			pendingEdit=editToBeRedone();
		}
		undoing=true;
		super.redo();
		undoing=false;
	}

	@Override
	public final synchronized boolean canUndo()
	{
		// Disabling hides both undo and redo but keeps the stored edits.
		if (super.canUndo() && enabled)
		{
			return true;
		}
		return false;
	}

	@Override
	public final synchronized boolean canRedo()
	{
		if (super.canRedo() && enabled)
		{
			return true;
		}
		return false;
	}

	public void setEnabled(boolean bool)
	{
		this.enabled=bool;
	}

	public void clearPending()
	{
		pendingEdit=null;
	}

	/**
	 * Drops all undoable edits and makes the current state the unmodified one.
	 */
	public final void clear()
	{
		discardAllEdits();
		clearPending();
	}

	public final void addDummyEdit()
	{
		// No undo or redo can ever match this edit, so the state stays pending until clearPending.
		pendingEdit=new NamedUndoableEdit("dummy");
	}

	@Override
	public void undoableEditHappened(UndoableEditEvent event)
	{
		super.undoableEditHappened(event);
		if (pendingEdit==null)
		{
			// lastEdit is the edit just added by super. It is recorded only when nothing is
			// pending.
			pendingEdit=lastEdit();
		}
	}

	/** Edit support that exposes its open compound edit and can close it without posting it. */
	private static class EditSupport extends UndoableEditSupport
	{
		EditSupport(Object source)
		{
			super(source);
		}

		public final EditGroup getCompoundEdit()
		{
			return (EditGroup)this.compoundEdit;
		}

		@Override
		public final CompoundEdit createCompoundEdit()
		{
			return new EditGroup();
		}

		public final synchronized void endCompound()
		{
			updateLevel-- ;
			if (updateLevel==0)
			{
				this.compoundEdit.end();
				this.compoundEdit=null;
			}
		}
	}

	/** Compound edit that exposes its list of edits. */
	private static class EditGroup extends CompoundEdit
	{
		public final Vector getEdits()
		{
			return this.edits;
		}
	}
}
