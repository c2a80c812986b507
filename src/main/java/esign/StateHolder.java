package esign;

/**
 * edit part that can hold a tree node as a state.
 */
public interface StateHolder extends EditPart {
  public TreeNode2 getState();
  /**
   * Replaces the tree node that getState returns.
   */
  public void setTreeNode(TreeNode2 state);

  /**
   * Returns the viewer of the part, whose canvas is the tree.
   */
  public EditorController getFigure();
}
