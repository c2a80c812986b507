package esign;

/**
 * Shape drawn with an optional outline and fill.
 */
public abstract class ShapeStyle extends BaseNode2 {
   public int depth = 1;
   public int lineWidth = 1;
   private boolean hasOutline = true;
   private boolean hasFill = true;
   private boolean stroked;
   private boolean filled;

   /**
    * Always opaque, whatever the fill settings.
    */
   @Override
   public boolean isTransparent() {
      return false;
   }

   @Override
   public final void write(Graphics2 g) {
      // A disabled shape is drawn greyed: an offset copy in the highlight colour under the shape,
      // which is drawn in the shadow colour. An enabled one is drawn in its own colours.
      if (!isEnabled()) {
         // an offset copy is drawn first, under the shape itself
         g.translate(1, 1);
         g.setColor(UiColors.highlight);
         g.setBackground(UiColors.highlight);
         if (hasOutline) {
            g.setAntialias(stroked);
            writeOutline(g);
         }
         if (hasFill) {
            g.setAntialias(filled);
            g.setRotation(lineWidth);
            g.setLineStyle(depth);
            writeFill(g);
         }
         g.setColor(UiColors.shadow);
         g.setBackground(UiColors.shadow);
         g.translate(-1, -1);
      }
      if (hasOutline) {
         g.setAntialias(stroked);
         writeOutline(g);
      }
      if (hasFill) {
         g.setAntialias(filled);
         g.setRotation(lineWidth);
         g.setLineStyle(depth);
         writeFill(g);
      }
   }

   /**
    * Setters only invalidate on an actual change, to avoid needless redraws.
    */
   public final void setHasOutline(boolean m) {
      if (hasOutline == m) { return; }
      hasOutline = m;
      invalidate();
   }

   public final void setStroked(boolean isStroked) {
      if (stroked == isStroked) { return; }
      stroked = isStroked;
      invalidate();
   }

   public final void setLineWidth(int style) {
      if (lineWidth == style) { return; }
      lineWidth = style;
      invalidate();
   }

   public final void setFilled(boolean isFilled) {
      if (filled == isFilled) { return; }
      filled = isFilled;
      invalidate();
   }

   public abstract void writeOutline(Graphics2 p0);

   public abstract void writeFill(Graphics2 p0);
}
