/*
 * Wraps a loader implementation node and passes on the float value returned by its a() call.
 */
package com.sun.j3d.loaders.vrml97.node;

import vrml.node.Node;

public class Viewpoint extends Node {
    public com.sun.j3d.loaders.vrml97.impl.Viewpoint a;
    public Viewpoint(com.sun.j3d.loaders.vrml97.impl.Viewpoint impl) {
	super(impl);
	this.a = impl;
    }

    public final float a_3() {
        return a.a();
    }
}
