/*
 * Tree node with an index, label and value, plus a list of child InvoiceLine entries changed
 * through add, insert, remove and clear. copyTo copies only the index and label, leaving the other
 * node's value and children unchanged.
 */
package esign;

import java.util.ArrayList;
import java.util.List;

public final class TreeNode3 {
    /**
     * -1 is kept when the no-argument constructor is used.
     */
    public int index = -1;

    public Object value;
    public String label;

    public List children = new ArrayList();

    public TreeNode3() {
    }

    public TreeNode3(final int index, final String label) {
        this.index = index;
        this.label = label;
    }

    public final void addChild(final InvoiceLine child) {
        children.add(child);
    }

    public final void insertChild(final int index, final InvoiceLine child) {
        children.add(index, child);
    }

    public final void removeChild(final InvoiceLine child) {
        // Removes only the first entry equal to child, and does nothing if there is none.
        children.remove(child);
    }

    public final void clearChildren() {
        children.clear();
    }

    public final void copyTo(final TreeNode3 other) {
        other.index = index;
        other.label = label;
    }
}
