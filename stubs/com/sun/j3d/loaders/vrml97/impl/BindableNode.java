package com.sun.j3d.loaders.vrml97.impl;

import javax.media.j3d.SceneGraphObject;

/*
 * Stand-in for the Java 3D VRML97 loader (com.sun.j3d.loaders.vrml97.impl), which no registry
 * serves: a node of which one of a kind is bound (the viewpoint, background or navigation
 * that is used).
 */
public abstract class BindableNode extends Node {
    public final SFBool bind = field("bind", new SFBool(false));

    protected BindableNode(String type, SceneGraphObject shown) {
        super(type, shown);
    }
}
