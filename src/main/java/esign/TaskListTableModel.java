/*
 * Swing table model whose rows are IMarker objects in a Vector and whose columns are keyed by
 * strings. A cell is the row marker's value for the column key, and a header is the localized
 * "TaskList." plus the key. The default constructor takes MessagePanel.columnNames with an empty
 * vector. insertMarker places a marker at an index and fires a row insertion event.
 */
package esign;

import com.belretra.util.IMarker;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class TaskListTableModel extends AbstractTableModel {
    public String[] columnKeys;
    public Vector markers = new Vector();

    public TaskListTableModel() {
        this.columnKeys = MessagePanel.columnNames;
    }

    public TaskListTableModel(String[] columnKeys, Vector markers) {
        this.columnKeys = columnKeys;
        this.markers = markers;
    }

    public final int getColumnCount() {
        return this.columnKeys.length;
    }

    public final int getRowCount() {
        return this.markers.size();
    }

    @Override
    public final String getColumnName(int col) {
        return MessagePanel.localize("TaskList." + this.columnKeys[col]);
    }

    public final Object getValueAt(int row, int col) {
        return ((IMarker) this.markers.get(row)).get(this.columnKeys[col]);
    }

    private void resizeRows(int from, int to) {
        this.markers.setSize(getRowCount());
    }

    public final void addMarker(IMarker marker) {
        insertMarker(getRowCount(), marker);
    }

    public final void insertMarker(int index, IMarker marker) {
        // Vector.insertElementAt rejects an index beyond the current size; addMarker passes the
        // size to append.
        this.markers.insertElementAt(marker, index);
        resizeRows(index, index + 1);
        fireTableRowsInserted(index, index);
    }
}
