package esign;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Helpers for tables.
 */
public final class TableUtil
{
  /** space left on each side of the widest content */
  public static final int MARGIN = 2;

  /**
   * Sets the preferred width of a view column to the widest of its header and its cells.
   */
  public static final void packColumn(JTable table, int column)
  {
    TableColumn tableColumn = table.getColumnModel().getColumn(column);
    TableCellRenderer renderer = tableColumn.getHeaderRenderer();
    if (renderer == null)
      renderer = table.getTableHeader().getDefaultRenderer();
    Component component = renderer.getTableCellRendererComponent(
      table, tableColumn.getHeaderValue(), false, false, 0, 0);
    int width = component.getPreferredSize().width;
    for (int row = 0; row < table.getRowCount(); row++)
      {
        component = table.prepareRenderer(table.getCellRenderer(row, column), row, column);
        width = Math.max(width, component.getPreferredSize().width);
      }
    tableColumn.setPreferredWidth(width + 2 * MARGIN);
  }
}
