/*
 * Keeps a table's data as a Vector of TableRow objects alongside an array of column objects, with
 * a blank-row template whose cells hold each column's default value. addColumn extends the
 * template and every existing row together, so each row keeps one cell per column. Row appends,
 * removals and cell edits post undoable edits to the application's undo manager only while it is
 * inside an update. Events fire only while eventsEnabled is set: suspendEvents and resumeEvents
 * bracket bulk changes, and resumeEvents pads the table with blank rows and fires a single
 * data-changed event. The model also holds importers, column filter matching and primary-key row
 * lookup.
 */
package com.belretra.assortment.model;

import com.belretra.assortment.AssortmentConstants;
import com.belretra.assortment.DefaultAssortmentApp;
import com.belretra.assortment.DefaultColumnFormula;
import com.belretra.assortment.renderer.TextureCellRenderer;
import com.belretra.assortment.undo.CellUndoableEdit;
import com.belretra.assortment.undo.RowUndoableEdit;
import com.belretra.jdbc.IImporter;
import com.belretra.util.GUID;

import esign.EditUndoManager;

import java.util.EventListener;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

/**
 * Assortment version of the TableModel.
 *
 * Changes in respect to the original javax.swing.table.DefaultTableModel:
 * - Adjustable number of rows (does not require defining rows before initializing table model)
 */
public class AssortmentTableModel extends AbstractTableModel implements AssortmentConstants, IAssortmentTableModel {
    private static Logger logger = Logger.getLogger("com.belretra.assortment.model.AssortmentTableModel");
    public Vector rows = new Vector();
    private boolean eventsEnabled = true;
    public Vector importers = new Vector();
    public TableColumnModel columnModel;
    /**
     * Template row: new rows are clones of it, and any row for which isSameAs(blankRow) is true is
     * treated as blank by compaction, filtering and padding.
     */
    public TableRow blankRow;
    public AssortmentTableColumn columns[] = null;
    public Hashtable columnIndexes; // columnIdentifier (String) -> columnIndex (Integer)
    public String name = ""; // Table name
    public String id;
    public IPrimaryKey primaryKey; // Primary key(s) of the table model
    
    public AssortmentTableModel() {
        // Starts with 42 blank rows, which is the same minimum that resumeEvents keeps.
        this(42);
    }
    
    public AssortmentTableModel(int initialRowCount) {
        super();
        columns = new AssortmentTableColumn[0];
        columnIndexes = new Hashtable();
        
        // The template starts with no cells and gains one per addColumn call, so rows cloned here
        // before any column exists get their cells from addColumn's loop over rows.
        blankRow = new TableRow(0);
        blankRow.model = this;
        for (int i = 0; i < initialRowCount; i++) {
            rows.add(blankRow.clone());
        }
    }
    
    /**
     * Adds a column to this table model.
     */
    public final AssortmentTableColumn addColumn(String caption, String columnName, String columnIdentifier,
                                                 Object defaultValue, int modelIndex, int width) {
        // The array grows by one on each call. columnModel must be assigned before the first call,
        // because it is dereferenced below.
        AssortmentTableColumn oldColumns[] = columns;
        columns = new AssortmentTableColumn[oldColumns.length + 1];
        System.arraycopy(oldColumns, 0, columns, 0, oldColumns.length);
        columns[oldColumns.length] = new AssortmentTableColumn(modelIndex, width);
        columns[oldColumns.length].setHeaderValue(columnName);
        columns[oldColumns.length].setIdentifier(columnIdentifier);
        columns[oldColumns.length].editable = true;
        columns[oldColumns.length].name = caption;
        
        columnModel.addColumn(columns[oldColumns.length]);
        blankRow.appendCell(defaultValue);
        
        // getColumnIndex returns this modelIndex, which getColumn and getColumnName then use as an
        // array position. The two agree only when modelIndex equals the column's position in the
        // array.
        columnIndexes.put(columnIdentifier, new Integer(modelIndex));
        
        // Every existing row gets the default value appended, so rows stay aligned with the
        // template.
        for (int i = 0; i < rows.size(); i++) {
            ((TableRow) rows.elementAt(i)).appendCell(defaultValue);
        }
        
        return columns[oldColumns.length];
    }
    
    public final int getColumnCount() {
        // The count comes from the column model rather than the columns array, and is 0 while no
        // column model is set.
        return (columnModel != null ? columnModel.getColumnCount() : 0);
    }
    
    public final int getRowCount() {
        return rows.size();
    }
    
    public final void setRows(Vector rows) {
        // Replaces the whole row list as given; no blank rows are added here.
        this.rows = rows;
        if (eventsEnabled)
            fireTableDataChanged();
    }
    
