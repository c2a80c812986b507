package com.belretra.assortment.model;

import com.belretra.util.Log;

/**
 * TableCell.<br>
 * <br>
 * Represents one cell in a table.
 */
public class TableCell implements Cloneable {
   public Object value = null;
   public Object importValue = null;  // the value as originally imported
   public boolean editableByTrader = true;
   public boolean changed = false;

   public final boolean equals(Object object) {
      if (this == object)
         return true;

      // Exact class comparison: an instance of a subclass never equals a TableCell.
      if (object == null || object.getClass() != TableCell.class)
         return false;

      TableCell cell = (TableCell) object;

      // Null-safe comparison: two nulls match; otherwise equals decides.
      if (value != cell.value && (value == null || !value.equals(cell.value)))
         return false;

      if (importValue != cell.importValue && (importValue == null || !importValue.equals(cell.importValue)))
         return false;

      if (editableByTrader != cell.editableByTrader || changed != cell.changed)
         return false;

      return true;
   }

   /**
    * Copies references only, so a clone shares its value and importValue objects with the
    * original.
    */
   public final Object clone() {
      TableCell cell = new TableCell();

      cell.value = value;
      cell.importValue = importValue;
      cell.editableByTrader = editableByTrader;
      cell.changed = changed;

      return cell;
   }

   /** Returns the attribute with the given key; flags are returned as strings. */
   public final Object getValue(String key) {
      // Keys are case-sensitive; "importvalue" is all lowercase. Flags come back as "true" or
      // "false".
      if ("value".equals(key)) //$NON-NLS-1$
         return value;

      else if ("importvalue".equals(key)) // $NON-NLS-1$
         return importValue;

      else if ("editableByTrader".equals(key)) // $NON-NLS-1$
         return String.valueOf(editableByTrader);

      else if ("changed".equals(key)) // $NON-NLS-1$
         return String.valueOf(changed);

      else {
         Log.error("TableCell.getValue(key): unknown key '" + key + "'"); //$NON-NLS-1$//$NON-NLS-2$
         return null;
      }
   }

   /** Sets the attribute with the given key; optionally toggles the changed flag afterwards. */
   public final void setValue(String key, Object value, boolean undoCellChanges) {
      if ("value".equals(key)) //$NON-NLS-1$
         this.value = value;
      else if ("importvalue".equals(key)) // $NON-NLS-1$
         this.importValue = value;

      else if ("editableByTrader".equals(key)) // $NON-NLS-1$
         this.editableByTrader = Boolean.valueOf(value.toString()).booleanValue();

      else if ("changed".equals(key)) // $NON-NLS-1$
         this.changed = Boolean.valueOf(value.toString()).booleanValue();

      else
         Log.error("TableCell.setValue(key,value): unknown key '" + key + "'"); //$NON-NLS-1$//$NON-NLS-2$

      // Flips changed after any key is set, including "changed" itself: setting "changed" to
      // "true" with undoCellChanges true leaves it false.
      if (undoCellChanges)
         changed = !changed;
   }
}
