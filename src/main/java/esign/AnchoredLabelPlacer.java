/*
 * Places a rectangle of the surface's size centred on the point from measureLabel, then pushes it
 * outward by the anchor bits plus gap; visit passes that point to notifyRemoved and stores the
 * rectangle as the surface's selection.
 */
package esign;

public abstract class AnchoredLabelPlacer implements Visitor3 {
   public int anchor = 2;
   public int gap = 0;

   public abstract IntPoint measureLabel();

   public final IntRectangle placeLabel(Dimension2 size, IntPoint center) {
      IntRectangle bounds;
      (bounds = new IntRectangle(center, size)).x -= bounds.width / 2;
      bounds.y -= bounds.height / 2;
      int dx = 0;
      int dy = 0;
      int anchor;
      if (((anchor = this.anchor) & 1) != 0) {
         dy = -1;
      } else if ((anchor & 4) != 0) {
         dy = 1;
      }

      if ((anchor & 8) != 0) {
         dx = -1;
      } else if ((anchor & 16) != 0) {
         dx = 1;
      }

      // Example: anchor 1, height 20 and gap 3 move the box up by 13; the default anchor 2 sets
      // none of these bits, so the box stays centred.
      bounds.x += dx * (bounds.width / 2 + this.gap);
      bounds.y += dy * (bounds.height / 2 + this.gap);
      return bounds;
   }

   public final void visit(DrawingSurface surface) {
      Dimension2 size = surface.getSize();
      IntPoint center = this.measureLabel();
      surface.notifyRemoved(center);
      surface.setSelection(this.placeLabel(size, center));
   }
}
