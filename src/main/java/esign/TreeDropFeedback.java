/*
 * Gives drag feedback over a JTree while tree nodes are moved, added or created, and works out
 * where a drop lands. release draws a line with end ticks above or below the row under the
 * pointer; on its first update in a drag it saves the current selection and selects the owner's
 * node. exit erases the line and restores that selection. getAnchor decides whether a drop targets
 * the owner or falls between nodes, getDropIndex turns a point into a child index, and
 * getPlacement hands each request kind to a subclass factory.
 */
package esign;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Provides drop target feedback for moving nodes and determining drop indices
 * for insertions.
 */
public abstract class TreeDropFeedback extends AbstractElement {

  /**
   * This field is static, so every instance shares the saved selection. Null means nothing is
   * saved, and updateIndicator saves a selection only then.
   */
  private static TreePath[] savedSelection;

  /**
   * The area covered by the last drawn line, repainted to erase it before the next draw; null when
   * nothing is drawn.
   */
  private Rectangle indicatorBounds;

  /**
   * Creates the command for adding children.
   */
  public abstract NamedNode createAddChildren(ModelNode move);

  /**
   * Creates the command for creating a child.
   */
  public abstract NamedNode createChild(CreateChildCommand create);

  /**
   * Creates the command for moving children.
   */
  public abstract NamedNode createMoveChildren(ModelNode move);

  private void clearIndicator(AttributeHolder request) {
    this.paintDropLine(this.getTree(), null, true);
    this.restoreSelection();
  }

  @Override
  public final void exit(AttributeHolder request) {
    if (request.value.equals("move") || request.value.equals("add children") //$NON-NLS-1$ //$NON-NLS-2$
        || request.value.equals("create child")) { //$NON-NLS-1$
      this.clearIndicator(request);
    }
  }

  /**
   * Returns the index among the owner's children at which a drop at the given
   * location inserts, or -1 if the location is not over a child.
   */
  public final int getDropIndex(IntPoint location) {
    int index = -1;
    JTree tree;
    TreePath path;
    if ((path = (tree = this.getTree()).getPathForLocation(location.x, location.y)) != null) {
      DefaultMutableTreeNode node = (TreeNode2) path.getLastPathComponent();
      // A point in the lower half of a child's row inserts after that child. For a row at y 40
      // with height 20, y 45 gives the child's index and y 55 gives that index plus one.
      if ((index = this.owner.getChildren().indexOf(node.getUserObject())) >= 0
          && !this.isInUpperHalf(tree.getPathBounds(path), location)) {
        index++;
      }
    }
    return index;
  }

  @Override
  public final NamedNode getPlacement(AttributeHolder request) {
    if (request.value.equals("move children")) { //$NON-NLS-1$
      return this.createMoveChildren((ModelNode) request);
    }
    
    if (request.value.equals("add children")) { //$NON-NLS-1$
      return this.createAddChildren((ModelNode) request);
    }
    
    if (request.value.equals("create child")) { //$NON-NLS-1$
      return this.createChild((CreateChildCommand) request);
    }
    
    return null;
  }

  @Override
  public final EditPart getAnchor(AttributeHolder request) {
    EditPart part = null;
    if (request.value.equals("add children") //$NON-NLS-1$
        || request.value.equals("move") //$NON-NLS-1$
        || request.value.equals("create child")) { //$NON-NLS-1$
      ElementProvider view = (ElementProvider) request;
      Point location = new Point(view.getElement().x, view.getElement().y);
      DefaultMutableTreeNode node = ((StateHolder) this.owner).getState();
      // A root owner always anchors the drop itself.
      if (node.isRoot()) {
        part = this.owner;
      } else {
        JTree tree = this.getTree();
        TreePath path = new TreePath(node.getPath());
        Rectangle nodeBounds = tree.getPathBounds(path);
        // One fifth of the row height at the top, and at the bottom for a collapsed node, marks
        // the between-nodes bands. For height 20 the offset is 4, so the inner band runs from y+4
        // to y+16 when collapsed and from y+4 to y+24 when expanded.
        int offset = nodeBounds.height / 5;
        Rectangle dropped = new Rectangle(nodeBounds.x, nodeBounds.y + offset,
            nodeBounds.width, nodeBounds.height
                - (tree.isExpanded(path) ? 0 : offset * 2));
        // Near the top or bottom edge of the node the drop goes between nodes
        part = nodeBounds.contains(location)
            && (!dropped.contains(location)) ? null : this.owner;
      }
    }
    return part;
  }

  private JTree getTree() {
    return (JTree) ((StateHolder) this.owner).getFigure().getCanvas();
  }

