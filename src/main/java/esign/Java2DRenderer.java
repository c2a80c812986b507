package esign;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;

import javax.swing.plaf.basic.BasicGraphicsUtils;

/**
 * A {@link Graphics2} that draws onto a Java2D {@link Graphics2D} context.
 */
public final class Java2DRenderer extends Graphics2 {

   /**
    * The state that was last applied to the graphics context.
    */
   private final GraphicsStateBase state = new GraphicsStateBase() {

      public Color foreground;

      public Color background;

      public Font font;

      public int flags;

      public int strokeWidth;

      public ClipRegion clip;

   };

   /**
    * Provides the current graphics state information.
    */
   private final GraphicsState current = new GraphicsState();

   /**
    * Indicates whether the current transform has changed since it was last
    * saved.
    */
   private boolean transformDirty;

   /**
    * Flag layout: bits 0-2 dash style, bit 3 XOR mode, bits 4-5 cap, bits 6-7 join, bits 8-9
    * antialiasing, bits 10-11 text antialiasing, bits 12-13 PAINT_FLAG_MASK, bit 15 CLIP_FLAG.
    */
   public static final int XOR_SHIFT = 3;

   public static final int CAP_SHIFT = 4;

   public static final int JOIN_SHIFT = 6;

   public static final int AA_SHIFT = 8;

   public static final int TEXT_AA_SHIFT = 10;

   public static final int TEXT_AA_FLAG_SHIFT = 12;

   public static final int PAINT_FLAG_SHIFT = 14;

   public static final int CLIP_FLAG_SHIFT = 15;

   public static final int DASH_MASK = 7;

   public static final int AA_MASK = 3 << AA_SHIFT;

   public static final int CAP_MASK = 3 << CAP_SHIFT;

   public static final int PAINT_FLAG_MASK = 3 << TEXT_AA_FLAG_SHIFT;

   public static final int JOIN_MASK = 3 << JOIN_SHIFT;

   public static final int TEXT_AA_MASK = 3 << TEXT_AA_SHIFT;

   public static final int XOR_FLAG = 1 << XOR_SHIFT;

   public static final int CLIP_FLAG = 1 << CLIP_FLAG_SHIFT;

   /**
    * The underlying AWT {@link Graphics2D} context.
    */
   public Graphics2D graphics;

   /**
    * The current stroke.
    */
   private Stroke stroke;

   /**
    * Indicates whether the current clip region may be shared with a saved state
    * and must be copied before it is modified.
    */
   private boolean clipDirty;

   /**
    * The stack of saved graphics states.
    */
   private List savedStates = new ArrayList();

   /**
    * Number of entries in savedStates in use; entries at or above this index are kept so later
    * saves can overwrite them instead of allocating.
    */
   private int saveDepth = 0;

   /**
    * The current transformation matrix.
    */
   public AffineTransform transform;

   /**
    * The current x coordinate offset.
    */
   public int offsetX = 0;

   /**
    * The current y coordinate offset.
    */
   public int offsetY = 0;

   /**
    * A predefined 3,3 dash pattern.
    */
   private static final float[] DASH_PATTERN_3_3 = {3, 3};

   /**
    * A predefined 2,2 dash pattern.
    */
   private static final float[] DASH_PATTERN_2_2 = {2, 2};

   /**
    * A predefined 4,2,1,2 dash pattern.
    */
   private static final float[] DASH_PATTERN_4_2_1_2 = {4, 2, 1, 2};

   /**
    * A predefined 4,2,1,2,1,2 dash pattern.
    */
   private static final float[] DASH_PATTERN_4_2_1_2_1_2 = {4, 2, 1, 2, 1, 2};

   /**
    * Creates a new instance, wrapping the specified AWT 2D graphics context.
    * 
    * @param graphics the AWT 2D graphics context to wrap.
    */
   public Java2DRenderer(Graphics2D graphics) {
      this.graphics = graphics;
      // reset reads the clip bounds of the context, so the context must be assigned first.
      reset();
   }

   /**
    * Applies the fill color and the current state to the graphics context.
    */
   public final void applyColor() {
      // Skips setColor when the context already holds an equal color; the foreground must be
      // non-null here.
      if (current.paint != null) {
         graphics.setPaint(current.paint);
      } else if (!current.foreground.equals(graphics.getPaint())) {
         graphics.setColor(current.foreground);
      }
      applyState();
   }

