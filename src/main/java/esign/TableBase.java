package esign;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * A table model that shows the rows of another model sorted by one column. The view row
 * <code>i</code> shows the model row <code>indexes[i]</code>; a click on a column header of a
 * table set up with {@link #addMouseListenerToHeaderInTable} sorts by that column.
 */
public class TableBase extends AbstractTableModel implements TableModelListener
{
  public TableModel model;
  /** model row of each view row */
  public int[] indexes = new int[0];
  /** the model column sorted by, -1 while unsorted */
  public int m_currentColumn = -1;
  public boolean m_ascending = true;

  public TableBase()
  {
  }

  public TableBase(TableModel model)
  {
    setModel(model);
  }

  /**
   * Shows the rows of the given model, unsorted until a column is chosen.
   */
  public void setModel(TableModel model)
  {
    this.model = model;
    model.addTableModelListener(this);
    reallocateIndexes();
    fireTableStructureChanged();
  }

  /**
   * Resets the view to the model's row order.
   */
  public void reallocateIndexes()
  {
    int rowCount = (model == null) ? 0 : model.getRowCount();
    indexes = new int[rowCount];
    for (int i = 0; i < rowCount; i++)
      indexes[i] = i;
  }

  /**
   * Sorts the view rows by the current column; the order of equal rows is kept.
   */
  public void sort(Object sender)
  {
    if (m_currentColumn < 0 || m_currentColumn >= getColumnCount())
      return;
    Integer[] rows = new Integer[indexes.length];
    for (int i = 0; i < rows.length; i++)
      rows[i] = new Integer(indexes[i]);
    java.util.Arrays.sort(rows, new java.util.Comparator()
      {
        public int compare(Object a, Object b)
        {
          int result = compareRowsByColumn(((Integer)a).intValue(), ((Integer)b).intValue(),
                                           m_currentColumn);
          return m_ascending ? result : -result;
        }
      });
    for (int i = 0; i < rows.length; i++)
      indexes[i] = rows[i].intValue();
  }

  /**
   * Compares two model rows in a column: null first, then by their natural order where both
   * values are of one comparable class, else by their text.
   */
  public int compareRowsByColumn(int row1, int row2, int column)
  {
    Object value1 = model.getValueAt(row1, column);
    Object value2 = model.getValueAt(row2, column);
    if (value1 == null || value2 == null)
      return (value1 == null ? 0 : 1) - (value2 == null ? 0 : 1);
    if (value1 instanceof Comparable && value1.getClass() == value2.getClass())
      return Integer.signum(((Comparable)value1).compareTo(value2));
    return Integer.signum(value1.toString().compareTo(value2.toString()));
  }

  /**
   * Sorts the view by a model column.
   */
  public void sortByColumn(int column, boolean ascending)
  {
    m_currentColumn = column;
    m_ascending = ascending;
    sort(this);
    fireTableChanged(new TableModelEvent(this));
  }

  /** @return the model row shown in the view row */
  public int toUnsortedIndex(int viewRow)
  {
    return indexes[viewRow];
  }

  /** @return the view row showing the model row, or -1 */
  public int toSortedIndex(int modelRow)
  {
    for (int i = 0; i < indexes.length; i++)
      if (indexes[i] == modelRow)
        return i;
    return -1;
  }

  /**
   * A click on a header sorts by its column, ascending; a click on the sorted column reverses it.
   */
  public MouseListener createMouseListener(final JTable table, final TableBase m)
  {
    return new MouseAdapter()
      {
        @Override
        public void mouseClicked(MouseEvent e)
        {
          int column = table.convertColumnIndexToModel(
            table.getColumnModel().getColumnIndexAtX(e.getX()));
          if (column != -1)
            m.sortByColumn(column, (m.m_currentColumn == column) ? !m.m_ascending : true);
        }
      };
  }

  public void addMouseListenerToHeaderInTable(JTable table)
  {
    table.setColumnSelectionAllowed(false);
    table.getTableHeader().addMouseListener(createMouseListener(table, this));
  }

  /**
   * The model changed: its rows are shown again in model order, sorted anew.
   */
  public void tableChanged(TableModelEvent e)
  {
    reallocateIndexes();
    sort(this);
    fireTableChanged(e);
  }

  public int getRowCount()
  {
    return indexes.length;
  }

  public int getColumnCount()
  {
    return (model == null) ? 0 : model.getColumnCount();
  }

  @Override
  public String getColumnName(int column)
  {
    return model.getColumnName(column);
  }

  @Override
  public Class getColumnClass(int column)
  {
    return model.getColumnClass(column);
  }

  public Object getValueAt(int row, int column)
  {
    return model.getValueAt(indexes[row], column);
  }

  @Override
  public boolean isCellEditable(int row, int column)
  {
    return model.isCellEditable(indexes[row], column);
  }

  @Override
  public void setValueAt(Object value, int row, int column)
  {
    model.setValueAt(value, indexes[row], column);
  }
}