  private void paintAfterLastChild(TreeNode node) {
    DefaultMutableTreeNode last;
    if (node.getChildCount() > 0) {
      last = (TreeNode2) node.getChildAt(node.getChildCount() - 1);
      this.paintDropLine(this.getTree(), new TreePath(last.getPath()), false);
    }
  }

  private boolean isInUpperHalf(Rectangle nodeBounds, IntPoint location) {
    Rectangle upper = new Rectangle(nodeBounds.x, nodeBounds.y,
        nodeBounds.width, nodeBounds.height / 2);
    return upper.contains(new Point(location.x, location.y));
  }

  private void restoreSelection() {
    if (savedSelection != null) {
      try {
        this.getTree().setSelectionPaths(savedSelection);
      } finally {
        // Cleared in finally so that a failed restore still lets the next drag save a fresh
        // selection.
        savedSelection = null;
      }
    }
  }

  private void updateIndicator(ElementProvider view) {
    DefaultMutableTreeNode selected = ((StateHolder) this.owner)
        .getState();
    JTree tree = this.getTree();
    TreePath path;
    Rectangle nodeBounds;
    // Only the first update of a drag saves the selection and selects the owner's node; later
    // updates leave the selection as it is.
    if (savedSelection == null) {
      savedSelection = tree.getSelectionPaths();
      tree.setSelectionPath(new TreePath(selected.getPath()));
    }
    IntPoint location = view.getElement();
    if ((path = tree.getPathForLocation(location.x, location.y)) == null) {
      // Outside any row, only a root owner draws, under its last child; for other owners the
      // previous line stays on screen.
      if (selected.isRoot()) {
        this.paintAfterLastChild(selected);
      }
    } else {
      if (path.getLastPathComponent() == selected) {
        // Over the owner's own row the line is only erased.
        this.paintDropLine(tree, null, true);
      } else {
        nodeBounds = tree.getPathBounds(path);
        this.paintDropLine(tree, path, this.isInUpperHalf(nodeBounds, location));
      }
    }
  }

  /**
   * Paints the drop indicator above or below the given path, erasing the
   * previous one.
   */
  public final void paintDropLine(JTree tree, TreePath path, boolean above) {
    // Draws straight onto the tree's graphics outside the normal paint cycle, so the line lasts
    // only until that area is next repainted.
    Graphics graphics = tree.getGraphics();
    Rectangle nodeBounds;
    Point b0, b1;
    int tip, tip2;
    if (this.indicatorBounds != null) {
      tree.paintImmediately(this.indicatorBounds.x, this.indicatorBounds.y,
          this.indicatorBounds.width, this.indicatorBounds.height);
      this.indicatorBounds = null;
    }
    if ((path != null) && ((nodeBounds = tree.getPathBounds(path)) != null)) {
      if (above) {
        b0 = nodeBounds.getLocation();
        b1 = new Point(b0.x + nodeBounds.width, b0.y);
        Boolean.TRUE.booleanValue();
      } else {
        b0 = new Point(nodeBounds.x, nodeBounds.y + nodeBounds.height);
        b1 = new Point(b0.x + nodeBounds.width, b0.y);
      }
      graphics.setColor(Color.black);
      tip = b0.x;
      tip2 = b1.x;
      int middle = b0.y;
      // Two horizontal lines make a 2-pixel bar inset by 2 at each end, and the four short
      // verticals form 6- and 4-pixel ticks at both ends.
      graphics.drawLine(tip + 2, middle, tip2 - 2, middle);
      graphics.drawLine(tip + 2, middle + 1, tip2 - 2, middle + 1);
      graphics.drawLine(tip, middle - 2, tip, middle + 3);
      graphics.drawLine(tip + 1, middle - 1, tip + 1, middle + 2);
      graphics.drawLine(tip2, middle - 2, tip2, middle + 3);
      graphics.drawLine(tip2 - 1, middle - 1, tip2 - 1, middle + 2);
      // The recorded strip runs from two pixels above the bar to three below it, matching the
      // ticks, so the next call erases all of it.
      this.indicatorBounds = new Rectangle(tip, middle - 2,
          nodeBounds.width + 1, 6);
    }
    if (graphics != null) {
      graphics.dispose();
    }
  }

  @Override
  public final void release(AttributeHolder request) {
    if (request.value.equals("move") || request.value.equals("add children") //$NON-NLS-1$ //$NON-NLS-2$
        || request.value.equals("create child")) { //$NON-NLS-1$
      this.updateIndicator((ElementProvider) request);
    }
  }
}
