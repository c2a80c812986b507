package esign;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table model in which every column of a row shows the same item.
 */
public class ItemTableModel extends AbstractTableModel {

  public List items;

  /**
   * Only sets how many columns the table shows; every column returns the whole item.
   */
  public int columnCount;

  /**
   * Constructs an empty table model.
   */
  public ItemTableModel(int columnCount) {
    this.columnCount = columnCount;
    this.items = new ArrayList();
  }

  /**
   * Fully replaces the current items with the given list.
   */
  public void setItems(List items) {
    // The list is kept, not copied. Later changes to it are not reported unless an event is fired.
    this.items = items;
    this.fireTableDataChanged();
  }

  /**
   * Replaces the items with the given list and reports the rows beyond the
   * previous size as inserted.
   */
  public void itemsAdded(List items) {
    // Assumes the new list starts with the old items. Growing from 3 to 5 reports rows 3 to 4 as
    // inserted; shrinking reports nothing.
    int index0 = this.items.size();
    int index1 = items.size();
    this.items = items;
    if (index1 > index0) {
      this.fireTableRowsInserted(index0, index1 - 1);
    }
  }

  /**
   * Removes the items at the given indices, skipping -1 entries, and reports
   * each run of consecutive indices as deleted.
   */
  public void itemsRemoved(int[] indices) {
    // Indices must be ascending positions in the list before removal; chg shifts each one by the
    // removals already done. For {2, 3, 7} the removals happen at positions 2, 2 and 5, and the
    // deletions fire as 2-3 and then 5-5.
    int start = -1, last = -1, chg = 0, runChg = 0;
    int index;
    for (int i = 0; i < indices.length; i++) {
      if ((index = indices[i]) != -1) {
        if (start == -1) {
          start = index;
          runChg = chg;
        }
        if (last == -1) {
          last = index;
        } else if (index == last + 1) {
          last = index;
        } else {
          this.fireTableRowsDeleted(start - runChg, last - runChg);
          start = index;
          last = index;
          runChg = chg;
        }
        this.items.remove(index - chg);
        chg++;
      }
    }
    if ((start != -1) && (last != -1)) {
      this.fireTableRowsDeleted(start - runChg, last - runChg);
    }
  }

  /* (non-Javadoc)
   * @see javax.swing.table.TableModel#getColumnCount()
   */
  public int getColumnCount() {
    return this.columnCount;
  }

  /* (non-Javadoc)
   * @see javax.swing.table.TableModel#getRowCount()
   */
  public int getRowCount() {
    return items.size();
  }

  /* (non-Javadoc)
   * @see javax.swing.table.TableModel#getValueAt(int, int)
   */
  public Object getValueAt(int rowIndex, int columnIndex) {
    // The column is ignored; the row's item is the cell value.
    return this.items.get(rowIndex);
  }

  public Object getRealValueAt(int index, int columnIndex) {
    return this.items.get(index);
  }
}
