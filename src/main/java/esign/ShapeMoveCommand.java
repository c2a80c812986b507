package esign;

/**
 * A command to restore the location of a moved element.
 *
 */
public final class ShapeMoveCommand extends ModelViewElement {
  private IntPoint savedLocation;

  @Override
  public final void onActivate() {
    // The location is saved before removal so onDeactivate can restore it.
    savedLocation = view.points.getPoint(index);
    view.removePoint(index);
  }

  @Override
  public final void onDeactivate() {
    view.insertPoint(index, savedLocation);
  }
}
