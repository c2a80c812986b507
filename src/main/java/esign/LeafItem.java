package esign;

/**
 * An item that reports itself as not visible.
 */
final public class LeafItem
    extends AbstractBase {
  public LeafItem(String objectID) {
    super(objectID);
  }

  /**
   * This item is not visible.
   * @return false.
   */
  @Override
  final public boolean isVisible() {
    // This always reports not visible, whatever the base class holds.
    return false;
  }
}
