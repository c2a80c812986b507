/*
 * Gives a Glazed Lists text filter a record's label, source, target and note, so typed text
 * matches any of these four fields. The object must be a ModelRecord, or the cast fails.
 */
package esign;

import ca.odell.glazedlists.TextFilterator;

import java.util.List;

public final class ObjectFilterator implements TextFilterator {
  /**
   * {@inheritDoc}
   * 
   * @see ca.odell.glazedlists.TextFilterator#getFilterStrings(java.util.List,
   *      java.lang.Object)
   */
  public void getFilterStrings(List pStrings,Object pObject) {
    final ModelRecord obj = (ModelRecord) pObject;
    
    pStrings.add(obj.label);
    pStrings.add(obj.source);
    pStrings.add(obj.target);
    pStrings.add(obj.note);
  }
}
