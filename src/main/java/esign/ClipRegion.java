package esign;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * A convenient clipping region structure.
 */
public final class ClipRegion {

   /**
    * The top edge.
    */
   private float top;

   /**
    * The left edge.
    */
   private float left;

   /**
    * The bottom edge.
    */
   private float bottom;

   /**
    * The right edge.
    */
   private float right;

   /**
    * Edges are floats; right and bottom lie one past the last covered unit, as right = x + width
    * shows.
    */
   public ClipRegion(float left, float top, float right, float bottom) {
      this.left = left;
      this.right = right;
      this.bottom = bottom;
      this.top = top;
   }

   public ClipRegion(Rectangle rectangle) {
      this.left = rectangle.x;
      this.top = rectangle.y;
      this.right = rectangle.x + rectangle.width;
      this.bottom = rectangle.y + rectangle.height;
   }

   public ClipRegion(IntRectangle rect) {
      this.left = rect.y;
      this.top = rect.x;
      this.right = rect.getMaxX();
      this.bottom = rect.getMaxY();
   }

   /**
    * Copies the clipping region to an {@link IntRectangle}.
    * 
    * @param rect the {@link IntRectangle} to copy to.
    * @return the same {@link IntRectangle}.
    */
   public final IntRectangle toRect(IntRectangle rect) {

      rect.y = (int)left;

      rect.x = (int)top;

      // Edges are rounded up, so a fractional right edge widens the rectangle.
      rect.width = (int)Math.ceil(right) - rect.y;

      rect.height = (int)Math.ceil(bottom) - rect.x;

      return rect;
   }

   public final ClipRegion copy() {
      return new ClipRegion(left, top, right, bottom);
   }

   /**
    * Intersects this region with the specified bounds. If the bounds are
    * inverted, the region becomes empty.
    * 
    * @param x the first horizontal edge of the bounds.
    * @param y the first vertical edge of the bounds.
    * @param maxX the second horizontal edge of the bounds.
    * @param maxY the second vertical edge of the bounds.
    */
   public final void intersect(int x, int y, int maxX, int maxY) {

      left = Math.max(left, x);
      right = Math.min(right, maxX);
      top = Math.max(top, y);
      bottom = Math.min(bottom, maxY);

      // Inverted bounds leave an empty region with right below left. Example: x 10, maxX 5 gives
      // right 9.
      if (maxX < x || maxY < y) {
         right = x - 1;
         bottom = y - 1;
      }
   }

   public final void applyTo(Graphics2D graphics, int offsetX,
         int offsetY) {
      // Left and top are floored and right and bottom ceiled, so partly covered pixels stay
      // inside. Example: left 1.5 and right 4.2 give x 1 and width 4.
      int x = (int)Math.floor(left);
      int y = (int)Math.floor(top);
      graphics.setClip(x + offsetX, y + offsetY,
            (int)Math.ceil(right) - x, (int)Math.ceil(bottom) - y);
   }

   /**
    * Translates the coordinates of the region.
    * 
    * @param dx the amount that the coordinates is to be translated to the x axis.
    * @param dy the amount that the coordinates is to be translated to the y axis.
    */
   public final void translate(float dx, float dy) {
      left += dx;
      right += dx;
      top += dy;
      bottom += dy;
   }
}