    public final void addRow(TableRow newRow) {
        // A null row is ignored. The index fired is the new row's position at the end of the list.
        if (newRow != null) {
            int id = rows.size();
            rows.add(newRow);
            
            if (eventsEnabled)
                fireTableRowsInserted(id, id);
        }
    }
    
    public final void insertRow(TableRow newRow, int index) {
        // Vector.insertElementAt accepts indexes from 0 to the current size; any other index
        // throws.
        rows.insertElementAt(newRow, index);
        if (eventsEnabled)
            fireTableRowsInserted(index, index);
    }
    
    @Override
    public final String getColumnName(int columnIndex) {
        return columns[columnIndex].name;
    }
    
    public final String getColumnIdentifier(int columnIndex) {
        return (String) columns[columnIndex].getIdentifier();
    }
    
    public final int getColumnIndex(String columnIdentifier) {
        Integer intColumnIndex = null;
        // Returns -1 when the identifier was never added through addColumn.
        if ((intColumnIndex = (Integer) columnIndexes.get(columnIdentifier)) != null)
            return intColumnIndex.intValue();
        
        return -1;
    }
    
    public final AssortmentTableColumn getColumn(int columnIndex) {
        return columns[columnIndex];
    }
    
    /**
     * Returns all column IDs as a Vector that make use of a TextureCellRenderer (means have a Texture type).
     */
    public final Vector getTextureColumnIds() {
        Vector textureColumnIds = new Vector();
        for (int i = 0; i < getColumnCount(); i++) {
            // Texture columns are recognized by the renderer type set on the column, not by the
            // cell values.
            if (getColumn(i).getCellRenderer() instanceof TextureCellRenderer)
                textureColumnIds.add(getColumnIdentifier(i));
        }
        
        return textureColumnIds;
    }
    
    public final EditUndoManager getUndoManager() {
        // Returns null when no application instance exists; callers then record no undo edits.
        return (DefaultAssortmentApp.instance != null ? DefaultAssortmentApp.instance.undoManager : null);
    }
    
    /**
     * Appends a new blank row to the table model.
     */
    public final void appendRow() {
        EditUndoManager undoManager = getUndoManager();
        RowUndoableEdit undoableEdit;
        int index = getRowCount();
        TableRow newRow = (TableRow) blankRow.clone();
        rows.add(newRow);
        
        // Save edit for undo
        if (undoManager != null && undoManager.getUpdateLevel() > 0) {
            undoableEdit = new RowUndoableEdit(this, newRow, index, null);
            undoManager.postEdit(undoableEdit);
        }
        
        // While events are suspended, resumeEvents calls this repeatedly without firing a per-row
        // event.
        if (eventsEnabled)
            fireTableRowsInserted(index, index);
    }
    
    public final TableRow getRow(int rowIndex) {
        return (TableRow) rows.elementAt(rowIndex);
    }
    
    public final Object getValueAt(int rowIndex, int columnIndex) {
        // While events are suspended, an index at or past the row count returns the template's
        // default for that column instead of throwing. Reads during a bulk change therefore see
        // default values.
        return (!eventsEnabled && rowIndex >= getRowCount() ?
                blankRow.getValue(columnIndex) :
                ((TableRow) rows.get(rowIndex)).getValue(columnIndex));
    }
    
    @Override
    public final Class getColumnClass(int columnIndex) {
        // The column class is taken from the template's default value. A null default falls back
        // to Object.class from AbstractTableModel.
        Object value = blankRow.getValue(columnIndex);
        return (value != null ? value.getClass() : super.getColumnClass(columnIndex));
    }
    
    @Override
    public final boolean isCellEditable(int rowIndex, int columnIndex) {
        // A cell is editable only when both its row and its column allow editing.
        return (getRow(rowIndex).isEditable(columnIndex) &&
                columns[columnIndex].editable);
    }
    
