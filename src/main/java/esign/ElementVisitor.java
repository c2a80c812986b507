package esign;

/**
 * ElementVisitor can visit elements in the visual element hierarchy and perform various jobs on
 * them.
 */
public class ElementVisitor {

  /**
   * Is called when visit starts. Override it for initializing objects and optimizing.
   * 
   * @param p params that will be used for all subsequent calls.
   */
  public void visitStart(RenderParams p) {
  }

  /**
   * Is called when visit ends. Override it for cleanups and optimizing.
   * 
   * @param p Last visit parameters.
   */
  public void visitEnd(RenderParams p) {
  }

  /**
   * Is called on the row of elements. Override this method for doing anything for rows.
   * 
   * @param p rendering parameters
   */
  public void visitRow(RenderParams p) {
  }

  /**
   * Is called on the element of row. Override this method for doing anything for row's elements.
   * 
   * @param p rendering parameters
   */
  public void visitCell(RenderParams p) {
  }

  /**
   * Is called for each element on line.
   * 
   * @param p rendering parameters
   */
  public void visitLine(RenderParams p) {
  }

  /**
   * Is called for each element on page.
   * 
   * @param p rendering parameters
   */
  public void visitPage(RenderParams p) {
  }

  /**
   * Is called after all pages have been visited.
   */
  public void visitDocument(Viewer viewer) {
  }

}
