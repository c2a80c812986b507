/*
 * Table cell editor that delegates to a per-row editor stored in editorsByRow, falling back to a
 * text-field DefaultCellEditor for rows that have none. getTableCellEditorComponent,
 * isCellEditable and shouldSelectCell choose currentEditor for the row in question. The value,
 * stop, cancel and listener methods go to whichever editor was chosen last, so one of those three
 * calls has to come first; until then currentEditor is null.
 */
package com.belretra.assortment.editor;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.Hashtable;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

public class EachRowEditor implements TableCellEditor {
	public Hashtable editorsByRow;
	public TableCellEditor currentEditor;
	public TableCellEditor defaultEditor;
	public JTable table;

	public EachRowEditor(JTable table) {
		this.table = table;
		this.editorsByRow = new Hashtable();
		this.defaultEditor = new DefaultCellEditor(new JTextField());
	}

	public final void setEditorForRow(int row, TableCellEditor editor) {
		// A later call for the same row replaces the earlier editor.
		this.editorsByRow.put(new Integer(row), editor);
	}

	public final Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int oRow,
			int oColumn) {
		TableCellEditor rowEditor = (TableCellEditor) this.editorsByRow.get(new Integer(oRow));
		this.currentEditor = rowEditor != null ? rowEditor : this.defaultEditor;
		return this.currentEditor.getTableCellEditorComponent(table, value, isSelected, oRow, oColumn);
	}

	public final Object getCellEditorValue() {
		return this.currentEditor.getCellEditorValue();
	}

	public final boolean stopCellEditing() {
		return this.currentEditor.stopCellEditing();
	}

	public final void cancelCellEditing() {
		this.currentEditor.cancelCellEditing();
	}

	public final boolean isCellEditable(EventObject event) {
		// non-mouse events (e.g. typing) fall back to the anchor row
		this.selectEditorForEvent(event instanceof MouseEvent ? (MouseEvent) event : null);
		return this.currentEditor.isCellEditable(event);
	}

	public final void addCellEditorListener(CellEditorListener list) {
		// The listener is added only to the current editor, so editors chosen later do not notify
		// it.
		this.currentEditor.addCellEditorListener(list);
	}

	public final void removeCellEditorListener(CellEditorListener list) {
		this.currentEditor.removeCellEditorListener(list);
	}

	public final boolean shouldSelectCell(EventObject event) {
		this.selectEditorForEvent(event instanceof MouseEvent ? (MouseEvent) event : null);
		return this.currentEditor.shouldSelectCell(event);
	}

	public final void selectEditorForEvent(MouseEvent event) {
		int row;
		if (event == null) {
			ListSelectionModel sm = this.table.getSelectionModel();
			// The anchor is -1 when nothing has been selected, and rowAtPoint gives -1 below the
			// last row; neither has an entry, so the default editor is used.
			row = sm.getAnchorSelectionIndex();
		} else {
			row = this.table.rowAtPoint(event.getPoint());
		}

		this.currentEditor = (TableCellEditor) this.editorsByRow.get(new Integer(row));
		if (this.currentEditor == null) {
			this.currentEditor = this.defaultEditor;
		}

	}
}
