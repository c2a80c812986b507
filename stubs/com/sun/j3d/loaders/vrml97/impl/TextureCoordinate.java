package com.sun.j3d.loaders.vrml97.impl;

import com.sun.j3d.loaders.vrml97.VrmlLoader;

/*
 * Stand-in for the Java 3D VRML97 loader (com.sun.j3d.loaders.vrml97.impl), which no registry
 * serves: the texture points of a face set.
 */
public class TextureCoordinate extends Node {
    public final MFVec2f point = field("point", new MFVec2f());

    public TextureCoordinate(VrmlLoader loader) {
        super("TextureCoordinate", null);
    }
}
