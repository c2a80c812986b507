/*
 * Wraps a table cell renderer so that unselected rows alternate background colors: the delegate,
 * or the table's default renderer for the value's class, builds the component, and this class only
 * sets its background.
 */
package esign;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Striped cell renderer for enhanced readability of tabular data.
 */
public final class StripedCellRenderer implements TableCellRenderer {

    private Color oddColor, evenColor;

    private TableCellRenderer delegate = null;

    /**
     * Constructor. Null colors fall back to the table background,
     * a null delegate to the table's default renderer.
     */
    public StripedCellRenderer(final Color oddColor, final Color evenColor, final TableCellRenderer delegate) {
        this.delegate = delegate;
        this.oddColor = oddColor;
        this.evenColor = evenColor;
    }

    public final Component getTableCellRendererComponent(final JTable table, final Object value, final boolean selected, final boolean hasFocus, final int row, final int column) {
        // The table default is looked up per cell, and a null value uses the Object.class
        // renderer.
        final TableCellRenderer target = (delegate == null ? table.getDefaultRenderer(value == null ? Object.class : value.getClass()) : delegate);
        final Component c = target.getTableCellRendererComponent(table, value, selected, hasFocus, row, column);
        // Selected cells keep the colors the delegate gave them.
        if (selected) {
            return c;
        }
        // Rows 0, 2, 4 take evenColor and rows 1, 3 take oddColor; a null color is replaced by the
        // table background on first use and kept from then on.
        if (row % 2 == 0) {
            if (evenColor == null) {
                evenColor = table.getBackground();
            }
            c.setBackground(evenColor);
        } else {
            if (oddColor == null) {
                oddColor = table.getBackground();
            }
            c.setBackground(oddColor);
        }
        return c;
    }
}
