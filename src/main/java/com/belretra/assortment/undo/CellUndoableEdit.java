/*
 * Records one property change of a table cell so it can be undone. Construction reads the old
 * value from the cell. The caller then changes the cell and calls captureNewValue. undo and redo
 * write the stored values back through setValue with the fireEvents flag, and addEdit folds later
 * edits of the same cell and property into this one.
 */
package com.belretra.assortment.undo;

import com.belretra.assortment.model.TableCell;

import esign.NamedUndoableEdit;

import javax.swing.undo.UndoableEdit;

public class CellUndoableEdit extends NamedUndoableEdit {

	private TableCell cell;
	private String propertyName;
	private Object oldValue, newValue;
	private boolean fireEvents = false;
	
	public CellUndoableEdit(TableCell cell, String propertyName) {
		super(null);
		reset(cell, propertyName, false);
	}
	public CellUndoableEdit(TableCell cell, String propertyName, boolean fireEvents) {
		super(null);
		reset(cell, propertyName, fireEvents);
	}
	
	/**
	 * Overwrites all state, so an instance can be reused. The cell must be non-null because its
	 * value is read at once, and newValue stays null until captureNewValue runs.
	 */
	public final void reset(TableCell cell, String propertyName, boolean fireEvents) {
		this.cell = cell;
		this.propertyName = propertyName;
		this.oldValue = cell.getValue(propertyName);
		this.newValue = null;
		this.fireEvents = fireEvents;
	}
	
	public final void captureNewValue() {
		this.newValue = cell.getValue(propertyName);
	}
	
	//
	// javax.swing.undo.UndoableEdit
	//
	@Override
	public final void undo() {
		super.undo();
		cell.setValue(propertyName, oldValue, fireEvents);
	}
	@Override
	public final void redo() {
		super.redo();
		cell.setValue(propertyName, newValue, fireEvents);
	}
	/** Merges a following edit of the same cell property into this one. */
	@Override
	public final boolean addEdit(UndoableEdit edit) {
		if(edit.getClass()==this.getClass()) {
			CellUndoableEdit cellEdit = (CellUndoableEdit)edit;
			// Cells are compared by identity. The merged edit keeps its own oldValue and takes the
			// later newValue, so one undo restores the value from before both changes.
			if(cell==cellEdit.cell && propertyName.equals(cellEdit.propertyName)) {
				newValue = cellEdit.newValue;
				return true;
			}
		}
		return false;
	}

}
