package com.sun.j3d.loaders.vrml97.impl;

/*
 * Stand-in for the Java 3D VRML97 loader (com.sun.j3d.loaders.vrml97.impl), which no registry
 * serves: a single truth value.
 */

public class SFBool extends Field {
    /** The value. */
    public boolean a_16;

    public SFBool() {
    }

    public SFBool(boolean value) {
        a_16 = value;
    }

    /** Sets the value. */
    public void a(boolean value) {
        a_16 = value;
        changed();
    }
}
