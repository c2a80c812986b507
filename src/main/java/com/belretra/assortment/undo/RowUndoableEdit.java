/*
 * Undoable insertion or removal of one row in an assortment table model. The insert flag, true
 * when the four-argument constructor is used, gives the direction of redo, and undo applies the
 * opposite. An edit built with false therefore removes the row on redo and puts the kept row back
 * at the same index on undo.
 */
package com.belretra.assortment.undo;

import com.belretra.assortment.model.IAssortmentTableModel;
import com.belretra.assortment.model.TableRow;

import esign.NamedUndoableEdit;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class RowUndoableEdit extends NamedUndoableEdit {

	private IAssortmentTableModel model;
	private TableRow row;
	private int index;
	private boolean insert;
	
	public RowUndoableEdit(IAssortmentTableModel model, TableRow row, int index, String name) {
		this(model, row, index, name, true);
	}
	
	public RowUndoableEdit(IAssortmentTableModel model, TableRow row, int index, String name, boolean addEdit) {
		super(name);
		this.model = model;
		this.row = row;
		this.index = index;
		this.insert = addEdit;
	}
	
	//
	// javax.swing.undo.UndoableEdit
	//
	@Override
	public final void redo() throws CannotRedoException {
		super.redo();
		applyChange(insert);
	}
	@Override
	public final void undo() throws CannotUndoException {
		super.undo();
		applyChange(!insert);
	}
	
	//
	// private
	//
	/** Inserts the row at the index, or removes the row at the index. */
	private void applyChange(boolean insert) {
		// Insertion re-adds the stored TableRow object at the index. Removal passes the index as
		// both arguments of removeRows.
		if(insert) {
			model.insertRow(row, index);
		}
		else {
			model.removeRows(index, index);
		}
	}

}
