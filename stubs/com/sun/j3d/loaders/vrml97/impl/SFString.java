package com.sun.j3d.loaders.vrml97.impl;

/*
 * Stand-in for the Java 3D VRML97 loader (com.sun.j3d.loaders.vrml97.impl), which no registry
 * serves: a single text.
 */

public class SFString extends Field {
    /** The value. */
    public String a_16;

    public SFString() {
    }

    public SFString(String value) {
        a_16 = value;
    }

    /** Sets the value. */
    public void a(String value) {
        a_16 = value;
        changed();
    }
}
