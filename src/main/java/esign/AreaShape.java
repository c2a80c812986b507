package esign;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Shape view of a polygon region kept in fixed point coordinates.
 */
public final class AreaShape implements java.awt.Shape, Cloneable {
  /**
   * Contours form a ring through next back to this region. Each contour's loops chain through next
   * to null, and each loop's vertices form a ring.
   */
  public PolygonRegion area;
  /**
   * Computed only in setArea, so it must be refreshed whenever area changes.
   */
  public Rectangle2D bounds;

  public AreaShape(PolygonRegion area2) {
    setArea(area2);
  }

  public final void setArea(PolygonRegion area2) {
    this.area = area2;
    // A null area gives an empty Rectangle as bounds.
    bounds = area2 != null ? computeBounds(area2, true) : new Rectangle();
  }

  /**
   * Describes the contours and vertices of this area shape.
   *
   * @return text listing the vertex coordinates of every contour
   */
  @Override
  public final String toString() {
    StringBuffer buf = new StringBuffer(super.toString());
    buf.append("[area=").append(area);
    if (area != null) {
      PolygonRegion t = area;
      do {
        PolygonShape2 b = t.loops;
        buf.append("[");
        do {
          buf.append("{");

          // Vertices are listed by walking prev, the reverse of the order AreaPathIterator emits.
          DoubleLinkNode v = b.head;
          do {
            buf.append("(");
            buf.append(PolygonRegion.fromFixed(v.x));
            buf.append(",");
            buf.append(PolygonRegion.fromFixed(v.y));
            buf.append(")");
          } while ((v = v.prev) != b.head);

          buf.append("}");
        } while ((b = b.next) != null);
        buf.append("]");

        if (t.next != area) {
          buf.append("->");
        }
      } while ((t = t.next) != area);
    }
    buf.append("]");
    return buf.toString();
  }

  /**
   * Only each contour's first loop contributes. With b false, only the first contour is measured.
   */
  public static final Rectangle2D computeBounds(PolygonRegion region, boolean b) {
    int minX = region.loops.minX;
    int maxX = region.loops.maxX;
    int minY = region.loops.minY;
    int maxY = region.loops.maxY;
    if (b) {
      // Starts at region.next and stops on reaching region again, since region was already counted
      // above.
      for (PolygonRegion contour = region; (contour = contour.next) != region; ) {
        if (contour.loops.minX < minX) {
          minX = contour.loops.minX;
        }
        if (contour.loops.maxX> maxX) {
          maxX = contour.loops.maxX;
        }
        if (contour.loops.minY < minY) {
          minY = contour.loops.minY;
        }
        if (contour.loops.maxY > maxY) {
          maxY = contour.loops.maxY;
        }
      }
    }
    Rectangle2D rect =new Rectangle2D.Double();
    rect.setFrameFromDiagonal(PolygonRegion.fromFixed(minX), PolygonRegion.fromFixed(minY),
        PolygonRegion.fromFixed(maxX), PolygonRegion.fromFixed(maxY));
    return rect;
  }

  /**
   * Returns the integer bounding box of this area.
   */
  public final Rectangle getBounds() {
    return bounds.getBounds();
  }

  /**
   * Returns the high precision bounding box of this area.
   */
  public final Rectangle2D getBounds2D() {
    // Returns the stored rectangle itself, so a caller that changes it changes this shape's
    // bounds.
    return bounds;
  }

  /**
   * Tests if a specified coordinate is inside the area boundary.
   * @param x the specified x coordinate
   * @param y the specified y coordinate
   */
  public final boolean contains(double x, double y) {
    // Requires a non-null area. The point is converted to fixed point before testing.
    return area.containsPoint(PolygonRegion.toFixed(x), PolygonRegion.toFixed(y));
  }

  /**
   * Tests if a specified Point2D is inside the area boundary. 
   * @param point2D the specified Point2D
   */
  public final boolean contains(Point2D point2D) {
    return contains(point2D.getX(), point2D.getY());
  }

  /**
   * Tests if the interior of this area intersects the interior
   * of a specified rectangular area.
   */
  public final boolean intersects(double x, double y, double w, double h) {
    // A null area or a null rectangle region makes this false.
    PolygonRegion b = PolygonRegion.rectangle(x, y, w, h);
    return area != null && b != null&&
        PolygonRegion.booleanOp(area, b, 1) != null;
  }

  /**
   * Tests if the interior of this area intersects the interior
   * of a specified <code>Rectangle2D</code>.
   */
  public final boolean intersects(Rectangle2D rect) {
    return intersects(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
  }

  /**
   * Tests if the interior of this area completely contains the
   * specified rectangle.
   */
  public final boolean contains(double x, double y, double w, double h) {
    // Unlike intersects, the rectangle is the first operand here.
    PolygonRegion b = PolygonRegion.rectangle(x, y, w, h);
    return area != null && b != null &&
        PolygonRegion.booleanOp(b, area, 2) == null;
  }

  /**
   * Tests if the interior of this area completely contains the
   * specified <code>Rectangle2D</code>.
   */
  public final boolean contains(Rectangle2D rect) {
    return contains(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
  }

  /**
   * Creates a <code>PathIterator</code> for the boundary of this area.
   * 
   * @param transform an optional <code>AffineTransform</code> to be applied to the area boundary.
   *  
   * @return a <code>PathIterator</code> that defines the boundary of this area.
   */
  public final PathIterator getPathIterator(AffineTransform transform) {
    return new AreaPathIterator(area, transform);
  }

  /**
   * Creates a flat <code>PathIterator</code> for the boundary of this area.
   * 
   * @param transform an optional <code>AffineTransform</code> to be applied to the area boundary.
   *  
   * @return a <code>PathIterator</code> that defines the flattened boundary of this area.
   */
  public final PathIterator getPathIterator(AffineTransform transform, double flatness) {
    return getPathIterator(transform); // the boundary is made of straight segments only
  }

  @Override
  public final Object clone() {
    // The clone wraps computeBoundary's result, and its bounds are computed afresh in the
    // constructor.
    return new AreaShape(area != null ? area.computeBoundary() : null);
  }
}
