/*
 * Command that moves and resizes a shape to given start bounds and can undo that. It saves the
 * shape's bounds on activation, applies the start bounds, and puts the saved bounds back on
 * deactivation. The edit part's value limits when the command is enabled.
 */
package esign;

public final class MoveResizeTracker extends NamedNode {
 private final IntRectangle	   startBounds;
 private IntRectangle		  initialBounds;
 private final AbstractShape target;
 private Object				  constraint;

 public MoveResizeTracker(AbstractShape target, ModelNode editPart, IntRectangle startBounds) {
  // Both the shape and the bounds are required; the edit part may be null, and then no constraint
  // applies.
  if (target == null || startBounds == null) {
   throw new IllegalArgumentException();
  }
  this.target = target;
  if (editPart != null) {
   this.constraint = editPart.value;
  } else {
   this.constraint = null;
  }
  this.startBounds = new IntRectangle(startBounds);
  this.name = "move / resize";
 }

 @Override
 public final boolean isEnabled() {
  if (this.constraint == null) {
   return true;
  }
  // Only these four constraint strings allow the command; any other non-null value disables it.
  if ("move".equals(this.constraint) || "move children".equals(this.constraint) || "resize".equals(this.constraint) || "resize children".equals(this.constraint)) {
   return true;
  }
  return false;
 }

 @Override
 public final void onActivate() {
  // Records the current bounds before they are changed, so onDeactivate can restore them.
  // onDeactivate must not run before this, since initialBounds starts null.
  this.initialBounds = new IntRectangle(this.target.getLocation(), this.target.getSize());
  activate();
 }

 @Override
 public final void activate() {
  // Size is set before location; this method also reapplies the start bounds without saving again.
  this.target.setSize(this.startBounds.getSize());
  this.target.setLocation(this.startBounds.getLocation());
 }

 @Override
 public final void onDeactivate() {
  this.target.setSize(this.initialBounds.getSize());
  this.target.setLocation(this.initialBounds.getLocation());
 }
}