    @Override
    public final void setValueAt(Object value, int rowIndex, int columnIndex) {
        if (this.logger.isLoggable(Level.FINE)) {
            logger.fine("Setting value at " + rowIndex + "," + columnIndex + " to " + value + " (an instance of " + (value != null ? value.getClass() : null) + ")");
        }
        
        // An index past the row list stores nothing, but a cell-updated event is still fired when
        // events are enabled.
        if (rowIndex < rows.size()) {
            EditUndoManager undoManager = getUndoManager();
            CellUndoableEdit undoableEdit;
            TableRow row = (TableRow) rows.get(rowIndex);
            
            // Group the cell change into a single undoable edit
            if (undoManager != null && undoManager.getUpdateLevel() > 0) {
                undoManager.beginUpdate();
            }
            
            // row.setValue returns the edit to record, or null when there is nothing to record.
            undoableEdit = row.setValue(value, columnIndex);
            
            // Save edit for undo
            if (undoManager != null && undoManager.getUpdateLevel() > 0) {
                // Closes the nested level opened above. After posting, endUpdate closes it;
                // decrementUpdate drops the level when there is nothing to post. Either way the
                // update level returns to its earlier value.
                if (undoableEdit != null) {
                    undoableEdit.captureNewValue();
                    undoManager.postEdit(undoableEdit);
                    undoManager.endUpdate((String) null);
                } else {
                    undoManager.decrementUpdate();
                }
            }
        }
        
        if (eventsEnabled)
            fireTableCellUpdated(rowIndex, columnIndex);
        
        if (this.logger.isLoggable(Level.FINE)) {
            // At FINE level, every cell of the table is logged after each edit.
            logger.fine("New value of data:");
            dumpRows();
        }
    }
    
    /**
     * Suspend firing events and (optionally) removing empty rows.
     */
    public final void suspendEvents(boolean compact) {
        eventsEnabled = false;
        // Compaction runs after events are turned off, so no row-deleted events fire for the
        // removed blank rows.
        if (compact)
            compactRows();
    }
    
    /**
     * Fires events and (if necessary) adds blank rows to the end of the table model.
     */
    public final void resumeEvents() {
        int blankRows = 0;
        
        // Count blank rows
        for (int i = 0; i < getRowCount(); i++) {
            // Blank rows are counted anywhere in the table, not only at the end.
            if (getRow(i).isSameAs(blankRow))
                blankRows++;
        }
        
        // Add required blank rows
        while (getRowCount() < 42 || blankRows == 0) {
            appendRow();
            blankRows++;
        }
        
        eventsEnabled = true;
        // One data-changed event replaces all the events skipped while suspended.
        fireTableDataChanged();
    }
    
    /**
     * Removes all blank rows.
     */
    public final void compactRows() {
        // Scans from the bottom. blankStart holds the lowest-numbered end of the current run of
        // blanks. For rows [A, blank, blank, B, blank], index 4 opens a run that B at 3 removes
        // via removeRows(4,4), then A at 0 removes rows 1 to 2, leaving [A, B]. When no run is
        // open, blankStart is -1 and the removal loop runs zero times.
        int blankStart = -1;
        int i;
        for (i = getRowCount() - 1; i >= 0; i--) {
            if (getRow(i).isSameAs(blankRow)) {
                if (blankStart == -1)
                    blankStart = i; // Found the start of blank row(s)
            } else {
                removeRows(i + 1, blankStart);
                blankStart = -1;
            }
        }
        
        // Remove leading blank row(s) if any
        if (blankStart != -1)
            removeRows(0, blankStart);
    }
    
    /**
     * Removes rows in the given range, including the start and end rows.
     */
    public final void removeRows(int startRow, int endRow) {
        EditUndoManager undoManager = getUndoManager();
        RowUndoableEdit undoableEdit;
        // Removes from the end of the range backwards, so the indexes still to be removed stay
        // valid. Both ends are inclusive, and startRow greater than endRow removes nothing.
        for (int i = endRow; i >= startRow; i--) {
            // Save edit for undo
            if (undoManager != null && undoManager.getUpdateLevel() > 0) {
                // Each removed row gets its own undo edit holding its index at the time of
                // removal.
                undoableEdit = new RowUndoableEdit(this, (TableRow) rows.elementAt(i), i, null, false);
                undoManager.postEdit(undoableEdit);
            }
            rows.remove(i);
        }
        
        if (eventsEnabled)
            fireTableRowsDeleted(startRow, endRow);
    }
    
    /**
     * Sets whether the column is released for trader.
     * @param isReleased
     * @param columnIndex
     */
    public final void setReleasedForTrader(boolean isReleased, int columnIndex) {
        // Save in the column itself
        columns[columnIndex].setProperty("isReleasedForTrader", Boolean.toString(isReleased));
    }
    
    /**
     * Returns whether the column is released for trader.
     * @param columnIndex
     */
    public final boolean isReleasedForTrader(int columnIndex) {
        // Get from the column itself
        return columns[columnIndex].isPropertyTrue("isReleasedForTrader");
    }
    
    public final void replaceImporter(IImporter oldImporter, IImporter importer) {
        int index;
        // The new importer takes the old one's position when the old one is found by equals;
        // otherwise it is appended.
        if ((index = importers.indexOf(oldImporter)) != -1)
            importers.set(index, importer);
        else
            importers.add(importer);
    }
    
