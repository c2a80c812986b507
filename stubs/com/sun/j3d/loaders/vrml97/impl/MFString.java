package com.sun.j3d.loaders.vrml97.impl;

/*
 * Stand-in for the Java 3D VRML97 loader (com.sun.j3d.loaders.vrml97.impl), which no registry
 * serves: a list of texts.
 */

public class MFString extends Field {
    private String[] values = new String[0];

    /** @return the number of texts */
    public int a_4() {
        return values.length;
    }

    /** @return text i */
    public String a(int i) {
        return values[i];
    }

    /** Sets the texts; null for none. */
    public void a(String[] texts) {
        values = texts == null ? new String[0] : texts.clone();
        changed();
    }
}
