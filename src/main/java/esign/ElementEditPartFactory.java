package esign;

/**
 * A callback for ElementEditPart creation and release.
 *
 */
public interface ElementEditPartFactory {
  /**
   * Edit parts are created and released per backing rectangle.
   */
  Graphics2 createEditPart(IntRectangle backing);
  void releaseEditPart(IntRectangle backing);
}
