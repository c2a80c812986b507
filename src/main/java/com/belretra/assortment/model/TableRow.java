/*
 * Holds one table row as an array of TableCell objects plus row-level creator and changed flags,
 * tied to the AssortmentTableModel whose columns and primary key give the cells their meaning.
 * setValue and setEditableByTrader return CellUndoableEdit objects for undo, while storeState and
 * restoreState carry only the row-level creator and changed fields. Change tracking works on two
 * levels, per-cell changed flags and the row's own flag, and clearChanges and hasChanges can limit
 * themselves to columns marked as price data. Methods that read column properties or the primary
 * key need the model field set first.
 */
package com.belretra.assortment.model;

import com.belretra.assortment.AssortmentConstants;
import com.belretra.assortment.DefaultAssortmentApp;
import com.belretra.assortment.undo.CellUndoableEdit;
import com.belretra.util.GUID;

import java.util.Hashtable;
import java.util.logging.Logger;

import javax.swing.undo.StateEditable;

/**
 * TableRow
 * <br>
 * A row of table cells belonging to an AssortmentTableModel.
 */
@SuppressWarnings("nls")
public class TableRow implements AssortmentConstants, Cloneable, StateEditable {

   static {
      Logger.getLogger("com.belretra.assortment.model.TableRow");
   }

   public TableCell[] cells;
   public GUID creator = null;

   public AssortmentTableModel model = null;
   /**
    * New rows start out marked as changed.
    */
   public boolean changed = true;

   public TableRow() {

   }

   public TableRow(int cellCount) {
      initCells(cellCount);
   }

   /**
    * Replaces any current cells with new empty ones.
    */
   public final void initCells(int cellCount) {
      // Any existing cells are discarded; a count of zero gives an empty array.
      cells = new TableCell[cellCount];
      for (int i = 0; i < cellCount; ++i)
         cells[i] = new TableCell();
   }

   /** Adds a new column */
   public final void appendCell(Object value) {
      // Existing cell objects are carried over by reference into an array one longer, so a row of
      // 3 cells gets its new cell at index 3.
      TableCell[] grow = cells;
      cells = new TableCell[grow.length + 1];

      System.arraycopy(grow, 0, cells, 0, grow.length);

      // Add new column
      cells[grow.length] = new TableCell();
      cells[grow.length].value = value;
   }

   public final Object getValue(int col) {
      // An index outside the array throws; a null slot reads as null rather than failing.
      TableCell cell = cells[col];
      if (cell == null)
         return null;

      return cell.value;
   }

   /**
    * A new cell is added on the fly if it does not exist.
    * 
    * @return Edit event, or null if the value did not change
    */
   public final CellUndoableEdit setValue(Object value, int col) {
      // Create new cell if not found
      if (cells[col] == null) {
         cells[col] = new TableCell();
      }

      // The edit is recorded when exactly one of the old and new values is null; when both are
      // null or they are equal, nothing changes and null is returned. Example: old "5", new "5"
      // gives null; old null, new "5" gives an edit.
      if ((value == null && cells[col].value != null)
         || (value != null && cells[col].value == null)) {
      } else if (value == null || cells[col].value == null || value.equals(cells[col].value))
         return null;

      // The edit is built before the assignment below, while the cell still holds its old value;
      // the third argument is the inverse of the cell's current changed flag.
      CellUndoableEdit tce =
         new CellUndoableEdit(cells[col], "value", cells[col].changed ? false : true); //$NON-NLS-1$

      cells[col].value = value;
      cells[col].changed = true;

      return tce;
   }

   public final boolean isEditable(int col) {
      // In a saveable application every cell is editable; otherwise the cell's own
      // editableByTrader flag decides.
      if (DefaultAssortmentApp.instance != null
         && DefaultAssortmentApp.instance.isSaveable())
         return true;

      else if (cells[col].editableByTrader) {
         return true;
      }

      return false;
   }

   public final CellUndoableEdit setEditableByTrader(boolean editable, int col) {
      // Created before the flag is assigned, so the edit sees the previous value.
      CellUndoableEdit tce = new CellUndoableEdit(cells[col], "editableByTrader"); //$NON-NLS-1$
      cells[col].editableByTrader = editable;

      return tce;
   }

   public final int getCellCount() {
      return cells.length;
   }

