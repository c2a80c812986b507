package esign;

import java.util.Vector;

/**
 * Node of a category tree. It holds its child nodes and reports added and
 * removed children to an optional registry.
 */
public final class TreeNode4 extends ProductInfo implements ShapeSource {

    public TreeNode4 parent;

    public Vector children;

    public CategoryRegistry listener;

    /**
     * This constructor will create an empty Category.
     */
    public TreeNode4() {
        // Delegates with an empty category name.
        this("");
    }

    public TreeNode4(String aName) {
        key = new Identifier(aName);
    }

    /**
     * Returns the number of child nodes.
     * 
     * @return
     */
    public final int getChildCount() {
        //return the amount of wrapped children
        return children == null ? 0 : children.size();
    }

    public final Vector getChildren() {
        // Without children a new empty Vector is returned each time, so adding to it attaches
        // nothing. Otherwise the live list is returned, and edits to it skip the parent and
        // listener updates.
        return children == null ? new Vector() : children;
    }

    public final boolean addChild(TreeNode4 aChildObject) {
        boolean inserted;

        //a node that already has a parent is not added
        inserted = aChildObject.parent == null;

        if (inserted) {
            if (children == null) {
                children = new Vector();
            }

            // Vector.contains compares with equals, so an equal but distinct node is rejected too.
            inserted = !children.contains(aChildObject);

            if (inserted) {
                //append
                children.add(aChildObject);
                aChildObject.parent = this;
                if (listener != null) {
                    listener.addCategory(aChildObject);
                }
            }
        }

        return inserted;
    }

    public final boolean removeChild(TreeNode4 aChildObject) {
        if (children == null) {
            return false;
        }

        // There is no check that this node is the parent; parent is cleared on any match.
        boolean removed = children.remove(aChildObject);

        if (removed) {
            aChildObject.parent = null;
            if (listener != null) {
                listener.removeCategory(aChildObject);
            }
        }

        return removed;
    }

}
