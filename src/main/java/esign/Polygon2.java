/*
 * Polygon with double-precision vertices that implements Shape, stored as parallel x and y arrays
 * that grow by doubling. Bounds are cached: they are computed lazily from all points, widened in
 * place as points are added, and dropped when the points are replaced or the polygon is cloned.
 * Point containment uses its own even-odd crossing count, while the rectangle tests collect edges
 * into a Crossings object. The path iterator emits a move, one line for each further vertex, and a
 * close.
 */
package esign;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;

import sun.awt.geom.Crossings;

public final class Polygon2 implements Shape, Cloneable, Serializable {
   /**
    * Number of valid vertices; array entries at and beyond this index are spare capacity.
    */
   private int pointCount;
   private double[] xPoints;
   private double[] yPoints;
   /**
    * Cached bounding box; null means getBounds must recompute it from the points.
    */
   public Rectangle2D bounds;

   public Polygon2() {
      xPoints = new double[4];
      yPoints = new double[4];
      pointCount = 0;
   }

   /**
    * Copies only the first npoints entries, so later changes to the caller's arrays do not affect
    * the polygon; bounds stay null until first requested.
    */
   public Polygon2(double[] xpoints, double[] ypoints, int npoints) {
      if (npoints > xpoints.length || npoints > ypoints.length) {
         throw new IndexOutOfBoundsException("npoints > xpoints.length || npoints > ypoints.length");
      } else {
         pointCount = npoints;
         xPoints = new double[npoints];
         yPoints = new double[npoints];
         System.arraycopy(xpoints, 0, xPoints, 0, npoints);
         System.arraycopy(ypoints, 0, yPoints, 0, npoints);
      }
   }

   public final void computeBounds(double[] xpoints, double[] ypoints, int npoints) {
      // Min starts at the largest int value and max at the smallest, so the first point replaces
      // both. Example: points (1,2) and (4,6) give x 1, y 2, width 3 and height 4.
      double minX = 2.147483647E9D;
      double minY = minX;
      double maxX = -2.147483648E9D;
      double maxY = maxX;

      for(int i = 0; i < npoints; ++i) {
         double value = xpoints[i];
         minX = Math.min(minX, value);
         maxX = Math.max(maxX, value);
         value = ypoints[i];
         minY = Math.min(minY, value);
         maxY = Math.max(maxY, value);
      }

      bounds = new Rectangle2D.Double(minX, minY, maxX - minX, maxY - minY);
   }

   /**
    * Requires a cached box. Example: bounds (0,0,10,10) and point (-5,12) give x -5, width
    * 10+5=15, and height max(10,12)=12, resulting in (-5,0,15,12).
    */
   public final void expandBounds(double x, double y) {
      double bx = bounds.getX();
      double by = bounds.getY();
      double bw = bounds.getWidth();
      double bh = bounds.getHeight();
      double w, h;
      if (x < bx) {
         w = bw + (bx - x);
         bx = x;
      } else {
         w = Math.max(bw, x - bx);
      }

      if (y < by) {
         h = bh + (by - y);
         by = y;
      } else {
         h = Math.max(bh, y - by);
      }

      bounds.setRect(bx, by, w, h);
   }

   public final void addPoint(double x, double y) {
      // When full, both arrays grow to twice the count, or to 4 if that is larger, so an array
      // filled from zero length still gets room; for example, a count of 4 grows to 8.
      if (pointCount == xPoints.length) {
         double[] tmp = new double[Math.max(4, pointCount * 2)];
         System.arraycopy(xPoints, 0, tmp, 0, pointCount);
         xPoints = tmp;
         tmp = new double[Math.max(4, pointCount * 2)];
         System.arraycopy(yPoints, 0, tmp, 0, pointCount);
         yPoints = tmp;
      }

      xPoints[pointCount] = x;
      yPoints[pointCount] = y;
      ++pointCount;
      // A cached box is widened instead of recomputed; when none is cached, getBounds computes it
      // later from all points.
      if (bounds != null) {
         this.expandBounds(x, y);
      }

   }

