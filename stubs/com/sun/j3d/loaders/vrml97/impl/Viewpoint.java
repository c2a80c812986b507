package com.sun.j3d.loaders.vrml97.impl;

import javax.media.j3d.TransformGroup;

import com.sun.j3d.loaders.vrml97.VrmlLoader;

/*
 * Stand-in for the Java 3D VRML97 loader (com.sun.j3d.loaders.vrml97.impl), which no registry
 * serves: a viewpoint: where the view stands, where it looks and how wide it sees.
 */
public class Viewpoint extends BindableNode {
    public final SFVec3f position = field("position", new SFVec3f(new float[] {0, 0, 10}));
    public final SFRotation orientation = field("orientation", new SFRotation(new float[] {0, 0, 1, 0}));
    public final SFFloat fieldOfView = field("fieldOfView", new SFFloat(0.785398f));
    public final SFString description = field("description", new SFString(""));

    public Viewpoint(VrmlLoader loader) {
        super("Viewpoint", new TransformGroup());
    }

    /** @return the field of view */
    public float a() {
        return fieldOfView.a_16;
    }
}
