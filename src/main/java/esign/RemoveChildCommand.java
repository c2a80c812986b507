/*
 * Undoable removal of a child from its parent. onActivate records the child's index and location
 * and then removes it. onDeactivate restores the location and reinserts the child at that index.
 * activate removes it again without recording anything.
 */
package esign;

/**
 * A command to remove an orphaned child from its parent.
 *
 */
public final class RemoveChildCommand extends NamedNode {
  public ContainerNode2 parent;
  public AbstractShape child;

  private int childIndex;
  private IntPoint savedLocation;

  public RemoveChildCommand() { super("orphan child"); }

  @Override
  public final void onActivate() {
    // Index and location are captured before removal, since indexOf cannot find the child
    // afterwards.
    childIndex = parent.children.indexOf(child);
    savedLocation = child.getLocation();
    parent.removeChild(child);
  }

  @Override
  public final void activate() {
    parent.removeChild(child);
  }

  @Override
  public final void onDeactivate() {
    child.setLocation(savedLocation);
    parent.addChild(child, childIndex);
  }
}
