/*
 * Contract for an element's anchor margins, size, enabled flag and applying its state.
 */
package esign;

public interface ElementController {
  Margins getAnchor(DrawingSurface element);
  Dimension2 getSize(DrawingSurface element);
  boolean isEnabled();

  void applyState(DrawingSurface element, Graphics2 graphics, Margins anchor);
}
