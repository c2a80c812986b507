/*
 * A single-selection JTable over an AssortmentTableAdapterModel that sorts when a header is
 * clicked. configureTable installs the header listener, copies renderers and header values from
 * another table's same-named columns, and sizes columns from the first row. The click handler
 * keeps the selected item across a sort by going through the model's unsorted index.
 */
package com.belretra.assortment.dialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class AssortmentAdapterTable extends JTable {
	/**
	 * Model index of the last sorted column, or -1 before any sort.
	 */
	public int sortedColumn = -1;
	public boolean sortAscending = true;
	public AssortmentTableAdapterModel adapterModel;

	public AssortmentAdapterTable(AssortmentTableAdapterModel model, JTable table) {
		super(model);
		adapterModel = model;
		configureTable(table);
	}

	public final void configureTable(JTable table) {
		setShowGrid(false);
		setColumnSelectionAllowed(false);

		MouseAdapter mouseAdapter = new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				TableColumnModel columnModel = getColumnModel();
				int columnIndex = columnModel.getColumnIndexAtX(e.getX());
				int columnModelIndex = convertColumnIndexToModel(columnIndex);

				if (columnModelIndex == -1) {
					return;
				}

				int modifiers = e.getModifiers();
				// A plain click sorts a new column ascending and a shift-click descending;
				// clicking the sorted column again flips the direction whatever the modifiers.
				boolean b = (modifiers & InputEvent.SHIFT_MASK) == 0;

				if (sortedColumn == columnModelIndex) {
					b = !sortAscending;
				}

				// The selected row is turned into an unsorted index before sorting and back after,
				// so the same item stays selected.
				int unsortedIndex = getSelectedRow();

				if (unsortedIndex != -1) {
					unsortedIndex = adapterModel.toUnsortedIndex(unsortedIndex);
				}

				adapterModel.sortByColumn(columnModelIndex, b);

				if (unsortedIndex != -1) {
					int sortedIndex = adapterModel.toSortedIndex(unsortedIndex);
					changeSelection(sortedIndex, 0, false, false);
				}

				sortedColumn = columnModelIndex;
				sortAscending = b;
			}
		};

		JTableHeader tableHeader = getTableHeader();
		tableHeader.addMouseListener(mouseAdapter);
		getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		getSelectionModel().addListSelectionListener(this);

		TableColumnModel tableColumnModel = getColumnModel();

		String[] columns = adapterModel.columnNames;

		for (int col = 0; col < columns.length; col++) {
			// JTable.getColumn throws IllegalArgumentException if the source table has no column
			// with that identifier.
			TableColumn column = table.getColumn(columns[col]);

			TableColumn tableColumn = tableColumnModel.getColumn(col);
			tableColumn.setCellRenderer(column.getCellRenderer());
			tableColumn.setHeaderRenderer(column.getHeaderRenderer());
			tableColumn.setHeaderValue(column.getHeaderValue());
		}

		sizeColumnsToContent(this);
	}

	public final void sizeColumnsToContent(JTable table) {
		TableModel tableModel = table.getModel();
		int rowCount = tableModel.getRowCount();

		if (rowCount <= 0) {
			return;
		}

		TableColumnModel tableColumnModel = table.getColumnModel();

		int maxRowHeight = table.getRowHeight();

		// Only row 0 is measured: each column's width becomes its renderer's preferred width, and
		// the row height grows to the tallest renderer.
		for (int column = tableColumnModel.getColumnCount()-1; column >= 0; column--) {
			TableColumn tableColumn = tableColumnModel.getColumn(column);

			TableCellRenderer cellRenderer = tableColumn.getCellRenderer();

			// A column without its own renderer keeps its width.
			if (cellRenderer == null) {
				continue;
			}

			Object cellValue = tableModel.getValueAt(0, column);
			Component tableCellRendererComponent = cellRenderer.getTableCellRendererComponent(table, cellValue, false,
					true, 0, 0);

			Dimension preferredSize = tableCellRendererComponent.getPreferredSize();

			tableColumn.setPreferredWidth(preferredSize.width);

			maxRowHeight = Math.max(maxRowHeight, preferredSize.height);
		}

		table.setRowHeight(maxRowHeight);
	}

}
