package com.sun.j3d.loaders.vrml97.impl;

/*
 * Stand-in for the Java 3D VRML97 loader (com.sun.j3d.loaders.vrml97.impl), which no registry
 * serves: a field of a node, holding a value.
 */

public abstract class Field {
    /** The node whose field this is, told of each change. */
    BaseNode owner;
    String name;

    /** Tells the node that the value changed. */
    protected final void changed() {
        if (owner != null) owner.a(name, 0.0);
    }
}