   /**
    * Applies the current clip and state flags to the graphics context when
    * they differ from the last applied ones.
    */
   public final void applyState() {
      // Clips are compared by identity, so an in-place change is only pushed when state.clip has
      // been cleared, as setClip does.
      if (state.clip != current.clip) {
         state.clip = current.clip;
         current.clip.applyTo(graphics, offsetX, offsetY);
      }
      if (state.flags != current.flags) {
         applyChanges(state.flags, current.flags);
         state.flags = current.flags;
      }
   }

   /**
    * Applies the current state, the outline color and the stroke to the
    * graphics context.
    */
   public final void applyStroke() {
      applyState();

      if (!current.background.equals(graphics.getPaint())) {
         graphics.setColor(current.background);
      }

      // A new width invalidates the cached stroke so it is rebuilt below.
      if (state.strokeWidth != current.strokeWidth) {
         state.strokeWidth = current.strokeWidth;
         stroke = null;
      }

      // The stroke is rebuilt lazily, only after a width, dash, cap or join change cleared it.
      // Dash styles 2 to 5 pick a pattern and phase; any other value gives a solid line with miter
      // limit 10.
      if (stroke == null) {
         switch (getDashStyle()) {
            case 2:
               stroke = new BasicStroke(state.strokeWidth, toBasicCap(),
                     toBasicJoin(), 10, DASH_PATTERN_3_3, 0);
               break;
            case 3:
               stroke = new BasicStroke(state.strokeWidth, toBasicCap(),
                     toBasicJoin(), 10, DASH_PATTERN_2_2, 1);
               break;
            case 4:
               stroke = new BasicStroke(state.strokeWidth, toBasicCap(),
                     toBasicJoin(), 10, DASH_PATTERN_4_2_1_2, 2);
               break;
            case 5:
               stroke = new BasicStroke(state.strokeWidth, toBasicCap(),
                     toBasicJoin(), 10, DASH_PATTERN_4_2_1_2_1_2, 2);
               break;
            default:
               stroke = new BasicStroke(state.strokeWidth, toBasicCap(),
                     toBasicJoin());
         }
         graphics.setStroke(stroke);
      }
   }

   /**
    * Converts from a {@link Graphics2} cap style into a {@link BasicStroke} cap
    * style.
    * 
    * @return the corresponding {@link BasicStroke} cap style.
    */
   private int toBasicCap() {
      // Cap field 2 is round, 3 is square, and anything else, including 0, is butt.
      switch (getCap()) {
         case 2:
            return BasicStroke.CAP_ROUND;
         case 3:
            return BasicStroke.CAP_SQUARE;
         default:
            return BasicStroke.CAP_BUTT;
      }
   }

   /**
    * Converts from a {@link Graphics2} join style into a {@link BasicStroke} join
    * style.
    * 
    * @return the corresponding {@link BasicStroke} join style.
    */
   private int toBasicJoin() {
      // Join field 2 is round, 3 is bevel, and anything else is miter.
      switch (getJoin()) {
         case 2:
            return BasicStroke.JOIN_ROUND;
         case 3:
            return BasicStroke.JOIN_BEVEL;
         default:
            return BasicStroke.JOIN_MITER;
      }
   }

   /**
    * After a save or restoreState the clip object may also be held by a saved state. It is copied
    * once before being mutated, so the saved copy keeps its bounds. If the last applied clip was
    * the same object, state.clip is repointed so applyState does not push an unchanged region
    * again.
    */
   private void ensureClipOwned() {
      if (clipDirty) {
         clipDirty = false;
         boolean wasShared = state.clip == current.clip;
         current.clip = current.clip.copy();
         if (wasShared) {
            state.clip = current.clip;
         }
      }
   }

   @Override
   public final void setClip(IntRectangle rect) {
      // A null clip cannot be intersected, so the call fails instead of guessing a region.
      if (current.clip == null) {
         throw new IllegalStateException(
               "The current clipping area does not support intersection.");
      }
      ensureClipOwned();
      current.clip.intersect(rect.y, rect.x, rect.getMaxX(), rect.getMaxY());
      // The region was changed in place, so its identity still matches; clearing state.clip forces
      // applyState to push it again.
      state.clip = null;
   }

