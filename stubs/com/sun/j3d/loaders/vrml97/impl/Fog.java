package com.sun.j3d.loaders.vrml97.impl;

import javax.media.j3d.BranchGroup;

import com.sun.j3d.loaders.vrml97.VrmlLoader;

/*
 * Stand-in for the Java 3D VRML97 loader (com.sun.j3d.loaders.vrml97.impl), which no registry
 * serves: fog; its branch holds the Java 3D fog.
 */
public class Fog extends BindableNode {
    public final SFColor color = field("color", new SFColor(new float[] {1, 1, 1}));

    /** The branch that holds the Java 3D fog. */
    public BranchGroup a_13 = new BranchGroup();

    public Fog(VrmlLoader loader) {
        super("Fog", null);
        a_13.addChild(new javax.media.j3d.LinearFog());
    }
}
