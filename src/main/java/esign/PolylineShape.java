/*
 * Keeps a polyline as a PointPath and draws it in writeFill through drawPolygon. containsPoint
 * tests a point against each segment within a tolerance taken from depth, then against child
 * surfaces. The bounds field caches getSelection and is set to null whenever the points change.
 */
package esign;

import java.util.List;

public class PolylineShape extends ShapeStyle {

   public PointPath points = new PointPath();

   /**
    * Scratch rectangle that containsPoint and isNearSegment overwrite on each call.
    */
   private static final IntRectangle HIT_PATH_CONTEXT = new IntRectangle();

   public PolylineShape() {
      setHasOutline(false);
      bounds = null;
   }

   public final void addPoint(IntPoint p) {
      points.addPoint(p);
      bounds = null;
      invalidate();
   }

   @Override
   public boolean containsPoint(int x, int y) {
      // Example: depth 6 gives a tolerance of 5, so the selection box is widened by 5 on each side
      // before any segment is tested.
      int tolerance = depth / 2 + 2;
      HIT_PATH_CONTEXT.setRect(getSelection());
      HIT_PATH_CONTEXT.inflated(tolerance, tolerance);
      if (!HIT_PATH_CONTEXT.contains(x, y)) {
         return false;
      }
      int[] coords = points.toArray();
      // Pairs consecutive points into segments, so x0,y0,x1,y1,x2,y2 gives two segments, and a
      // path with fewer than two points gives none.
      for (int i = 0; i < coords.length - 3; i += 2) {
         if (isNearSegment(coords[i], coords[i + 1], coords[i + 2],
               coords[i + 3], x, y, tolerance)) {
            return true;
         }
      }
      List children = this.children;
      for (int i = 0; i < children.size(); i++) {
         if (((DrawingSurface)children.get(i)).containsPoint(x, y)) {
            return true;
         }
      }
      return false;
   }

   /**
    * Checks whether a point lies within the tolerance of a line segment.
    */
   private boolean isNearSegment(int x1, int y1, int x2, int y2, int px,
         int py, int tolerance) {
      HIT_PATH_CONTEXT.setSize2(0, 0);
      HIT_PATH_CONTEXT.setLocation(x1, y1);
      HIT_PATH_CONTEXT.add(x2, y2);
      HIT_PATH_CONTEXT.inflated(tolerance, tolerance);
      if (!HIT_PATH_CONTEXT.contains(px, py)) {
         return false;
      }
      int distanceSq = 0;
      // Axis-aligned segments keep distanceSq at 0, so for them the inflated box test alone
      // decides. Example: segment (0,0)-(4,3) and point (0,5) give cross -20, and 400/25 gives 16,
      // so the distance is 4.
      if (x1 != x2 && y1 != y2) {
         int dx = x2 - x1, dy = y2 - y1, cross;
         cross = (px - x1) * dy - dx * (py - y1);
         distanceSq = (int)((long)cross * cross / (dx * dx + dy * dy));
      }
      if (distanceSq <= tolerance * tolerance) {
         return true;
      }
      return false;
   }

   @Override
   public void writeOutline(Graphics2 graphics) {
   }

   @Override
   public IntRectangle getSelection() {
      if (bounds == null) {
         // Pads the path's shape by half the depth on each side.
         bounds = points.getShape().inflatedCopy(depth / 2,
               depth / 2);
      }
      return bounds;
   }

   @Override
   public final boolean isTransparent() {
      return false;
   }

   @Override
   public void writeFill(Graphics2 graphics) {
      graphics.drawPolygon(points);
   }

   @Override
   public final void move(int dx, int dy) {
   }

   public final void setPoints(PointPath points) {
      clear();
      this.points = points;
      bounds = null;
      firePropertyChange("points", null, points);
      invalidate();
   }
}
