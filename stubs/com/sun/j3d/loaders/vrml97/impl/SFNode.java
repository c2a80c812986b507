package com.sun.j3d.loaders.vrml97.impl;

/*
 * Stand-in for the Java 3D VRML97 loader (com.sun.j3d.loaders.vrml97.impl), which no registry
 * serves: a field holding one node.
 */

public class SFNode extends Field {
    /** The node, or null. */
    public BaseNode b;

    /** Sets the node. */
    public void a(BaseNode node) {
        b = node;
        changed();
    }
}
