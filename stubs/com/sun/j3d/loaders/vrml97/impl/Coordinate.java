package com.sun.j3d.loaders.vrml97.impl;

import com.sun.j3d.loaders.vrml97.VrmlLoader;

/*
 * Stand-in for the Java 3D VRML97 loader (com.sun.j3d.loaders.vrml97.impl), which no registry
 * serves: the points of a face or line set.
 */
public class Coordinate extends Node {
    public final MFVec3f point = field("point", new MFVec3f());

    public Coordinate(VrmlLoader loader) {
        super("Coordinate", null);
    }
}
