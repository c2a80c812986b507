/*
 * Sizes a table column to fit its contents. packColumn measures the header and the cell with the
 * longest text, then sets the larger of the two widths as the column's preferred width.
 */
package esign;

import java.awt.Component;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public final class TableViewerDialog extends JDialog {

	   static 
	   {
	        Logger.getLogger("com.belretra.jdbc.dialogs.TableViewer");
	   }

    public static final void packColumn(JTable table, int vColIndex) {
        
        if (table == null) 
            throw new IllegalArgumentException("table can't be null");
        // vColIndex is a view column index, checked against the table's column count.
        if ((vColIndex < 0) || (vColIndex >= table.getColumnCount())) 
            throw new IllegalArgumentException("invalid col " + vColIndex);
        JTableHeader tableHeader = table.getTableHeader();
        TableCellRenderer headerRenderer = null;
        if(tableHeader!=null)
        	headerRenderer = tableHeader.getDefaultRenderer();
        
        TableColumnModel columnModel = table.getColumnModel();
        TableModel dataModel = table.getModel();
        int max = -1;
        int nRow = dataModel.getRowCount();

        TableColumn tableColumn = columnModel.getColumn(vColIndex);

        // A column's own header renderer takes precedence over the header's default one. With
        // neither, the header adds no width and max stays -1.
        TableCellRenderer renderer = tableColumn.getHeaderRenderer();
        if (renderer == null) 
        	renderer = headerRenderer;
        if (renderer != null) 
        {
            Component comp = renderer.getTableCellRendererComponent(table, tableColumn.getHeaderValue(), false, false,-1, vColIndex);
            max = comp.getPreferredSize().width + 5;
        }

        Object value = null; 
        int longest = -1;
        String s = null;
        
        // The cell is picked by character count, not by measured width. On ties, the first one
        // found while scanning upward wins, which is the highest row.
        for (int nr = nRow - 1; nr >= 0; nr--) 
        {
            Object cell = table.getValueAt(nr, vColIndex);
            if (cell != null) 
            {
            	s = cell.toString();
                if (s != null) 
                {  
                	int len = s.length();
                	if(longest < len) {
                		value = cell;
                		longest = len;
                	}
                }
            }
        }
        
        //now find the width of the longest String object over this column
        TableCellRenderer cellRenderer = table.getCellRenderer(0, vColIndex);
        // The chosen value is rendered with row 0's renderer plus 10 pixels of padding. For
        // example, a header of 60+5=65 and a cell of 80+10=90 gives 90.
        max = Math.max(max, cellRenderer.getTableCellRendererComponent(table, value, false, false, -1, vColIndex).getPreferredSize().width + 10);
        
        if (max >=0)
            tableColumn.setPreferredWidth(max);
    }

}
