/*
 * A table UI that paints only the rows and columns inside the clip. It asks the table's spanning
 * model which cell is visible at each position and how many columns that cell covers.
 */
package esign;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

public final class SpanningTableUI extends BasicTableUI {
	// table UI delegate that paints cells spanning several columns,
	// using the table's cell spanning model.

	@Override
	public final void paint(Graphics g, JComponent c) {
		Rectangle clip = g.getClipBounds();
		int firstRow = table.rowAtPoint(new Point(0,clip.y));
		int lastRow = table.rowAtPoint(new Point(0,clip.y + clip.height));
		// A clip reaching past the last row gives -1 from rowAtPoint, so painting continues to the
		// final row.
		if (lastRow < 0) lastRow = table.getRowCount() - 1;
		for (int rr = firstRow; rr <= lastRow; rr++) paintRow(rr, g);
	}
	private void paintRow(int row, Graphics g) {
		Rectangle clip = g.getClipBounds();
		for (int cc = 0; cc < table.getColumnCount(); cc++) {
			Rectangle rect = table.getCellRect(row, cc, true);
			if (rect.intersects(clip)) {
				int actual_cc = (
					(ScrollableTableBase)table).
					getTableCellSpanningModel().visibleCell(row, cc);
				paintCell(row, actual_cc, g, rect);
				// Skips the columns covered by the span: a span of 3 starting at column 2 paints
				// once, then the loop resumes at column 5.
				cc += ((ScrollableTableBase)table).
					getTableCellSpanningModel().span(row, actual_cc) - 1;
			}
		}
	}
	private void paintCell(
		int row, int col, Graphics g, Rectangle rect
	) {
		int ht = table.getRowMargin();
		int wd = table.getColumnModel().getColumnMargin();
		// Grid lines are drawn only when both horizontal and vertical lines are enabled.
		if (table.getShowHorizontalLines() &&
			table.getShowVerticalLines() ) {
			Color oc = g.getColor();
			g.setColor(table.getGridColor());
			g.drawRect(rect.x, rect.y, rect.width-1,rect.height-1);
			g.setColor(oc);
		}
		// Removes half of each margin on every side. A margin of 1 gives an offset of 0, yet the
		// size still shrinks by 1.
		rect.setBounds(
			rect.x + wd / 2, rect.y + ht / 2,
			rect.width - wd, rect.height - ht
		);
		// The cell being edited repositions the live editor component rather than painting a
		// renderer image.
		if (table.isEditing() &&
			table.getEditingRow() == row &&
			table.getEditingColumn() == col) {
			Component cmp = table.getEditorComponent();
			cmp.setBounds(rect);
			cmp.validate();
		} else {
			TableCellRenderer rr = table.getCellRenderer(row, col);
			Component cmp = table.prepareRenderer(rr, row, col);
			// The renderer is added to the renderer pane only if it has no parent yet.
			if (cmp.getParent() == null) rendererPane.add(cmp);
			rendererPane.paintComponent(
				g, cmp, table, rect.x, rect.y,
				rect.width, rect.height, true
			);
		}
	}
}
