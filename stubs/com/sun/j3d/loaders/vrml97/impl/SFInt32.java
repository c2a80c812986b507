package com.sun.j3d.loaders.vrml97.impl;

/*
 * Stand-in for the Java 3D VRML97 loader (com.sun.j3d.loaders.vrml97.impl), which no registry
 * serves: a single whole number.
 */

public class SFInt32 extends Field {
    /** The value. */
    public int a_16;

    public SFInt32() {
    }

    public SFInt32(int value) {
        a_16 = value;
    }

    /** Sets the value. */
    public void a(int value) {
        a_16 = value;
        changed();
    }
}
