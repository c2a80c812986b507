package esign;

/**
 * While active, the point at index is set to initial; the point it replaced is cached and restored
 * on deactivation.
 */
public final class ItemBinding2 extends NamedNode {

  /**
   * Index des Punktes in der Geometrie.
   */
  public int index;

  /**
   * Ursprungsposition des Punktes.
   */
  public IntPoint initial;

  /**
   * Zwischengespeicherter aktueller Punkt.
   */
  public IntPoint current;

  /**
   * Geometrie, in welcher der Punkt abgelegt ist.
   */
  public Quadrilateral context;

  /**
   * Speichert den aktuellen Punkt zwischen und setzt den Punkt auf seine
   * Ursprungsposition.
   */
  @Override
  public final void onActivate() {
    // Aktuellen Punkt zwischenspeichern
    current = context.points.getPoint(index);
    // Ursprungsposition setzen
    context.setPoint(index, initial);
  }

  /**
   * Delegates to onActivate, so both entry paths cache and reset in the same way. onDeactivate
   * needs one of them to have run first, or current is not set.
   */
  @Override
  public final void activate() {
    onActivate();
  }

  /**
   * Setzt den zwischengespeicherten Punkt wieder ein.
   */
  @Override
  public final void onDeactivate() {
    // Aktuellen Punkt wieder an Geometrie-Liste verankern
    context.setPoint(index, current);
  }
}
