package com.sun.j3d.loaders.vrml97.impl;

import javax.media.j3d.Geometry;
import javax.media.j3d.Shape3D;

import com.sun.j3d.loaders.vrml97.VrmlLoader;

/*
 * Stand-in for the Java 3D VRML97 loader (com.sun.j3d.loaders.vrml97.impl), which no registry
 * serves: a shape; its Java 3D shape has the appearance and geometry of its nodes.
 */
public class Shape extends Node {
    public final SFNode appearance = field("appearance", new SFNode());
    public final SFNode geometry = field("geometry", new SFNode());

    public Shape(VrmlLoader loader) {
        super("Shape", new Shape3D());
    }

    protected void update(String field) {
        Shape3D shape = (Shape3D) a_7();
        shape.setAppearance(appearance.b == null ? null : (javax.media.j3d.Appearance) appearance.b.a_7());
        shape.setGeometry(geometry.b == null ? null : (Geometry) geometry.b.a_7());
    }
}
