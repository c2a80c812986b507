package com.belretra.assortment.model;

/**
 * A table model whose rows can be inserted and removed, as undo and redo of row edits do.
 */
public interface IAssortmentTableModel {

   /** Inserts the row at the index. */
   void insertRow(TableRow row, int index);

   /** Removes the rows startRow to endRow, both included. */
   void removeRows(int startRow, int endRow);
}
