/*
 * Computes sizes for a PointPairFigure by asking its single target surface and adding the figure's
 * margins, with enabled governing width and locked governing height. removeNode sets the target's
 * bounds from the figure's selection.
 */
package esign;

public class SizingPolicy extends CachedBoundsTool
{
   @Override
   public final Dimension2 computeResult2(DrawingSurface figure, int w, int h)
   {
      // Ignores w and h: the result is a fresh Dimension2 offset by the margins alone.
      PointPairFigure f = (PointPairFigure)figure;
      Dimension2 minSize = new Dimension2();

      final Margins margins = f.getBoundsRect();

      return minSize.offset(margins.vertical(),
                                    margins.horizontal());
   }

   @Override
   public Dimension2 computeResult(DrawingSurface t, int w, int h)
   {
      PointPairFigure f = (PointPairFigure)t;

      final Margins margins = f.getBoundsRect();

      final DrawingSurface target = f.target;
      // A hint is passed only for a constrained axis with a non-negative input, reduced by the
      // margins and clamped at zero (w = 50 with vertical() = 60 gives 0); otherwise -1.
      int mWidth =  f.enabled && w > -1 ? Math.max(0, w - margins.vertical()) : -1;
      int mHeight = f.locked && h > -1 ? Math.max(0, h - margins.horizontal()) : -1;

      if (target == null) return new Dimension2(margins.vertical(),
                                                margins.horizontal());

      final Dimension2 minSize = target.getPointAt(mWidth, mHeight);
      // A hint below the target's getPointAt size is raised to it, e.g. 40 against 55 becomes 55,
      // before getSizeAt is asked.
      if (mWidth > -1) mWidth = Math.max(mWidth, minSize.width);
      if (mHeight > -1) mHeight = Math.max(mHeight, minSize.height);
      final Dimension2 maxSize = target.getSizeAt (mWidth, mHeight);

      return maxSize.offset(margins.vertical(),
                            margins.horizontal());
   }

   @Override
   public boolean shouldInvalidateX(DrawingSurface f)
   {
      return ((PointPairFigure)f).enabled;
   }

   @Override
   public boolean shouldInvalidateY(DrawingSurface f)
   {
      return ((PointPairFigure)f).locked;
   }

   public void removeNode(DrawingSurface figure)
   {
      PointPairFigure f = (PointPairFigure)figure;
      final DrawingSurface target = f.target;
      if (target==null) return;
      IntPoint loc = f.getSelection().getLocation();
      loc.addPoint(f.currentLocation());
      IntRectangle new_bounds;
      IntRectangle bounds = f.getSelection();
      int mWidth =  f.enabled ? bounds.width : -1;
      int mHeight = f.locked ? bounds.height : -1;
      Dimension2 nSize = f.getSelection().getSize();
      final Dimension2 minSize = target.getPointAt(mWidth, mHeight);
      final Dimension2 maxSize = target.getSizeAt (mWidth, mHeight);
      // A constrained axis grows to at least the target's getPointAt size, an unconstrained one to
      // its getSizeAt size; e.g. height 20 with locked false and a getSizeAt height of 35 becomes
      // 35.
      if (f.locked)
         nSize.height = Math.max(nSize.height,minSize.height);
      else
         nSize.height = Math.max(nSize.height,maxSize.height);
      if (f.enabled)
         nSize.width = Math.max(nSize.width,minSize.width);
      else
         nSize.width = Math.max(nSize.width,maxSize.width);
      new_bounds = new IntRectangle(loc, nSize);
      target.setSelection(new_bounds);
   }
}
