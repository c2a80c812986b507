/*
 * Drag tool that resizes an EdgeSource's primary figure from one handle, chosen by the direction
 * bit mask. Each drag update turns the press-to-cursor delta into an origin offset and size
 * growth, optionally snapped through a PipelineStage, stores them in a ModelNode state, shows
 * feedback and builds the command from the matching edit parts. A dirty flag tracks feedback not
 * yet dispatched; flushPendingResize sends it on refresh, activation and reset.
 */
package esign;

import java.awt.Cursor;
import java.util.List;

public final class ResizeHandleTool extends AbstractMoveTool {
   private EdgeSource target;
   /**
    * Bits 1 and 4 pick which edge along y moves, 8 and 16 which edge along x; corners combine one
    * of each, as 9, 12, 17 and 20.
    */
   public int direction;
   private PipelineStage resizeHandler;
   private PreciseRect startTransform;
   /**
    * Flag bit set by commitResize and cleared by flushPendingResize.
    */
   private static int dirtyFlag = 32;

   public ResizeHandleTool(EdgeSource target, int direction) {
      this.target = target;
      this.direction = direction;
      this.setDefaultCursor(PlugCursors.DEFAULT_CURSOR);
   }

   @Override
   public final void onDeactivate() {
      super.onDeactivate();
      // Takes the snapshot syncState snaps from: the layer bounds of a FigureLayer or the
      // selection of any other primary, plus the handler's PipelineStage adapter.
      if (this.target != null) {
         if (this.getResizeHandler() != null) {
            this.resizeHandler = (PipelineStage)this.getResizeHandler().getAdapter(PipelineStage.class);
         }

         DrawingSurface primary;
         if ((primary = this.target.getPrimary()) instanceof FigureLayer) {
            this.startTransform = new PreciseRect(((FigureLayer)primary).getLayerBounds());
         } else {
            this.startTransform = new PreciseRect(primary.getSelection());
         }

         primary.removeBoundsListener(this.startTransform);
      }

   }

   @Override
   public final void refresh() {
      this.flushPendingResize();
      super.refresh();
   }

   @Override
   public final List getPointsCache() {
      List points;
      // The superclass list is filtered against the current state and that same list is returned.
      NodeUtils.retainMatching(points = super.getPointsCache(), this.getState());
      return points;
   }

   @Override
   public final AttributeHolder createState() {
      ModelNode state;
      (state = new ModelNode("resize")).modelIndex = this.direction;
      return state;
   }

   @Override
   public final void onActivate() {
      // Pending feedback is flushed before the snapshot and adapter are dropped, so snapping stays
      // off until onDeactivate sets them again.
      this.flushPendingResize();
      this.startTransform = null;
      this.resizeHandler = null;
      super.onActivate();
   }

   public final void flushPendingResize() {
      if (!this.hasFlag(dirtyFlag)) {
         return;
      }

      if (this.getResizeHandler() != null) {
         this.getResizeHandler().dispatchRequest(this.getState());
      }

      this.setFlag(dirtyFlag, false);
   }

   @Override
   public final NamedNode getDefaultCommand() {
      List parts = this.getPointsCache();
      CommandBatch command = new CommandBatch();

      for(int i = 0; i < parts.size(); ++i) {
         command.add(((EditPart)parts.get(i)).getCommand(this.getState()));
      }

      return command.simplify();
   }

   @Override
   public final String getToolName() {
      return "resize";
   }

   @Override
   public final Cursor getToolCursor() {
      return PlugCursors.getResizeCursor(this.direction, this.getResizeHandler().getPrimary().isLocked());
   }

   public final EdgeSource getResizeHandler() {
      return this.target != null ? (EdgeSource)this.target.getParent() : null;
   }

   @Override
   public final boolean reset(int value) {
      // Acts only in state 4 or 1073741824, and returns true either way.
      if (this.inStates(4, 1073741824)) {
         this.clearSelection();
         this.flushPendingResize();
         this.applyPending();
      }

      return true;
   }

   @Override
   public final boolean onDragUpdate() {
      if (this.hasState(4)) {
         // Order matters: the state is recomputed before the feedback and the command read it.
         this.syncState();
         this.markSelected();
         this.commitResize();
         this.setCommand(this.getDefaultCommand());
      }

      return true;
   }

   public final void commitResize() {
      this.setFlag(dirtyFlag, true);
      if (this.getResizeHandler() != null) {
         this.getResizeHandler().showFeedback(this.getState());
      }

   }

