package esign;

/**
 * AnchorAlignment specifies at which fraction of VisualElement's size the anchor resides.
 */
public class AnchorAlignment implements Visitor3 {

  /**
   * Element to grab the size from.
   */
  public DrawingSurface element;

  /**
   * 0 means anchor sticks to the left edge, 1 - to the right.
   */
  private double horizontalAlign;

  /**
   * 0 means anchor sticks to the top edge, 1 - to the bottom.
   */
  private double verticalAlign;

  /**
   * Creates default AnchorAlignment.
   */
  public AnchorAlignment() {
    horizontalAlign = 0;
    verticalAlign = 0;
  }

  /**
   * Sets alignment from the element and side constant.
   * 
   * @param element to grab the size from
   * @param side constant
   */
  public AnchorAlignment(DrawingSurface element, int side) {
    this.element = element;
    // Bit 1 selects the top edge and bit 4 the bottom. Neither or both give the vertical centre,
    // 0.5.
    switch (side & 5) {
    case 1:
      verticalAlign = 0;
      break;
    case 4:
      verticalAlign = 1;
      break;
    default:
      verticalAlign = 0.5f;
    }

    // Bit 8 selects the left edge and bit 16 the right. Neither or both centre horizontally.
    switch (side & 0x18) {
    case 8:
      horizontalAlign = 0;
      return;
    case 16:
      horizontalAlign = 1;
      return;
    default:
      horizontalAlign = 0.5f;
      return;
    }
  }

  /**
   * Returns element's size.
   *
   * @return element's size
   */
  public IntRectangle getElementSize() {
    return element.getSelection();
  }

  /**
   * Positions element in relation to the another element.
   * 
   * @param element to align
   */
  public final void visit(DrawingSurface element) {
    DrawingSurface me = this.element;
    PreciseRect pr = new PreciseRect(getElementSize().resizedCopy(-1, -1));
    me.removeBoundsListener(pr);
    element.notifyRemoved(pr);
    // Grows the rectangle back by one in each direction after listeners are detached, restoring
    // the full size for positioning.
    pr.resize(1, 1);

    Dimension2 size = element.getSize();
    // Worked example: with a 100-wide area, horizontalAlign 1 and an element 21 wide, the left
    // edge (field y, see IntRectangle) moves by 100 - (21+1)/2 = 89, putting the element's centre
    // on the right edge.
    pr.y += (int) ((pr.width * horizontalAlign) - (size.width + 1) / 2);
    pr.x += (int) ((pr.height * verticalAlign) - (size.height + 1) / 2);
    pr.setSize(size);
    element.notifyAdded(pr);
  }
}
