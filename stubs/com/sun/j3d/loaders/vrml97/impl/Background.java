package com.sun.j3d.loaders.vrml97.impl;

import javax.media.j3d.BranchGroup;

import com.sun.j3d.loaders.vrml97.VrmlLoader;

/*
 * Stand-in for the Java 3D VRML97 loader (com.sun.j3d.loaders.vrml97.impl), which no registry
 * serves: a background: its sky colours and images; its branch holds the Java 3D background.
 */
public class Background extends BindableNode {
    public final MFColor skyColor = field("skyColor", new MFColor());
    public final MFString backUrl = field("backUrl", new MFString());

    /** The branch that holds the Java 3D background. */
    public BranchGroup a_14 = new BranchGroup();

    public Background(VrmlLoader loader) {
        super("Background", null);
        a_14.addChild(new javax.media.j3d.Background());
    }
}
