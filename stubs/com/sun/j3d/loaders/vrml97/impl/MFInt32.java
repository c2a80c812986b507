package com.sun.j3d.loaders.vrml97.impl;

/*
 * Stand-in for the Java 3D VRML97 loader (com.sun.j3d.loaders.vrml97.impl), which no registry
 * serves: a list of whole numbers.
 */

public class MFInt32 extends Field {
    /** The number of values. */
    public int b;

    private int[] values = new int[0];

    /** Copies the values into the array. */
    public void a(int[] into) {
        System.arraycopy(values, 0, into, 0, Math.min(into.length, b));
    }

    /** Sets the values. */
    public void b(int[] values) {
        this.values = values.clone();
        b = values.length;
        changed();
    }
}
