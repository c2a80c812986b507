/*
 * Declares the drawing operations a renderer supplies for a DrawingSurface. drawRegionBounds
 * unpacks a rectangle into drawRegion, and drawClip turns a Graphics2D clip bounds into setClip.
 */
package esign;

import java.awt.Graphics2D;

public abstract class Renderer2 {

   private Marker7[] children = new Marker7[0];

   public boolean visible;

   public abstract void drawRegion(DrawingSurface surface, int y, int x, int width, int height);

   public final void drawRegionBounds(DrawingSurface surface, IntRectangle rect) {
      // Passes rect.y first and rect.x second, matching drawRegion's (y, x) parameter order.
      drawRegion(surface, rect.y, rect.x, rect.width, rect.height);
   }

   public abstract void draw(DrawingSurface surface);

   public abstract void resetClip();

   public void drawClip(Graphics2D graphics) {
      setClip(new IntRectangle(graphics.getClipBounds()));
   }

   public abstract void setClip(IntRectangle rect);

   public abstract void drawText(ElementEditPartFactory factory);

   public abstract void drawShape(DrawingSurface surface);


   /**
    * Lets go of what the renderer holds for its view; a plain renderer holds nothing.
    */
   public void reset() {
   }
}
