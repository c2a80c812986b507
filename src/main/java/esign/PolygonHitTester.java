/*
 * Hit-tests a closed polygon: points outside the selection rectangle fail at once, points inside
 * the outline pass, and otherwise a child surface containing the point makes it a hit. The outline
 * is stroked as a polyline and filled as a polygon.
 */
package esign;

import java.util.List;

public final class PolygonHitTester extends PolylineShape {
   @Override
   public final boolean containsPoint(int x, int y) {
      if (!this.getSelection().contains(x, y)) {
         return false;
      } else {
         // even-odd crossing test against the closed outline
         boolean inside = false;
         int[] coordinates;
         int length;
         // points holds flattened x,y pairs, so more than 3 ints means at least two vertices; prev
         // starts at the last vertex to close the ring.
         if ((length = (coordinates = this.points.toArray()).length) > 3) {
            int prevX = coordinates[length - 2];
            int prevY = coordinates[length - 1];
            int i = 0;

            while(i < length) {
               int curX = coordinates[i++];
               int curY = coordinates[i++];
               // Half-open y ranges keep a shared vertex from counting twice. For square
               // (0,0),(10,0),(10,10),(0,10) and point (5,5), only the edge at x=0 gives a
               // positive cross product, so inside ends true.
               if (prevY <= y && y < curY && this.crossProduct(curX, curY, prevX, prevY, x, y) > 0) {
                  inside = !inside;
               }

               if (curY <= y && y < prevY && this.crossProduct(prevX, prevY, curX, curY, x, y) > 0) {
                  inside = !inside;
               }

               prevX = curX;
               prevY = curY;
            }

            if (inside) {
               return true;
            }
         }

         List children = this.children;

         for(int i = 0; i < children.size(); ++i) {
            if (((DrawingSurface)children.get(i)).containsPoint(x, y)) {
               return true;
            }
         }

         return false;
      }
   }

   private int crossProduct(int x1, int y1, int x2, int y2, int px, int py) {
      return (x1 - px) * (y2 - py) - (y1 - py) * (x2 - px);
   }

   @Override
   public final void writeOutline(Graphics2 graphics) {
      graphics.drawPolyline(this.points);
   }

   @Override
   public final void writeFill(Graphics2 graphics) {
      graphics.fillPolygon(this.points);
   }
}
