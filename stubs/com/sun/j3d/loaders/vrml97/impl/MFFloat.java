package com.sun.j3d.loaders.vrml97.impl;

/*
 * Stand-in for the Java 3D VRML97 loader (com.sun.j3d.loaders.vrml97.impl), which no registry
 * serves: a list of numbers.
 */

public class MFFloat extends Field {
    private final float[] values;

    public MFFloat(float[] values) {
        this.values = values;
    }

    /** @return the number of values */
    public int a_4() {
        return values.length;
    }

    /** @return value i */
    public float a(int i) {
        return values[i];
    }
}