   @Override
   public final void resetClip() {
      // Pops every saved level, so the state left is the one from the outermost saved entry.
      while (saveDepth > 0) {
         save();
      }
   }

   @Override
   public final void fillRect(int x, int y, int width, int height) {
      // Integer coordinates are shifted by offsetX/offsetY, which hold any translation not yet
      // moved into the transform.
      applyStroke();
      BasicGraphicsUtils.drawDashedRect(graphics, x + offsetX, y + offsetY,
            width + 1, height + 1);
   }

   @Override
   public final void drawRect(int x1, int y1, int x2, int y2) {
      applyStroke();
      graphics.drawLine(x1 + offsetX, y1 + offsetY, x2 + offsetX, y2
            + offsetY);
   }

   @Override
   public final void drawOval(int x, int y, int width, int height) {
      applyStroke();
      graphics.drawOval(x + offsetX, y + offsetY, width, height);
   }

   @Override
   public final void fillShape(Shape shape) {
      applyStroke();
      applyTransform(false);
      graphics.draw(shape);
   }

   @Override
   public final void fillPolygon(int[] coords) {
      applyStroke();
      // The caller's array is shifted in place and shifted back in finally, so it holds its
      // original values even if drawing throws. A trailing odd element is ignored.
      try {
         shiftPoints(coords, offsetX, offsetY);
         int[][] split = splitPoints(coords);
         graphics.drawPolygon(split[0], split[1], split[0].length);
      } finally {
         shiftPoints(coords, -offsetX, -offsetY);
      }
   }

   @Override
   public final void fillPolygon(PointPath path) {
      fillPolygon(path.toArray());
   }

   @Override
   public final void drawPolygon(int[] coords) {
      applyStroke();
      try {
         shiftPoints(coords, offsetX, offsetY);
         int[][] split = splitPoints(coords);
         graphics.drawPolyline(split[0], split[1], split[0].length);
      } finally {
         shiftPoints(coords, -offsetX, -offsetY);
      }
   }

   @Override
   public final void drawPolygon(PointPath path) {
      drawPolygon(path.toArray());
   }

   @Override
   public final void fillOval(int x, int y, int width, int height) {
      applyStroke();
      graphics.drawRect(x + offsetX, y + offsetY, width, height);
   }

   @Override
   public final void drawRoundRect(int x, int y, int width, int height) {
      applyColor();
      graphics.fillOval(x + offsetX, y + offsetY, width, height);
   }

   @Override
   public final void drawShape(Shape shape) {
      applyColor();
      // A Shape cannot be shifted by adding integers, so a nonzero offset is first moved into the
      // transform.
      applyTransform(false);
      graphics.fill(shape);
   }

   @Override
   public final void drawPolyline(int[] coords) {
      applyColor();
      try {
         shiftPoints(coords, offsetX, offsetY);
         int[][] split = splitPoints(coords);
         graphics.fillPolygon(split[0], split[1], split[0].length);
      } finally {
         shiftPoints(coords, -offsetX, -offsetY);
      }
   }

   @Override
   public final void drawPolyline(PointPath path) {
      drawPolyline(path.toArray());
   }

   @Override
   public final void fillRoundRect(int x, int y, int width, int height) {

      applyColor();

      graphics.fillRect(x + offsetX, y + offsetY, width, height);
   }

   /**
    * Copies the bounds of the current clip region into the specified rectangle.
    * 
    * @param rect the rectangle to fill.
    * @return the same rectangle.
    */
   @Override
   public final IntRectangle transform(IntRectangle rect) {
      // Fails once the clip is null, since there are then no bounds to report.
      if (current.clip != null) {
         current.clip.toRect(rect);
         return rect;
      }
      throw new IllegalStateException(
            "Clipping can no longer be queried due to transformations");
   }

   /**
    * Gets the current font.
    * 
    * @return the current font.
    */
   @Override
   public final Font getFont() {
      return current.font;
   }

