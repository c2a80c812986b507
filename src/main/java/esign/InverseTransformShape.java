/*
 * Rebuilds a path as a rectangle aligned with its line transform. The first point array is mapped
 * back through the inverse transform, and an axis-aligned w-by-h rectangle is built from its third
 * point. That rectangle is then mapped forward again into a polyline. A null or singular transform
 * falls back to the superclass path.
 */
package esign;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;

public final class InverseTransformShape extends PathEditPart {

   @Override
   public final Shape toModelPath(Shape opath) {
	   double[] a = this.getPathPoints(opath)[0];
       AffineTransform at = this.computeLineTransform(a);

       Shape res = null;
       if (at != null) {
           try {
               AffineTransform invat = at.createInverse();
               invat.transform(a, 0, a, 0, a.length / 2);
               // After the inverse mapping, the third point (a[4], a[5]) is taken as the far
               // corner, so the path needs at least three points.
               double w = a[4];
               double h = a[5];
               // For w=4 and h=2, the corners are (0,0), (4,0), (4,2), (0,2) before being mapped
               // forward.
               a = new double[] { 0, 0, w, 0, w, h, 0, h };
               at.transform(a, 0, a, 0, a.length / 2);
               res = ShapeUtils.pointsToPolyline(a);
           } catch (NoninvertibleTransformException ex) {
               // A singular transform falls back to the superclass
               // path.
               res = null;
           }
       }
       if (res == null) {
           res = super.toModelPath(opath);
       }
       return res;
   }
	
}
