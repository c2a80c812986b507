package com.sun.j3d.loaders.vrml97.impl;

/*
 * Stand-in for the Java 3D VRML97 loader (com.sun.j3d.loaders.vrml97.impl), which no registry
 * serves: a list of colours.
 */

public class MFColor extends Field {
    private float[] values = new float[0];

    /** @return the number of colours */
    public int a_4() {
        return values.length / 3;
    }

    /** Copies colour i into the array. */
    public void a(int i, float[] into) {
        System.arraycopy(values, 3 * i, into, 0, 3);
    }

    /** Sets the colours, three numbers a colour. */
    public void a(float[] colors) {
        values = colors.clone();
        changed();
    }
}