   /**
    * Gets the stroke cap style.
    * 
    * @return the stroke cap style.
    */
   public final int getCap() {
      // Example: flags 0x20 gives (0x20 & 0x30) >> 4 = 2, a round cap.
      return (current.flags & CAP_MASK) >> CAP_SHIFT;
   }

   /**
    * Gets the stroke join style.
    * 
    * @return the stroke join style.
    */
   public final int getJoin() {
      return (current.flags & JOIN_MASK) >> JOIN_SHIFT;
   }

   /**
    * Gets the current dash style.
    * 
    * @return the current dash style.
    */
   public final int getDashStyle() {
      return current.flags & DASH_MASK;
   }

   /**
    * Gets the line width.
    * 
    * @return the line width.
    */
   @Override
   public final int getLineWidth() {
      return current.strokeWidth;
   }

   /**
    * Resets this instance.
    */
   public final void reset() {
      current.foreground = state.foreground = Color.WHITE;
      current.background = state.background = Color.BLACK;
      current.flags = 0;
      state.flags = current.flags;
      // The initial clip region is taken from the current clip bounds of the context.
      current.clip = new ClipRegion(graphics.getClipBounds());
   }

   /**
    * Moves the pending coordinate offset into a transformation matrix, if no
    * matrix exists yet.
    * 
    * @param force if <code>false</code>, nothing is done while the offset is
    * zero.
    */
   private void applyTransform(boolean force) {
      // Example: with offset (5, 7) and no matrix, the matrix becomes translate(5, 7) and both
      // offsets drop to 0.
      if (!force && offsetX == 0 && offsetY == 0) {
         return;
      }
      // A matrix is created only once. After that translate writes translations into it, so the
      // offsets stay at zero.
      if (transform == null) {
         transform = new AffineTransform();
         transformDirty = true;
         transform.translate(offsetX, offsetY);
         offsetX = 0;
         offsetY = 0;
         graphics.setTransform(transform);
         current.flags |= CLIP_FLAG;
      }
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public final void save() {
      // Pops one level and restores it; saveDepth must be at least 1.
      saveDepth--;
      restoreState((GraphicsState)savedStates.get(saveDepth));
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public final void restore() {
      // Pushes the current state; a null clip cannot be saved.
      if (current.clip == null) {
         throw new IllegalStateException(
               "The clipping has been modified in"
                     + "a way that cannot be saved and restored.");
      }
      try {
         current.offsetX = offsetX;
         current.offsetY = offsetY;
         // The matrix is copied only when it changed since the last save. Otherwise saved states
         // share one array, which lets setTransformMatrix skip restores by identity.
         if (transformDirty) {
            transformDirty = false;
            current.matrix = new double[6];
            transform.getMatrix(current.matrix);
         }
         // Reuses a slot left from an earlier, deeper save. The clone is shallow, so clip, paint
         // and matrix objects are shared with the saved entry.
         if (savedStates.size() > saveDepth) {
            GraphicsState o;
            (o = ((GraphicsState)savedStates.get(saveDepth)))
                  .copyFrom(current);
         } else {
            savedStates.add(current.clone());
         }
         // The clip is now shared with the saved entry and must be copied before its next
         // mutation.
         clipDirty = true;
         saveDepth++;
         return;
      } catch (CloneNotSupportedException e) {
         throw new RuntimeException(e);
      }
   }

   /**
    * Applies changes in drawing state.
    * 
    * @param oldFlags the original state flags.
    * @param newFlags the new state flags.
    */
   private void applyChanges(int oldFlags, int newFlags) {
      if (oldFlags == newFlags) {
         return;
      }
      int changed;
      // Any dash, join or cap change drops the cached stroke so applyStroke builds a new one.
      if (((changed = newFlags ^ oldFlags) & DASH_MASK) != 0) {
         stroke = null;
      }
      if ((changed & XOR_FLAG) != 0) {
         if ((newFlags & XOR_FLAG) != 0) {
            graphics.setXORMode(Color.BLACK);
         } else {
            graphics.setPaintMode();
         }
      }
      int rest;
      // Returns early when only the XOR or dash bits changed.
      if ((rest = changed & ~(XOR_FLAG | DASH_MASK)) == 0) {
         return;
      }
      if ((rest & JOIN_MASK) != 0) {
         stroke = null;
      }
      if ((rest & CAP_MASK) != 0) {
         stroke = null;
      }
      if ((rest & AA_MASK) != 0) {
         // Two-bit field: 1 turns antialiasing off, 2 turns it on, and 0 or 3 restore the default.
         switch (((newFlags & AA_MASK) >> AA_SHIFT) - 1) {
            case 0:
               graphics.setRenderingHint(
                     RenderingHints.KEY_ANTIALIASING,
                     RenderingHints.VALUE_ANTIALIAS_OFF);
               break;
            case 1:
               graphics.setRenderingHint(
                     RenderingHints.KEY_ANTIALIASING,
                     RenderingHints.VALUE_ANTIALIAS_ON);
               break;
            default:
               graphics.setRenderingHint(
                     RenderingHints.KEY_ANTIALIASING,
                     RenderingHints.VALUE_ANTIALIAS_DEFAULT);
               break;
         }
      }
      if ((rest & TEXT_AA_MASK) != 0) {
         switch (((newFlags & TEXT_AA_MASK) >> TEXT_AA_SHIFT) - 1) {
            case 0:
               graphics.setRenderingHint(
                     RenderingHints.KEY_TEXT_ANTIALIASING,
                     RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
               break;
            case 1:
               graphics.setRenderingHint(
                     RenderingHints.KEY_TEXT_ANTIALIASING,
                     RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
               break;
            default:
               graphics.setRenderingHint(
                     RenderingHints.KEY_TEXT_ANTIALIASING,
                     RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);
               break;
         }
      }
   }

   @Override
   public final void dispose() {
      // Restores the top saved state without popping it; needs at least one saved level.
      restoreState((GraphicsState)savedStates.get(saveDepth - 1));
   }

   public final void restoreState(GraphicsState o) {
      setTransformMatrix(o.matrix);
      current.clip = o.clip;
      // The clip object now belongs to saved state o, so it is marked for copy-before-write.
      clipDirty = true;
      setColor(o.foreground);
      setPaint(o.paint);
      setBackground(o.background);
      setBackgroundPaint(o.backgroundPaint);
      setClipFlag(o.dirtyFlags);
      setLineStyle(o.strokeWidth);
      setFont(o.font);
      setStateBits(o.flags);
      offsetX = current.offsetX = o.offsetX;
      offsetY = current.offsetY = o.offsetY;
   }

   private void setTransformMatrix(double[] matrix) {
      // Arrays are compared by identity because restore shares one matrix array among saved states
      // until it changes.
      if (!transformDirty && current.matrix == matrix) {
         return;
      }
      current.matrix = matrix;
      if (matrix != null) {
         // A non-null matrix requires an existing transform object to write into.
         transform.setTransform(matrix[0], matrix[1], matrix[2],
               matrix[3], matrix[4], matrix[5]);
      } else if (transform != null) {
         transform = null;
         transformDirty = false;
      }
      // Without a matrix the context goes back to the identity that applyTransform started from.
      graphics.setTransform(transform != null ? transform : new AffineTransform());
   }

   public final void setClipFlag(int value) {
      current.flags |= CLIP_FLAG;
   }

   @Override
   public final void setStrokeWidth(int value) {
      current.flags &= ~(AA_MASK);
      // Stores value + 1 in the antialiasing field: 0 gives 1 (off), 1 gives 2 (on), 2 gives 3
      // (default). Values outside -1 to 2 spill into neighbouring bits.
      current.flags |= CLIP_FLAG | value + 1 << AA_SHIFT;
   }

   /**
    * Sets the color used for fills.
    * 
    * @param color the color to set.
    */
   @Override
   public final void setColor(Color color) {
      current.foreground = color;
      if (current.paint != null) {
         current.paint = null;
         // A paint was active, so the last applied foreground is marked unknown.
         state.foreground = null;
      }
   }

   public final void setPaint(Paint paint) {
      current.flags |= CLIP_FLAG;
      if (current.paint == paint) {
         return;
      }
      current.paint = paint;
      if (paint != null) {
         // A paint is placed in the coordinates of the context, which do not include the integer
         // offsets. The offsets are therefore moved into the transform first.
         applyTransform(true);
      }
   }

   /**
    * Replaces the current clip region.
    * 
    * @param rect the rectangle specifying the clip region.
    */
   @Override
   public final void setBounds(IntRectangle rect) {
      current.clip = new ClipRegion(rect);
   }

   /**
    * Sets the current font.
    * 
    * @param font the font to set.
    */
   @Override
   public final void setFont(Font font) {
      current.font = font;
   }

   /**
    * Sets the color used for outlines.
    * 
    * @param color the color to set.
    */
   @Override
   public final void setBackground(Color color) {
      current.background = color;
      if (current.backgroundPaint != null) {
         current.backgroundPaint = null;
         this.state.background = null;
      }
   }

   public final void setBackgroundPaint(Paint paint) {
      current.flags |= CLIP_FLAG;
      if (current.backgroundPaint == paint) {
         return;
      }
      current.backgroundPaint = paint;
      if (paint != null) {
         applyTransform(true);
      }
   }

   /**
    * Set the current state flags.
    * 
    * @param bits the state flags to set.
    */
   private void setStateBits(int bits) {
      current.flags = bits;
   }

   /**
    * Sets the dash style.
    * 
    * @param value the dash style to set.
    */
   @Override
   public final void setRotation(int value) {
      current.flags &= ~(DASH_MASK);
      // value must lie in 0 to 7; larger values set bits outside the dash field.
      current.flags |= value;
   }

   @Override
   public final void setLineStyle(int width) {
      current.strokeWidth = width;
   }

   @Override
   public final void setAntialias(boolean on) {
      current.flags &= ~(XOR_FLAG);
      if (on) {
         current.flags |= XOR_FLAG;
      }
   }

   @Override
   public final void translate(int dx, int dy) {
      if (dx == 0 && dy == 0) {
         return;
      }
      if (transform != null) {
         // Pending clip and flag changes are pushed before the matrix moves, so they land in the
         // old coordinates.
         applyState();
         transform.translate(dx, dy);
         transformDirty = true;
         graphics.setTransform(transform);
      } else {
         offsetX += dx;
         offsetY += dy;
      }
      // The clip is taken over before it is shifted, so a saved state's region is not moved with
      // it. It shifts by -dx, -dy so it stays at the same device position, for example translating
      // by (10, 0) moves left from 0 to -10.
      ensureClipOwned();
      if (current.clip != null) {
         current.clip.translate(-dx, -dy);
      }
   }

   private void shiftPoints(int[] coords, int dx, int dy) {
      if (dx == 0 && dy == 0) {
         return;
      }
      // Coordinates are x,y pairs; a trailing unpaired value is left unchanged.
      for (int i = 0; i + 1 < coords.length; i += 2) {
         coords[i] += dx;
         coords[i + 1] += dy;
      }
   }

   private int[][] splitPoints(int[] coords) {
      // Example: {1, 2, 3, 4} becomes xs {1, 3} and ys {2, 4}.
      int[][] split = new int[2][coords.length / 2];
      int j = 0;
      for (int i = 0; i + 1 < coords.length; i += 2, j++) {
         split[0][j] = coords[i];
         split[1][j] = coords[i + 1];
      }
      return split;
   }

   static final class GraphicsState extends GraphicsStateBase
         implements Cloneable {

      public double[] matrix;

      public int dirtyFlags;

      public Paint paint;

      public int offsetX;

      public int offsetY;

      public Paint backgroundPaint;

      public int[] dashArray;

      public GraphicsState() {
      }

      @Override
      public final Object clone() throws CloneNotSupportedException {
         // Object.clone is shallow, so arrays, paints, fonts and the clip are shared with the
         // copy.
         return super.clone();
      }

      /**
       * Copies references only; the clip and matrix stay shared with o.
       */
      public final void copyFrom(GraphicsState o) {
         this.foreground = o.foreground;
         this.background = o.background;
         this.strokeWidth = o.strokeWidth;
         this.offsetX = o.offsetX;
         this.offsetY = o.offsetY;
         this.paint = o.paint;
         this.backgroundPaint = o.backgroundPaint;
         this.font = o.font;
         this.dashArray = o.dashArray;
         this.flags = o.flags;
         this.matrix = o.matrix;
         this.clip = o.clip;
         this.dirtyFlags = o.dirtyFlags;
      }
   }
}
