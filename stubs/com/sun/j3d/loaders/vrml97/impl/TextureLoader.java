package com.sun.j3d.loaders.vrml97.impl;

import java.awt.Dimension;

/*
 * Stand-in for the Java 3D VRML97 loader (com.sun.j3d.loaders.vrml97.impl), which no registry
 * serves: the size that a texture may have at most.
 */
public class TextureLoader {
    static Dimension largest = new Dimension(256, 256);

    /** Sets the largest texture size. */
    public static void a(Dimension size) {
        largest = size;
    }
}
