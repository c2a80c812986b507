package esign;

/**
 * Interface implemented by connection owners.
 *
 */
public interface ShapeConnectionOwner extends PaintStyle {
  /**
   * Both anchors can be read; only the start anchor can be set here.
   */
  Vector3 getStartAnchor();
  Vector3 getEndAnchor();
  void setStartAnchor(Vector3 p);
}
