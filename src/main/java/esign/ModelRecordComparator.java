package esign;

import java.util.Comparator;

/**
 * Sorts records by target, then by source.
 */
public final class ModelRecordComparator implements Comparator {
  /**
   * {@inheritDoc}
   * 
   * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
   */
  public int compare(final Object pOne,final Object pTwo) {
    // Two records compare by target first, with source breaking ties. Any pair involving another
    // type returns -1, in either argument order.
    if (pOne instanceof ModelRecord && pTwo instanceof ModelRecord) {
      final ModelRecord a = (ModelRecord) pOne;
      final ModelRecord b = (ModelRecord) pTwo;
      int i = 0;
      
      if ((i = a.target.compareTo(b.target)) == 0) {
        return a.source.compareTo(b.source);
      }
      
      return i;
    } else {
      return -1;
    }
  }
}