   /**
    * Removes change flag for all cells
    *
    * @return true - has changes was true
    */
   public final boolean clearChanges(boolean bAllAttribs) {
      // With bAllAttribs false, only cells in columns marked priceData are cleared and the row's
      // own flag is left alone; the result is true if any flag was cleared.
      boolean isCleared = false;

      for (int j = 0; j < cells.length; ++j) {
         if (cells[j] != null && cells[j].changed)
            if (bAllAttribs
               || model.getColumn(j).isPropertyTrue("priceData")) {
               cells[j].changed = false;
               isCleared = true;
            }
      }

      if (changed && bAllAttribs) {
         changed = false;
         isCleared = true;
      }

      return isCleared;
   }

   public final boolean isChanged(int iCol) {
      return cells[iCol].changed;
   }

   public final boolean hasChanges(boolean priceData) {
      for (int j = 0; j < cells.length; ++j) {
         // When priceData is true, only price columns count and the row flag is ignored; otherwise
         // any changed cell or the row flag counts.
         if (priceData && !model.getColumn(j).isPropertyTrue("priceData"))
            continue;

         if (cells[j].changed)
            return true;
      }

      return priceData ? false : changed;
   }

   public final boolean isNotAvailable() {
      int iCol = model.getColumnIndex("State");
      // True only when a State column exists and its KeyValueModel key is "notAvailable".
      return (iCol == -1 || !"notAvailable".equals(((KeyValueModel) getValue(iCol)).key)) ? false : //$NON-NLS-1$
         true;
   }

   public final String getPrimaryKeyString() {
      String s = "";
      IPrimaryKey pk = model.primaryKey;

      String[] keys = pk.extractKeys(this);
      for (int i = 0; i < keys.length; i++) {
         if (i > 0)
            s += ", "; // comma separator
         // Keys {"A","B"} produce "pk0=A, pk1=B".
         s = s + "pk" + i + "=" + keys[i];
      }

      return s;
   }

   ///////////////////////////////////////////////////////////////////////////
   // Implement StateEditable
   //

   /*
    * (non-Javadoc)
    * 
    * @see javax.swing.undo.StateEditable#restoreState(java.util.Hashtable)
    */
   public final void restoreState(Hashtable hash) {
      // Only keys present in the table are applied, so a missing creator entry keeps the current
      // one.
      if (hash.containsKey("creator"))
         creator = (GUID) hash.get("creator");

      if (hash.containsKey("changed"))
         changed = ((Boolean) hash.get("changed")).booleanValue();
   }

   /*
    * (non-Javadoc)
    * 
    * @see javax.swing.undo.StateEditable#storeState(java.util.Hashtable)
    */
   public final void storeState(Hashtable hash) {
      if (creator != null)
         hash.put("creator", creator);

      // changed is always stored, while creator is stored only when set.
      hash.put("changed", changed ? Boolean.TRUE : Boolean.FALSE);
   }

   ///////////////////////////////////////////////////////////////////////////
   // Implement Cloneable
   //

   public final Object clone() {
      TableRow row;

      try {
         // Instantiating the runtime class keeps subclasses as their own type; this needs an
         // accessible no-argument constructor, and on failure clone returns null.
         row = (TableRow) this.getClass().newInstance();
      } catch (Exception e) {
         return null;
      }

      row.model = model;
      row.initCells(cells.length);
      row.creator = creator;
      row.changed = changed;

      // The cells made by initCells are replaced with clones of this row's cells, so every slot
      // here must be non-null.
      row.cells = new TableCell[cells.length];
      for (int i = 0; i < cells.length; ++i)
         row.cells[i] = (TableCell) cells[i].clone();

      return row;
   }

   public final boolean isSameAs(TableRow row) {
      if (this == row)
         return true;

      // creator is compared by reference, not with equals.
      if (creator != row.creator || cells.length != row.cells.length)
         return false;

      for (int i = 0; i < cells.length; ++i) {
         if (!cells[i].equals(row.cells[i]))
            return false;
      }

      if (row.changed != changed)
         return false;

      return true;
   }

   public final boolean isEmpty() {
      for (int i = 0; i < cells.length; ++i)
         if (!isCellEmpty(i))
            return false;

      return true;
   }

   public final boolean isCellEmpty(int iCol) {
      Object value = getValue(iCol);
      // A value whose string form is empty also counts as empty.
      return (value == null || value.toString().length() == 0);
   }
}