   @Override
   public final void syncState() {
      ModelNode state = (ModelNode)this.getState();
      Dimension2 delta = this.getCursorPoint().differenceTo(this.getPressPoint());
      IntPoint origin = new IntPoint(this.getCursorPoint());
      IntPoint offset = new IntPoint(0, 0);
      Dimension2 growth = new Dimension2(0, 0);
      if (this.getTracker().isDragged() && this.target != null) {
         state.setVisible(true);
         // Ratio is height over width of the primary's selection, or 1 when either side is zero.
         int height = this.target.getPrimary().getSelection().height;
         int width = this.target.getPrimary().getSelection().width;
         float ratio = 1.0F;
         if (width != 0 && height != 0) {
            ratio = (float)height / width;
         }

         // corner handles keep the aspect ratio of the primary figure
         if (this.direction == 20) {
            if (delta.height > delta.width * ratio) {
               delta.width = (int)(delta.height / ratio);
            } else {
               delta.height = (int)(delta.width * ratio);
            }
         } else if (this.direction == 9) {
            if (delta.height < delta.width * ratio) {
               delta.width = (int)(delta.height / ratio);
            } else {
               delta.height = (int)(delta.width * ratio);
            }
         } else if (this.direction == 17) {
            // Directions 17 and 12 drag one edge against its axis, so the comparison and result
            // use the negated height.
            if (-delta.height > delta.width * ratio) {
               delta.width = -(int)(delta.height / ratio);
            } else {
               delta.height = -(int)(delta.width * ratio);
            }
         } else if (this.direction == 12) {
            if (-delta.height < delta.width * ratio) {
               delta.width = -(int)(delta.height / ratio);
            } else {
               delta.height = -(int)(delta.width * ratio);
            }
         }
      } else {
         state.setVisible(false);
      }

      // Modifier 128 is stored as the state's selected flag, which later mirrors the snap
      // correction.
      state.setSelected(this.getTracker().hasModifier(128));
      // With bit 1 the origin moves by the delta and the height shrinks by it, so the far edge
      // stays fixed; when constrained the change is mirrored, e.g. bit 16 with delta width 10
      // gives offset.x -10 and growth +20, keeping the centre still.
      if ((this.direction & 1) != 0) {
         if (this.getTracker().isConstrained()) {
            growth.height -= delta.height;
         }

         offset.y += delta.height;
         growth.height -= delta.height;
      }

      if ((this.direction & 4) != 0) {
         if (this.getTracker().isConstrained()) {
            offset.y -= delta.height;
            growth.height += delta.height;
         }

         growth.height += delta.height;
      }

      if ((this.direction & 8) != 0) {
         if (this.getTracker().isConstrained()) {
            growth.width -= delta.width;
         }

         offset.x += delta.width;
         growth.width -= delta.width;
      }

      if ((this.direction & 16) != 0) {
         if (this.getTracker().isConstrained()) {
            offset.x -= delta.width;
            growth.width += delta.width;
         }

         growth.width += delta.width;
      }

      state.inputs = offset;
      state.outputs = growth;
      state.children = origin;
      state.handles = this.getPointsCache();
      state.getAttributes().clear();
      // Snapping runs on a copy of the snapshot moved and grown by the raw change; processStage
      // fills bounds with a correction that is then added to offset and growth.
      if (!this.getTracker().isSnapOff() && this.resizeHandler != null) {
         PreciseRect moved;
         (moved = this.startTransform.duplicate()).translate(offset);
         moved.enlarge(growth);
         PreciseRect bounds = new PreciseRect();
         this.resizeHandler.processStage(state, this.direction, moved, bounds);
         // Example: x 0 and width 3 become x -3 and width 6, moving both sides by 3; a nonzero x
         // instead widens by -x so the far edge keeps its place.
         if (state.isSelected()) {
            if (bounds.preciseX != 0.0D) {
               bounds.preciseWidth += -bounds.preciseX;
            } else if (bounds.preciseWidth != 0.0D) {
               bounds.preciseX = -bounds.preciseWidth;
               bounds.preciseWidth *= 2.0D;
            }

            if (bounds.preciseY != 0.0D) {
               bounds.preciseHeight += -bounds.preciseY;
            } else if (bounds.preciseHeight != 0.0D) {
               bounds.preciseY = -bounds.preciseHeight;
               bounds.preciseHeight *= 2.0D;
            }

            bounds.syncIntBounds();
         }

         DoublePoint location = new DoublePoint(bounds.x + offset.x, bounds.y + offset.y);
         ScalablePoint size = new ScalablePoint(bounds.width + growth.width, bounds.height + growth.height);
         state.inputs = location;
         state.outputs = size;
      }

   }
}