    public final IImporter[] getImporters() {
        IImporter importer_array[] = new IImporter[importers.size()];
        // The returned array is separate from the list, so changing it does not change the model's
        // importers.
        importers.copyInto(importer_array);
        
        return importer_array;
    }
    
    public final IImporter getImporter(GUID guid) {
        for (int i = 0; i < importers.size(); i++) {
            IImporter importer;
            // Returns the first importer with an equal GUID, or null when none matches.
            if ((importer = (IImporter) importers.get(i)).getGuid().equals(guid))
                return importer;
        }
        
        return null;
    }
    
    public final int[] getDefaultSortColumns() {
        // A new array is built on each call; the default sort is by column 0 only.
        int order[] = { 0 };
        return order;
    }
    
    /**
     * Finds the first row whose primary keys match the given values.
     */
    public final TableRow findRow(String primaryKeyVals[]) {
        // Linear scan that uses primaryKey, so primaryKey must be set before calling. Blank rows
        // are tested like any other row.
        for (int i = 0; i < getRowCount(); i++) {
            TableRow row = getRow(i);
            if (primaryKey.matches(primaryKeyVals, row))
                return row;
        }
        
        return null;
    }
    
    /**
     * Checks the row against the column filters.
     * With isEqualCompare, returns true when the row matches *all* filtered columns (and at least one column
     * has a filter); otherwise returns true when any column filter matches. Blank rows never match.
     * @param rowIndex
     * @param isEqualCompare
     */
    public final boolean isRowMatching(int rowIndex, boolean isEqualCompare) {
        TableRow actualRow = (TableRow) rows.elementAt(rowIndex);
        // Blank rows never match, whatever filters are set.
        if (actualRow.isSameAs(blankRow))
            return false;
        
        // 1) Exclusive filters
        if (isEqualCompare) {
            boolean testedAny = false;
            // Columns without filters are skipped. With two columns where only column 1 is
            // filtered and it matches, the result is true; with no filtered columns, the result is
            // false.
            for (int col = 0; col < columns.length; col++) {
                if (columns[col].columnFilters.length > 0) {
                    if (columns[col].matchesAll(actualRow.getValue(col)))
                        testedAny = true; // At least one filter tested
                    else
                        return false; // Filter does not match, false immediately
                }
            }
            return testedAny;
        }
        // 2) Inclusive filters
        else {
            for (int col = 0; col < columns.length; col++) {
                // A column with no filters cannot match, because matchesAny over an empty array
                // returns false.
                if (columns[col].matchesAny(actualRow.getValue(col)))
                    return true;
            }
            return false;
        }
    }
    
    /**
     * Returns the row of the first match of the value.
     * @param requestedValue
     * @param col
     * @param start
     */
    public final int indexOfValue(Object requestedValue, int col, int start) {
        for (int row = start; row < rows.size(); row++) {
            // requestedValue must not be null because its equals is called. A start at or past the
            // row count returns -1.
            if (requestedValue.equals(getValueAt(row, col)))
                return row;
        }
        
        return -1;
    }
    
    /**
     * Copies contents to another table model.
     * @param assortmentTableModel
     */
    public final void copyTo(AssortmentTableModel assortmentTableModel) {
        // The target shares this model's column model, columns array and primary key object. It
        // gets its own clone of the template row and a shallow Hashtable clone of the column
        // indexes. Rows and importers are not copied.
        assortmentTableModel.columnModel = this.columnModel;
        assortmentTableModel.blankRow = (TableRow) this.blankRow.clone();
        assortmentTableModel.columns = this.columns;
        assortmentTableModel.columnIndexes = (Hashtable) this.columnIndexes.clone();
        assortmentTableModel.primaryKey = this.primaryKey;
        
        // Copy listeners
        EventListener eventListeners[] = this.getListeners(TableModelListener.class);
        // Only listeners that are DefaultColumnFormula instances are added to the target.
        for (int i = 0; i < eventListeners.length; i++)
            if (eventListeners[i] instanceof DefaultColumnFormula)
                assortmentTableModel.addTableModelListener((TableModelListener) eventListeners[i]);
    }
    
    private void dumpRows() {
        // Called only when FINE logging is enabled, because it reads every cell through
        // getValueAt.
        for (int row = 0, m = getRowCount(), n = getColumnCount(); row < m; row++) {
            logger.fine("    row " + row + ":");
            for (int column = 0 ; column < n; column++) {
                logger.fine("  " + getValueAt(row, column));
            }
            logger.fine("");
        }
        logger.fine("--------------------------");
    }
}
