package com.belretra.assortment;

import com.belretra.assortment.component.DefaultAssortmentTable;

import javax.swing.event.TableModelListener;

/**
 * A formula that computes a column of a table; it listens to the table's model and recomputes on
 * changes.
 */
public interface IColumnFormula extends TableModelListener {

  /**
   * Sets the table whose model the formula reads and writes.
   */
  void setTable(DefaultAssortmentTable table);
}
