/*
 * Node of a circular doubly linked list that carries integer coordinates, two VertexNode
 * references and a flag word. A fresh node links to itself, insertBefore splices it into another
 * ring, and remove unlinks it. The flag word packs a priority of 0 to 7 in its low three bits, a
 * lock bit (8) and a selection bit (0x10).
 */
package esign;

public final class DoubleLinkNode {
    public int x;
    public int y;
    public int flags;
    public DoubleLinkNode prev;
    public DoubleLinkNode next;
    public VertexNode group;
    public VertexNode layer;

    public DoubleLinkNode() {
        this(0, 0);
    }

    public DoubleLinkNode(int x, int y) {
        this.x = x;
        this.y = y;
        this.prev = this;
        this.next = this;
    }

    public final void insertBefore(DoubleLinkNode item) {
        // Links this node between item and item's old successor, so it ends up right after item.
        this.next = item.next;
        this.next.prev = this;
        this.prev = item;
        item.next = this;
    }

    public final void remove() {
        // The neighbours are joined around this node, but the node's own prev and next still point
        // at them.
        this.prev.next = this.next;
        this.next.prev = this.prev;
    }

    public final void updateFlags(int bitMask, int bitValues) {
        // Only bits inside the mask change: with flags 0x1D, setPriority(2) clears 0x7 to get
        // 0x18, then sets 2 to give 0x1A.
        bitValues &= bitMask;
        this.flags &= ~bitMask;
        this.flags |= bitValues;
    }

    public final boolean isSelected() {
        return (this.flags & 0x10) > 0;
    }

    public final boolean isLocked() {
        return (this.flags & 8) > 0;
    }

    public final void lock() {
        this.flags |= 8;
    }

    public final void setSelected(boolean selected) {
        if (selected) {
            this.flags |= 0x10;
        } else {
            this.flags &= -17;
        }
    }

    public final void setPriority(int level) {
        this.updateFlags(7, level);
    }

    public final int getPriority() {
        return this.flags & 7;
    }

    public final String toString() {
        String p = null;
        if (this.prev != null) {
            p = this.prev.identityString();
        }
        String n = null;
        if (this.next != null) {
            n = this.next.identityString();
        }
        String s = "Node(" + this.identityString() + "): " + "prev=" + p + ", " + "next=" + n + ", " + "x=" + this.x + ", " + "y=" + this.y + ", " + "Flags=" + this.flags;
        return s;
    }

    public final String identityString() {
        return super.toString();
    }
}
