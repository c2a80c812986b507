package com.sun.j3d.loaders.vrml97.impl;

/*
 * Stand-in for the Java 3D VRML97 loader (com.sun.j3d.loaders.vrml97.impl), which no registry
 * serves: a list of vectors of three numbers.
 */

public class MFVec3f extends Field {
    private float[] values = new float[0];

    /** Sets the values, 3 numbers an entry one after another. */
    public void b(float[] values) {
        this.values = values.clone();
        changed();
    }

    /** @return the number of entries */
    public int a_5() {
        return values.length / 3;
    }

    /** Copies the values into the array. */
    public void a(float[] into) {
        System.arraycopy(values, 0, into, 0, Math.min(into.length, values.length));
    }
}
