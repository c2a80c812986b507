/*
 * A JList used as a scroll pane row header that shows 1-based row numbers beside an
 * AbstractAssortmentTable. It shares the table's row selection model and listens to the table
 * model, so its length follows the table. Pressing a number selects that row, or a range with
 * Shift, across all columns. Cells are drawn by an inner renderer styled like the table header.
 */
package com.belretra.assortment.component;

import com.belretra.util.ApplicationConfig;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;

public class RowHeader
		extends JList
		implements TableModelListener, MouseListener {
	
	/**
	 * getSize returns this field, so the list shows 42 rows until the first table model event sets
	 * the real count.
	 */
	private int rowCount = 42; // initial value, updated on table changes
	private AbstractAssortmentTable table;
	
	public RowHeader(AbstractAssortmentTable table) {
		this.table = table;

		final int rowHeader_width = 50;
		this.setFixedCellWidth(rowHeader_width);
		// A cell height equal to the table's row height keeps the numbers level with the table
		// rows. It is read once here.
		this.setFixedCellHeight(table.getRowHeight());

		this.setCellRenderer(new _RowHeaderRenderer(table) );
		this.setBackground(ApplicationConfig.getColorProperty("secondaryColor3"));
		this.setModel(new AbstractListModel() {
			public final int getSize() { return rowCount; }
			public final Object getElementAt(int index) {
				// Adding 1 turns the zero-based list index into the 1-based row number shown.
				return new Integer(index + 1);
			}
		});
		// sync the same selection model
		setSelectionModel(table.getSelectionModel());

		// update the row count every time the table content changes
		table.getModel().addTableModelListener(this);
		addMouseListener(this);
		
		// copy action bindings from table itself
		getActionMap().put("cut", table.getActionMap().get("cut"));
		getActionMap().put("copy", table.getActionMap().get("copy"));
		getActionMap().put("paste", table.getActionMap().get("paste"));
	}
	
	public final void tableChanged(TableModelEvent e) {
		// getRowCount of the table counts view rows.
		rowCount = table.getRowCount();
		invalidate();
		repaint();
	}
	
	public final void mouseClicked(MouseEvent e) {
	}
	
	public final void mouseEntered(MouseEvent e) {
	}
	
	public final void mouseExited(MouseEvent e) {
	}
	
	public final void mousePressed(MouseEvent e) {
		Point p = e.getPoint();
		// The point is in list coordinates. It maps to the right table row because both share the
		// vertical scroll offset and the same row height.
		int row = table.rowAtPoint(p);
		
		if (row != -1) {
			// With Shift and a stored selectionRect, the range runs from the pressed row to the
			// rectangle's far edge. For a rect with y 5 and height 3, pressing row 2 selects 2 to
			// 8, and pressing row 9 selects 5 to 9.
			Rectangle selectionRect = table.selectionRect;
			if (selectionRect != null && e.isShiftDown()) {
				if (row < selectionRect.y) {
					table.getSelectionModel().setSelectionInterval(row, selectionRect.y + selectionRect.height);
				} else {
					table.getSelectionModel().setSelectionInterval(selectionRect.y, row);
				}
			} else {
				table.getSelectionModel().setSelectionInterval(row, row);
			}
			
			// Selecting every column makes the whole row appear selected.
			table.getColumnModel().getSelectionModel().setSelectionInterval(0, table.getColumnCount() - 1);
		}
	}
	
	public final void mouseReleased(MouseEvent e) {
	}
	
	class _RowHeaderRenderer
			extends JLabel
			implements ListCellRenderer {
		
		public _RowHeaderRenderer(JTable table) {
			JTableHeader header = table.getTableHeader();
			this.setOpaque(true);
			// The border, colors and font come from the table header, so the numbers look like
			// header cells.
			this.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
			this.setHorizontalAlignment(CENTER);
			this.setForeground(header.getForeground());
			this.setBackground(header.getBackground());
			this.setFont(header.getFont());
		}
		
		public final Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			// A null value renders as an empty label.
			this.setText(value == null ? "" : value.toString());
			return this;
		}
		
	}
	
}
