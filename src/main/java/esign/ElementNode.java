/*
 * Expression tree node holding an integer kind and a growable child array. Visitors dispatch
 * through accept, while acceptChildren passes the same visitor and shared object to each child in
 * index order.
 */
package esign;

/**
 * Convenience definition for node.
 *
 */
public class ElementNode {
    /**
     * Children definitions
     */
    public ElementNode[] children;
    /**
     * Type of node (integer index)
     */
    public int typeIndex;

    /**
     * Creates a node of the given type index
     */
    public ElementNode(final int typeIndex) {
        this.typeIndex = typeIndex;
    }

    /**
     * Grows the array to exactly index+1 slots. For example, setting child 5 on an empty node
     * leaves slots 0 to 4 null until they are set.
     */
    public final void setChild(final ElementNode child, final int index) {
        if (children == null) {
            children = new ElementNode[index + 1];
        } else if (index >= children.length) {
            final ElementNode[] array = new ElementNode[index + 1];
            System.arraycopy(children, 0, array, 0, children.length);
            children = array;
        }
        children[index] = child;
    }

    /**
     * With no array yet this throws NullPointerException, so check childCount first.
     */
    public final ElementNode getChild(final int n) {
        return children[n];
    }

    public final int childCount() {
        if (children == null) {
            return 0;
        }
        return children.length;
    }

    public Object accept(final ExpressionVisitor expressionVisitor, final Object shareObject) throws ParseException2 {
        return expressionVisitor.visit(this, shareObject);
    }

    public final Object acceptChildren(final ExpressionVisitor expressionVisitor, final Object obj) throws ParseException2 {
        if (this.children != null) {
            for (int i = 0; i < this.children.length; ++i) {
                this.children[i].accept(expressionVisitor, obj);
            }
        }
        // Child results are discarded; the shared object is returned as passed in.
        return obj;
    }

    @Override
    public String toString() {
        // typeIndex must be a valid index into AstNodeKinds.kindNames.
        return AstNodeKinds.kindNames[this.typeIndex];
    }

}
