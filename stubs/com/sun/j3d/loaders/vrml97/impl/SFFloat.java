package com.sun.j3d.loaders.vrml97.impl;

/*
 * Stand-in for the Java 3D VRML97 loader (com.sun.j3d.loaders.vrml97.impl), which no registry
 * serves: a single number.
 */

public class SFFloat extends Field {
    /** The value. */
    public float a_16;

    public SFFloat() {
    }

    public SFFloat(float value) {
        a_16 = value;
    }

    /** Sets the value. */
    public void a(float value) {
        a_16 = value;
        changed();
    }
}
