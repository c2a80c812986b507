package com.sun.j3d.loaders.vrml97;

import com.sun.j3d.loaders.vrml97.impl.Scene;

/*
 * Stand-in for the Java 3D VRML97 loader (com.sun.j3d.loaders.vrml97), which no registry serves:
 * the result of a load.
 */
public class VrmlScene {
    /** What the load read. */
    public Scene a;

    public VrmlScene(Scene scene) {
        a = scene;
    }
}