   /**
    * Returns the internal arrays themselves, which may be longer than the point count.
    */
   public final double[][] getPoints() {
      return new double[][]{xPoints, yPoints};
   }

   /**
    * Adopts the given arrays directly and takes the x array's length as the point count, so the y
    * array must be at least that long; cached bounds are dropped.
    */
   public final void setPoints(double[] x, double[] y) {
      xPoints = x;
      yPoints = y;
      pointCount = xPoints.length;
      bounds = null;
   }

   /**
    * The cached double box is rounded outward to an integer Rectangle; an empty polygon gives an
    * empty Rectangle at the origin.
    */
   public final Rectangle getBounds() {
      if (pointCount == 0) {
         return new Rectangle();
      } else {
         if (bounds == null) {
            this.computeBounds(xPoints, yPoints, pointCount);
         }

         return bounds.getBounds();
      }
   }

   /**
    * Returns the integer-rounded box, which can be larger than the exact double bounds.
    */
   public final Rectangle2D getBounds2D() {
      return this.getBounds();
   }

   /** Even-odd test: counts edges crossed by a ray from the point towards negative x. */
   public final boolean contains(double x, double y) {
      // Fewer than three points enclose no area, and points outside the bounding box are rejected
      // before the edge loop runs.
      if (pointCount > 2 && getBounds().contains(x, y)) {
         int hits = 0;
         // Starting from the last vertex closes the ring, so the first edge runs from the last
         // point to the first.
         double lastx = xPoints[pointCount - 1];
         double lasty = yPoints[pointCount - 1];

         for(int i = 0; i < pointCount; ++i) {
            double curx = xPoints[i];
            double cury = yPoints[i];
            edge: {
               // Horizontal edges are skipped. The code counts crossings of a ray running towards
               // positive x, so an edge whose rightmost end is at or left of x cannot be hit.
               if (cury != lasty) {
                  double leftx;
                  if (curx < lastx) {
                     if (x >= lastx) {
                        break edge;
                     }

                     leftx = curx;
                  } else {
                     if (x >= curx) {
                        break edge;
                     }

                     leftx = lastx;
                  }

                  double fac;
                  double dy;
                  if (cury < lasty) {
                     // The half-open range, with the lower y included and the upper excluded,
                     // counts a vertex shared by two edges only once.
                     if (y < cury || y >= lasty) {
                        break edge;
                     }

                     // A point left of both ends of the edge is counted as a crossing without
                     // interpolating.
                     if (x < leftx) {
                        ++hits;
                        break edge;
                     }

                     fac = x - curx;
                     dy = y - cury;
                  } else {
                     if (y < lasty || y >= cury) {
                        break edge;
                     }

                     if (x < leftx) {
                        ++hits;
                        break edge;
                     }

                     fac = x - lastx;
                     dy = y - lasty;
                  }

                  // Compares x with the edge's x at height y. Example: for the edge (0,0) to
                  // (10,10) and the point (3,5), fac is 3 and the edge offset is 5/10*10=5; since
                  // 3<5 the crossing counts.
                  if (fac < dy / (lasty - cury) * (lastx - curx)) {
                     ++hits;
                  }
               }
            }

            lastx = curx;
            lasty = cury;
         }

         // An odd number of crossings means the point is inside.
         if ((hits & 1) != 0) {
            return true;
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   /**
    * A true result from accumulateLine stops the walk and yields null. After that, intersects
    * answers true and the rectangle contains test answers false. Callers check that pointCount is
    * greater than 0 before the last vertex is read.
    */
   private Crossings computeCrossings(double xlo, double ylo, double xhi, double yhi) {
      Crossings cross = new Crossings.EvenOdd(xlo, ylo, xhi, yhi);
      double lastx = xPoints[pointCount - 1];
      double lasty = yPoints[pointCount - 1];

      for(int i = 0; i < pointCount; ++i) {
         double curx = xPoints[i];
         double cury = yPoints[i];
         if (cross.accumulateLine(lastx, lasty, curx, cury)) {
            return null;
         }

         lastx = curx;
         lasty = cury;
      }

      return cross;
   }

   public final boolean contains(Point2D p) {
      return this.contains(p.getX(), p.getY());
   }

   public final boolean intersects(double x, double y, double w, double h) {
      if (pointCount > 0 && getBounds().intersects(x, y, w, h)) {
         Crossings cross;
         if ((cross = this.computeCrossings(x, y, x + w, y + h)) != null && cross.isEmpty()) {
            return false;
         } else {
            return true;
         }
      } else {
         return false;
      }
   }

   public final boolean intersects(Rectangle2D r) {
      return this.intersects(r.getX(), r.getY(), r.getWidth(), r.getHeight());
   }

   public final boolean contains(double x, double y, double w, double h) {
      if (pointCount > 0 && getBounds().intersects(x, y, w, h)) {
         Crossings cross;
         if ((cross = this.computeCrossings(x, y, x + w, y + h)) != null && cross.covers(y, y + h)) {
            return true;
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   public final boolean contains(Rectangle2D r) {
      return this.contains(r.getX(), r.getY(), r.getWidth(), r.getHeight());
   }

   public final PathIterator getPathIterator(AffineTransform transform) {
      return new PathIterator() {
         public Polygon2 polygon;
         public AffineTransform affine;
         public int index;

         {
            this.polygon = Polygon2.this;
            this.affine = transform;
         }

         public final int getWindingRule() {
            // 0 is the even-odd winding rule, which matches the crossing count used by contains.
            return 0;
         }

         public final boolean isDone() {
            if (Polygon2.getPointCount(this.polygon) == 0) {
               return true;
            } else {
               // The index runs one past the last vertex so that a close segment is emitted. For 3
               // points, indices 0 to 2 yield a move and two lines, and index 3 yields the close
               // code 4.
               return this.index > Polygon2.getPointCount(this.polygon);
            }
         }

         public final void next() {
            ++this.index;
         }

         public final int currentSegment(float[] coords) {
            if (this.index >= Polygon2.getPointCount(this.polygon)) {
               return 4;
            } else {
               coords[0] = (float)Polygon2.getXPoints(this.polygon)[this.index];
               coords[1] = (float)Polygon2.getYPoints(this.polygon)[this.index];
               // Each vertex is transformed on its own as it is read, and the polygon's stored
               // points are left unchanged.
               if (this.affine != null) {
                  this.affine.transform(coords, 0, coords, 0, 1);
               }

               return this.index == 0 ? 0 : 1;
            }
         }

         public final int currentSegment(double[] coords) {
            if (this.index >= Polygon2.getPointCount(this.polygon)) {
               return 4;
            } else {
               coords[0] = Polygon2.getXPoints(this.polygon)[this.index];
               coords[1] = Polygon2.getYPoints(this.polygon)[this.index];
               if (this.affine != null) {
                  this.affine.transform(coords, 0, coords, 0, 1);
               }

               return this.index == 0 ? 0 : 1;
            }
         }
      };
   }

   /**
    * Flatness is ignored because the path contains only straight segments.
    */
   public final PathIterator getPathIterator(AffineTransform transform, double flatness) {
      return this.getPathIterator(transform);
   }

   @Override
   public final Object clone() {
      Polygon2 p;
      try {
         p = (Polygon2)super.clone();
      } catch (CloneNotSupportedException e) {
         throw new InternalError();
      }

      // The arrays are duplicated so the clone's vertices are independent. Bounds are dropped
      // rather than shared, because expandBounds changes the cached object in place.
      p.xPoints = xPoints.clone();
      p.yPoints = yPoints.clone();
      p.bounds = null;
      return p;
   }

   /**
    * These read the live fields, so an iterator sees points added after it was created.
    */
   public static final int getPointCount(Polygon2 p) {
      return p.pointCount;
   }

   public static final double[] getXPoints(Polygon2 p) {
      return p.xPoints;
   }

   public static final double[] getYPoints(Polygon2 p) {
      return p.yPoints;
   }
}
