package esign;

/**
 * Provides a constant Margins value.
 */
public final class ConstantProvider extends AbstractCommandHandler {

  public Margins value;

  /**
   * Constructs a ConstantProvider with the given value.
   */
  public ConstantProvider(Margins anchor) {
    // The instance is kept as given and returned unchanged for every part.
    this.value = anchor;
  }

  /**
   * Constructs a ConstantProvider with a value built from the given width.
   */
  public ConstantProvider(int width) {
    // Convenience form that wraps the width in a new Margins.
    this(new Margins(width));
  }

  /* Returns the constant supplied in the constructor.
     The DrawingSurface parameter is ignored. */
  public final Margins getAnchor(DrawingSurface part) {
    return this.value;
  }

  /**
   * No-op
   */
  public final void applyState(DrawingSurface part, Graphics2 graphics, Margins preferredSize) {
  }

}
