/*
 * Callback with a single visit method that takes a DrawingSurface.
 */
package esign;

public interface Visitor3
{
  public void visit(DrawingSurface element);
}
