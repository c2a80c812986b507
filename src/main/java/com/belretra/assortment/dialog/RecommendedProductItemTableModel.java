package com.belretra.assortment.dialog;

import esign.NumericValue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table model dedicated to Recommended Products dialog items.
 */
public class RecommendedProductItemTableModel extends AbstractTableModel {

    public List rows;
    public int columnCount;

    /**
     * Constructs, for a specified number of columns.
     */
    public RecommendedProductItemTableModel(int columnCount) {
        super();
        this.columnCount = columnCount;
        this.rows = new ArrayList();
    }

    /**
     * Sets, replaces or clears all the entries.
     */
    public final void setRows(List list) {
        // The list must not be null. rows is emptied before the copy, and one data-changed event
        // covers any change in size.
        rows.clear();
        rows.addAll(list);
        this.fireTableDataChanged();
    }

    /**
     * Replaces entries. If the new list of data is larger than original, the
     * last one is used to find the new entries and generate inserted rows
     * events.
     */
    public final void replaceRowsAndNotifyInserted(List list) {
        int oldSize = rows.size();
        int newSize = list.size();
        rows.clear();
        rows.addAll(list);
        // Only growth is announced, as rows oldSize to newSize - 1; going from 3 to 5 rows
        // announces rows 3 and 4. An equal or smaller size fires no event.
        if (newSize > oldSize) {
            fireTableRowsInserted(oldSize, newSize - 1);
        }
    }

    /**
     * Removes some rows.
     */
    public final void removeRows(int[] deleteRows) {
        int row;
        int first = -1, last = -1;
        int deleted = 0;

        // Indices must be ascending, because each earlier removal shifts later rows down by one;
        // -1 entries are skipped. For {2, 3, 7} the list loses positions 2, 2 and 5, and events
        // fire for 2-3 then 5-5, each using the indices as they stand after the earlier events.
        for (int i = 0; i < deleteRows.length; i++) {
            if ((row = deleteRows[i]) != -1) {
                rows.remove(row - deleted);
                deleted++;
                if (first == -1) {
                    first = row;
                }

                if (last == -1) {
                    last = row;
                } else if (row == last + 1) {
                    last = row;
                } else {
                    int shift = deleted - 1 - (last - first + 1);
                    fireTableRowsDeleted(first - shift, last - shift);
                    first = row;
                    last = row;
                }
            }
        }
        if (first != -1 && last != -1) {
            int shift = deleted - (last - first + 1);
            fireTableRowsDeleted(first - shift, last - shift);
        }
    }

    // <implementation AbstractTableModel>
    /**
     * @return Number of columns.
     */
    public final int getColumnCount() {
        return columnCount;
    }

    /**
     * @return Number of data items.
     */
    public final int getRowCount() {
        return rows.size();
    }

    /**
     * @return Return value at requested location.
     */
    public final Object getValueAt(int rowIndex, int columnIndex) {
        // The column index is ignored, so every column of a row shows the same element; each row
        // must hold a NumericValue.
        NumericValue value = (NumericValue) rows.get(rowIndex);

        return value;
    }
}
// </implementation AbstractTableModel>
