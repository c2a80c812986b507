package com.belretra.assortment.model;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

/** Table model delegating to an AssortmentTableModel */
public class TableMap
   extends AbstractTableModel
   implements TableModelListener, IAssortmentTableModel {

   public AssortmentTableModel model;

   /**
    * Registers this map as a listener on every call, so the model's events are forwarded through
    * tableChanged.
    */
   public void setModel(AssortmentTableModel model) {
      if (this.model != null) {
         this.model.removeTableModelListener(this);
      }
      this.model = model;
      model.addTableModelListener(this);
   }

   /** @see javax.swing.table.TableModel#getValueAt(int, int) */
   public Object getValueAt(int row, int column) {
      return model.getValueAt(row, column);
   }

   /** @see javax.swing.table.TableModel#setValueAt(Object, int, int) */
   public void setValueAt(Object aValue, int row, int column) {
      model.setValueAt(aValue, row, column);
   }

   /** @see javax.swing.table.TableModel#getRowCount() */
   public int getRowCount() {
      // Only the row and column counts tolerate a null model; the other methods need setModel to
      // have been called.
      return (model == null) ? 0 : model.getRowCount();
   }

   /** @see javax.swing.table.TableModel#getColumnCount() */
   public final int getColumnCount() {
      return (model == null) ? 0 : model.getColumnCount();
   }

   /** @see javax.swing.table.TableModel#getColumnName(int) */
   public final String getColumnName(int col) {
      return model.getColumnName(col);
   }

   /** @see javax.swing.table.TableModel#getColumnClass(int) */
   public final Class getColumnClass(int col) {
      return model.getColumnClass(col);
   }

   /** @see javax.swing.table.TableModel#isCellEditable(int, int) */
   public boolean isCellEditable(int row, int col) {
      return model.isCellEditable(row, col);
   }


   /** @see AssortmentTableModel#insertRow(TableRow, int)*/
   public void setRow(TableRow row, int rowIndex) {
      model.insertRow(row, rowIndex);
   }

   /** @see AssortmentTableModel#removeRows(int, int)*/
   public void swapRows(int rowIndex1, int rowIndex2) {
      model.removeRows(rowIndex1, rowIndex2);
   }

   /** Inserts the row at the view index, as {@link #setRow} does. */
   public final void insertRow(TableRow row, int rowIndex) {
      setRow(row, rowIndex);
   }

   /** Removes the view rows startRow to endRow, as {@link #swapRows} does. */
   public final void removeRows(int startRow, int endRow) {
      swapRows(startRow, endRow);
   }

   /** @see AssortmentTableModel#getColumnIndex(String)*/
   public final int getColumnIndex(String columnName) {
      return model.getColumnIndex(columnName);
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.belretra.assortment.model.IAssortmentTableModel#getName()
    */
   public final String getName() {
      return model.name;
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.belretra.assortment.model.IAssortmentTableModel#setName(java.lang.String)
    */
   public final void setName(String name) {
      model.name = name;
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.belretra.assortment.model.IAssortmentTableModel#setDescription(java.lang.String)
    */
   public final void setDescription(String description) {
      // The description is kept in model.id; getDescription reads the same field, so the pair
      // round-trips.
      model.id = description;
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.belretra.assortment.model.IAssortmentTableModel#getDescription()
    */
   public final String getDescription() {
      return model.id;
   }

   /**
    * @see AssortmentTableModel#suspendEvents(boolean)
    */
   public void resetChanged(boolean initialChange) {
      // Only suspends the model's events, passing initialChange through; refresh resumes them.
      model.suspendEvents(initialChange);
   }

   public void refresh() {
      model.resumeEvents();
   }

   /* (non-Javadoc)
    * @see javax.swing.event.TableModelListener#tableChanged(javax.swing.event.TableModelEvent)
    */
   public void tableChanged(TableModelEvent e) {
      // Forwards the model's event object unchanged, so listeners see the wrapped model as its
      // source.
      fireTableChanged(e);
   }
}
