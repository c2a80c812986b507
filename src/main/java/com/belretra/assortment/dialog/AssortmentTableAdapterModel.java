/*
 * Exposes a chosen subset of an AssortmentTableModel's columns, by name, through the sortable row
 * mapping of SortableTable. The constructor resolves each name once to a model column, and
 * getValueAt and sortByColumn go through both that column map and indexes, the sorted-to-model row
 * map.
 */
package com.belretra.assortment.dialog;

import com.belretra.assortment.model.AssortmentTableModel;

import esign.SortableTable;

public class AssortmentTableAdapterModel extends SortableTable {
	public String[] columnNames;

	public int keyColumn;

	public int[] modelColumns;

	public AssortmentTableModel model;

	public AssortmentTableAdapterModel(AssortmentTableModel model, String[] columnNames, int keyColumn) {
		super(model);
		this.model = model;
		this.columnNames = columnNames;
		this.keyColumn = keyColumn;
		modelColumns = new int[columnNames.length];
		
		for (int i=0;i<columnNames.length;i++)
			modelColumns[i] = model.getColumnIndex(columnNames[i]);
	}

	// Interface TableModel

	public final int getColumnCount() {
		return columnNames.length;
	}

	public final Object getValueAt(int row, int column) {
		return model.getValueAt(indexes[row], modelColumns[column]);
	}

	public final boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	// Sorts by the model column behind the adapter column

	public final void sortByColumn(int columnIndex, boolean isAscent) {
		super.sortByColumn(modelColumns[columnIndex], isAscent);
	}

	// Helper to get special data directly from the Adapter

	public final int findKeyRow(String key) {
		return findRowInColumn(key, columnNames[keyColumn]);
	}

	public final Object getKeyAt(int row) {
		return getValueAt(row, keyColumn);
	}

	public final int findRowInColumn(Object value, String columnName) {
		int modelColumnIndex = model.getColumnIndex(columnName);

		// Searches the underlying model from row 0, so the result is a model row, not a row of
		// this sorted view; getKeyAt, by contrast, takes a sorted row.
		return (model.indexOfValue(value, modelColumnIndex, 0));
	}

	public final int indexOfColumn(String columnName) {
		for (int i=0;i<columnNames.length;i++) {
			if (columnNames[i].equals(columnName))
				return i;
		}

		// No adapter column has that name.
		return -1;
	}
}
