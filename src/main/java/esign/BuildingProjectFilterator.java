/*
 * Supplies the texts a Glazed Lists text filter matches a building project against: its external
 * id, name, address fields and memo, added in that order. The object must be a BuildingProject, or
 * the cast throws.
 */
package esign;

import ca.odell.glazedlists.TextFilterator;

import java.util.List;

public final class BuildingProjectFilterator implements TextFilterator {
  /**
   * {@inheritDoc}
   * 
   * @see ca.odell.glazedlists.TextFilterator#getFilterStrings(java.util.List, java.lang.Object)
   */
  public void getFilterStrings(List pStrings,Object pObj) {
     BuildingProject project = (BuildingProject) pObj;
    
    pStrings.add(project.externalId);
    pStrings.add(project.name);
    pStrings.add(project.street);
    pStrings.add(project.postalCode);
    pStrings.add(project.city);
    pStrings.add(project.state);
    pStrings.add(project.country);
    pStrings.add(project.memo);
    
  }
}
