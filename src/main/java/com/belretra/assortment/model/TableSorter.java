package com.belretra.assortment.model;

import com.belretra.assortment.AssortmentConstants;
import com.belretra.assortment.DefaultAssortmentApp;
import com.belretra.assortment.Utilities;

import esign.EditUndoManager;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.logging.Logger;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumnModel;
import javax.swing.undo.StateEdit;
import javax.swing.undo.StateEditable;

/**
 * TableSorter is a decorator for TableModels;
 * adding sorting and filtering functionality to a supplied TableModel.
 * TableSorter does not store or copy the data in its TableModel;
 * instead it maintains a map which translates the view row index
 * to the row index of the TableModel.
 */

public class TableSorter 
    extends TableMap
    implements AssortmentConstants, StateEditable {
    private static Logger logger = Logger.getLogger("com.belretra.assortment.model.TableSorter");

    /* PUBLIC */

    /** View row to model row mapping */
    public int[] viewToModel;
    /**
     * Sorting columns of the model and whether their
     * sorting order is ascending
     */
    public SortingColumn[] sortingColumns = new SortingColumn[0];
    /**
     * if true, then the table filtered if any column filter
     * matching. (OR)
     * if false, then the table filtered if all column filters
     * matching. (AND)
     */

    public boolean isOrFilter = false;
    // cached value from model.getRowCount(), used to detect
    // row count changes the sorter was not informed of.
    public int rowCountRawModel = -1;

    /* PRIVATE */

    /**
     * true: sorting order is applied to table.
     */

    private boolean sortingEnabled = true;

    /**
     * Undo edit holding the state of this sorter (see storeState()).
     * Created in resetChanged() while an undo update is in progress,
     * posted and cleared in refresh().
     */
    private transient StateEdit stateEdit = null;

    /* CONSTRUCTORS */

    public TableSorter() {
    }

    public TableSorter(AssortmentTableModel model) {
        setModel(model);
    }

    /* METHODS */

    /**
     * Sets the model and rebuilds the view index.
     */
    @Override
    public final void setModel(AssortmentTableModel model) {
        super.setModel(model);
        // The model must be non-null; the view index is rebuilt from scratch, so any earlier view
        // order is discarded.
        refreshSorting();
    }

    public final int compareCells(TableRow row1, TableRow row2, int column, boolean ascending) {
        Object o1 = row1.getValue(column);
        Object o2 = row2.getValue(column);
        // Nulls sort before all other values when ascending and after them when descending; two
        // nulls compare equal.
        if(o1 == null && o2 == null) {
            return 0;
        } else if(o1 == null) {
            return ascending ? -1 : 1;
        } else if(o2 == null) {
            return ascending ? 1 : -1;
        }
        AssortmentTableColumn col = model.getColumn(column);
        int result = col.compareValues(o1, o2, true, true);
        return ascending ? result : -result;
    }

    /**
     * Compares model rows sequence based on sortingColumns.
     * @param row1 first row index
     * @param row2 second row index
     * @return if row1 > row2: result > 0;
     *         if row1 = row2: result = 0;
     *         if row1 < row2: result < 0
     *         Blank rows always sort after the others.
     */
    public final int compareModelRows(int row1, int row2) {
        TableRow r1 = model.getRow(row1);
        TableRow r2 = model.getRow(row2);
        // blank rows is always bigger than others !
        if(r2.isSameAs(model.blankRow)) {
            return -1;
        } else if(r1.isSameAs(model.blankRow)) {
            return 1;
        }
        // The first sorting column that differs decides; rows equal in all of them compare as 0.
        for(int i = 0; i < sortingColumns.length; i++) {
            int result = compareCells(r1, r2, sortingColumns[i].column, sortingColumns[i].ascending);
            if(result != 0) {
                return result;
            }
        }
        return 0;
    }

    /**
     * Rebuilds the view index: resets it to model order,
     * filters it and sorts it if sorting columns are set.
    */
    public final void refreshSorting() {
        rowCountRawModel = model.getRowCount();
        // Filtering and sorting start from model order, e.g. 4 model rows give [0, 1, 2, 3].
        viewToModel = new int[rowCountRawModel];
        for(int i = 0; i < rowCountRawModel; i++) {
            viewToModel[i] = i;
        }
        filterRows();
        if(sortingColumns.length > 0) {
            sort();
        }
    }

    /**
     * Rebuilds viewToModel with the rows that pass the column filters,
     * keeping the current view order first and appending the
     * remaining model rows.
     */
    private void filterRows() {
        int j = 0;
        // Both arrays are sized by the model, so every viewToModel entry must be a valid model row
        // index.
        int[] filtered = new int[model.getRowCount()];
        boolean[] selected = new boolean[model.getRowCount()];
        for (int i = 0; i < selected.length; i++) {
            selected[i] = false;
        }
        // A row is kept when isRowMatching returns false. Rows already in the view keep their
        // order, and selected stops the second pass adding them twice.
        for (int i = 0; i < viewToModel.length; i++) {
            if (! model.isRowMatching(viewToModel[i], isOrFilter)) {
                filtered[j++] = viewToModel[i];
                selected[viewToModel[i]] = true;
            }
        }
        // Kept model rows not yet in the view are appended in model order, e.g. view [3, 1] over 5
        // kept rows gives [3, 1, 0, 2, 4].
        for (int i = 0; i < selected.length; i++) {
            if ( !selected[i] && !model.isRowMatching(i, isOrFilter)) {
                filtered[j++] = i;
            }
        }
        viewToModel = new int[j];
        rowCountRawModel = model.getRowCount();
        System.arraycopy(filtered, 0, viewToModel, 0, j);
    }

    /**
     * Informing about a model change.
     * Rebuilds the view index on a full table change
     * if no view index exists yet, then forwards the event.
     */
    @Override
    public final void tableChanged(TableModelEvent e) {

        // Only a whole-table event (rows 0 to Integer.MAX_VALUE) rebuilds, and only while no view
        // index exists; otherwise the mapping is kept and the event just forwarded.
        if(e.getFirstRow() == 0 &&
            e.getLastRow() == Integer.MAX_VALUE &&
            (viewToModel == null || viewToModel.length == 0)) {
            refreshSorting();
        }
        super.tableChanged(e);
    }

    /**
     * Check model row count against the cached value.
     * If not equal, there must be an error
     * in programming.
     */
    public final void checkRowCount() {
        if (rowCountRawModel != model.getRowCount()) {
            logger.severe( "Sorter not informed of a change in model: " 
				    + rowCountRawModel + " -> " + model.getRowCount());
        }
    }

    /**
     * Sort row indexes based on column orders with the mergeSort() method.
     */
    public final void sort() {
        checkRowCount();
        // The clone gives mergeSort two arrays with equal contents, which its alternating
        // recursion needs.
        mergeSort(
            viewToModel.clone(), 
            viewToModel, 0, viewToModel.length);
    }

    /**
     * Standard mergeSort() algorithm
     * @param mergeArray a copy of viewToModel.
     * @param intoArray  viewToModel.
     * @param a start index (inclusive).
     * @param b end index (exclusive).
     */
    public final void mergeSort(int[] mergeArray, int[] intoArray, int a, int b) {
        if (b-a < 2) {
            return;
        }
        int mid = (a+b)/2;
        // Halves are sorted into mergeArray by swapping the array roles, then merged into
        // intoArray. E.g. a = 0, b = 5 gives mid = 2, halves [0, 2) and [2, 5).
        mergeSort(intoArray, mergeArray,  a,   mid);
        mergeSort(intoArray, mergeArray, mid,    b);
        int ai = a;
        int bi = mid;
        // For ranges of four or more, if the left half's last row is not after the right half's
        // first, the range is already ordered and is copied unchanged.
        if (b-a >= 4) {
            if (compareModelRows(mergeArray[mid-1], mergeArray[mid]) <= 0) {
                for (int i = a; i < b; i++) {
                    intoArray[i] = mergeArray[i];
                }
                return;
            }
        }
        for (int i = a; i < b; i++) {
            // Ties take the left row, so equal rows keep their previous order.
            if ((bi >= b) ||( (ai < mid)  && compareModelRows(mergeArray[ai], mergeArray[bi]) <=0)) {
                intoArray[i] = mergeArray[ai];
                ai++;
            } else {
                intoArray[i] = mergeArray[bi];
                bi++;
            }
        }
    }

    @Override
    public final Object getValueAt(int row,int column) {
        int modelRow = row;
        if(sortingEnabled) {
            // Row is a view row only while sorting is enabled; otherwise it is used as a model
            // row.
            modelRow = viewToModel[row];
        }
        return model.getValueAt(modelRow, column);
    }

    /**
     * Sets a cell value through the view index as one undoable edit.
     * Editing the last view row appends a new row to the model.
     * If sorting is disabled the value is passed to TableMap.
     * @param c the new value
     * @param row view table row.
     */
    @Override
    public final void setValueAt(Object c, int row, int column) {
	// Null values are logged and ignored; the cell keeps its value.
	if(c == null) {
	    logger.severe("TableSorter.setValueAt(" + row + ", " + column + "): " +
        "'null' value not allowed, using old value");
	    return;
	}
        if(!sortingEnabled) {
            super.setValueAt(c, row, column);
        } else {
            checkRowCount();
            // Rows past the view end are ignored without an undo entry.
            if(row >= viewToModel.length) {
                return;
            }
            // undo
            EditUndoManager undo = DefaultAssortmentApp.instance.undoManager;
            undo.beginUpdate();
            // Created before the change to hold the prior state; end() below captures the new one,
            // so undo restores both cell and view index.
            StateEdit stateEdit = new StateEdit(this);

            model.setValueAt(c, viewToModel[row], column);
            // Editing the last view row appends one model row as a new last view row. E.g. view
            // length 3 over 7 model rows: view row 3 maps to model row 7, and the model grows to
            // 8.
            if(row == getRowCount() - 1) {
                int oldRowCount = model.getRowCount();
                int oldViewRowCount = getRowCount();
                // A new array is built, since a stored undo state holds the previous array itself.
                int[] oldViewToModel = new int[getRowCount()+1];
                System.arraycopy(viewToModel, 0, oldViewToModel, 0, viewToModel.length);
                viewToModel = oldViewToModel;
                for(int i = 0; i < 1; i++) {
                    viewToModel[oldViewRowCount + i] = oldRowCount + i;
                    model.appendRow();
                }
                rowCountRawModel = model.getRowCount();
            }
            stateEdit.end();
            undo.postEdit(stateEdit);
            undo.endUpdate(Utilities.localize("TableSorter.undo.insert") + 
            " " + model.getColumn(column).name + ", " + 
            Utilities.localize("TableSorter.undo.row") + " " + ((row + 1)));
        }
    }

    /**
     * Number of sorting columns
     */
    public final int getSortingColumnCount() {
        return sortingColumns.length;
    }

    /**
     * Return the view sorting order
     * @param i sorting column index
     */
    public final boolean isSortingAscending(int i) {
        return sortingColumns[i].ascending;
    }

    /**
     * The sorting column identifier
     * @param i sorting column index
     */
    public final String getSortingColumnName(int i) {
        return model.getColumnIdentifier(sortingColumns[i].column);
    }

    /**
     * Sets the sorting columns and sorts the view as one undoable edit.
     */
    public final void setSortingColumns(String[] columnNames, boolean[] ascendings) {
        // undo
        EditUndoManager undo = DefaultAssortmentApp.instance.undoManager;
        undo.beginUpdate();
        StateEdit stateEdit = new StateEdit(this);

        // ascendings needs at least as many entries as columnNames.
        this.sortingColumns = new SortingColumn[columnNames.length];
        for (int i = 0; i < columnNames.length; i++) {
            this.sortingColumns[i] = new SortingColumn();
            this.sortingColumns[i].column = getColumnIndex(columnNames[i]);
            this.sortingColumns[i].ascending = ascendings[i];
        }
        // sort() reorders viewToModel in place; the copy leaves the array held by the StateEdit's
        // start state unchanged, so undo restores the old order.
        int[] viewToModelOriginal = new int[viewToModel.length];
        System.arraycopy(viewToModel, 0, viewToModelOriginal, 0, viewToModel.length);
        viewToModel = viewToModelOriginal;
        sort();

        // undo
        stateEdit.end();
        undo.postEdit(stateEdit);
        undo.endUpdate(Utilities.localize("TableSorter.undo.sortByColumns"));

        // Goes to TableMap directly, skipping the rebuild check in this class.
        super.tableChanged(new TableModelEvent(this));
    }

    /**
     * Removes the view rows rowFrom..rowTo from the model,
     * highest model index first, then refreshes the view.
     * If sorting is disabled the call is passed to TableMap.
     */
    @Override
    public final void swapRows(int rowFrom, int rowTo) {
        if(!sortingEnabled) {
            super.swapRows(rowFrom, rowTo);
        } else {
            // Captures the prior state, while an undo update is open, before any row is removed;
            // refresh() below posts it.
            resetChanged(false);
            // rowTo must be at least rowFrom - 1; rowTo == rowFrom - 1 removes nothing.
            int[] r = new int[rowTo - rowFrom + 1];
            for (int i = 0; i < r.length; i++) {
                r[i] = viewToModel[i + rowFrom];
            }
            // r array is sort descending
            for (int i = 0; i < r.length; i++) {
                for(int j = i + 1; j < r.length; j++) {
                    if(r[i] < r[j]) {
                        int temp = r[i];
                        r[i] = r[j];
                        r[j] = temp;
                    }
                }
            }
            // Highest model index first keeps lower indexes valid: for rows 2 and 5, removing 2
            // first would shift 5 to 4.
            for (int i = 0; i < r.length; i++) {
                // Indexes outside the model are logged and skipped; the rest are still removed.
                if (r[i] >= 0 && r[i] < model.getRowCount()) {
                    model.removeRows(r[i], r[i]);
                } else {
                    logger.severe("removeRows: row " + (i + rowFrom) + "[" + r[i] + "] not found.");
                }
            }
            refresh();
        }
    }

    /**
     * Searching in model for any field identical with a value
     *@param c  the search value
     *@param searchRectangle where to look
     *@param matchWhole Match the whole word (also if searching for a word in a multiword cell)
     *@param matchCase Match directly case sensitive
     *@param searchIfCellEditable Searching only in cells that is editable
     *@return position if found in form of a Point object, else null
     */
    public final Point findCell(Object c, Rectangle searchRectangle, boolean matchWhole, boolean matchCase, boolean searchIfCellEditable) {
        Point p = null;
        TableColumnModel columnModel = model.columnModel;
        // Both rectangle edges are inclusive, so height 0 searches one row; y is a view row.
        for(int y = searchRectangle.y; y <= searchRectangle.y + searchRectangle.height; y++) {
            TableRow row = model.getRow(viewToModel[y]);
            for(int x = searchRectangle.x; x <= searchRectangle.x + searchRectangle.width; x++) {
                // x is a view column mapped to its model column; the returned Point is in view
                // coordinates, first match row by row.
                int columnIndex = columnModel.getColumn(x).getModelIndex();
                if((searchIfCellEditable && !isCellEditable(y, columnIndex))) {
                    continue;
                }
                AssortmentTableColumn column = model.getColumn(columnIndex);
                int result = column.compareValues(c, row.getValue(columnIndex), matchWhole, matchCase);
                if(result == 0) {
                    return new Point(x, y);
                }
            }
        }
        return p;
    }

    @Override
    public final int getRowCount() {
        if(!sortingEnabled) {
            return super.getRowCount();
        }
        // Null until a model is set, as after the no-argument constructor.
        if (viewToModel == null) {
            return 0;
        }
        return viewToModel.length;
    }

    @Override
    public final boolean isCellEditable(int row, int column) {
        return model.isCellEditable(sortingEnabled ? viewToModel[row] : row, column);
    }

    /**
     * Inserting row to model.
     * The new model row is placed at view position i;
     * the sorting order is not applied at this time.
     * If sorting is disabled the call is passed to TableMap.
     */
    @Override
    public final void setRow(TableRow row, int i) {
        if(!sortingEnabled) {
            super.setRow(row, i);
        } else {
            int[] viewToModelOld = viewToModel;
            viewToModel = new int[viewToModel.length + 1];
            // i may be 0 to the view length; the new entry uses the model row count before the
            // append as model index and sorting is not reapplied.
            System.arraycopy(viewToModelOld, 0, viewToModel, 0, i);
            viewToModel[i] = model.getRowCount();
            System.arraycopy(viewToModelOld, i, viewToModel, i + 1, viewToModelOld.length - i);
            model.addRow(row);
            rowCountRawModel = model.getRowCount();
        }
    }

    /**
     * Records the current state in a StateEdit while an undo
     * update is in progress, then passes the call to TableMap.
     */
    @Override
    public final void resetChanged(boolean clearSelection) {
        // Created only while an undo update is open, before TableMap changes anything.
        if(DefaultAssortmentApp.instance.undoManager.getUpdateLevel() > 0) {
            stateEdit = new StateEdit(this);
        }
        super.resetChanged(clearSelection);
    }

    /**
     * Enables sorting, rebuilds the view index and posts
     * the pending state edit to the undo manager.
     */
    @Override
    public final void refresh() {
        super.refresh();
        sortingEnabled = true;
        refreshSorting();
        if(stateEdit != null) {
            // undo
            EditUndoManager undo = DefaultAssortmentApp.instance.undoManager;
            // Posted only if edits are pending; the field is cleared either way, so one edit is
            // never posted twice.
            if(undo.hasPendingEdits()) {
                stateEdit.end();
                undo.postEdit(stateEdit);
            }
            stateEdit = null;
        }
    }

    /**
     * Restore the state variables
     * from an undo operation table.
     */
    public final void restoreState(Hashtable state) {
        boolean refresh = false;
        if(state.containsKey("indexes")) {
            this.viewToModel = (int[])state.get("indexes");
            refresh = true;
        }
        if(state.containsKey("isOrFilter")) {
            this.isOrFilter = ((Boolean)state.get("isOrFilter")).booleanValue();
            refresh = true;
        }
        if(state.containsKey("sortingColumns")) {
            this.sortingColumns = (SortingColumn[])state.get("sortingColumns");
            refresh = true;
        }
        // rowCountRawModel alone does not notify listeners.
        if(state.containsKey("rowCountRawModel")) {
            this.rowCountRawModel = ((Integer)state.get("rowCountRawModel")).intValue();
        }
        if(refresh) {
            super.tableChanged(new TableModelEvent(this));
        }
    }

    /**
     * Store the state variables
     * into an undo operation table.
     */
    public final void storeState(Hashtable state) {
        if(viewToModel != null) {
            // Arrays are stored by reference, so later view index changes must go to a new array.
            state.put("indexes", this.viewToModel);
        }
        if(sortingColumns != null) {
            state.put("sortingColumns", sortingColumns);
        }
        state.put("isOrFilter", isOrFilter);
        state.put("rowCountRawModel", new java.lang.Integer(rowCountRawModel));

    }

    /**
     * A sortingColumns-array element.
     */
    static class SortingColumn {
	/**
	 * modelTable index
	 */
        public int column = 0;
	/**
	 * sorting order
	 */
	public boolean ascending = true;
    }
}
