package com.sun.j3d.loaders.vrml97.impl;

/*
 * Stand-in for the Java 3D VRML97 loader (com.sun.j3d.loaders.vrml97.impl), which no registry
 * serves: a field holding a list of nodes.
 */

public class MFNode extends Field {
    /** The nodes, or null for none. */
    public BaseNode[] a_16;

    /** Sets the nodes. */
    public void a(BaseNode[] nodes) {
        a_16 = nodes;
        changed();
    }

    /** Adds a node after the others. */
    public void a(BaseNode node) {
        int n = a_16 == null ? 0 : a_16.length;
        BaseNode[] nodes = new BaseNode[n + 1];
        if (n > 0) System.arraycopy(a_16, 0, nodes, 0, n);
        nodes[n] = node;
        a(nodes);
    }

    /** Removes all nodes (the node is told of it by the caller). */
    public void a_5() {
        a_16 = null;
    }
}
