/*
 * Wraps a loader implementation node and hands out its two Java 3D lights, a_8 as an AmbientLight
 * and a_9 as a general Light, without copying them.
 */
package com.sun.j3d.loaders.vrml97.node;

import javax.media.j3d.AmbientLight;

import vrml.node.Node;

public class Light extends Node {
    public com.sun.j3d.loaders.vrml97.impl.Light a;
    public Light(com.sun.j3d.loaders.vrml97.impl.Light impl) {
	super(impl);
	this.a = impl;
    }


    public final AmbientLight a_3() {
        return a.a_8;
    }

    public final javax.media.j3d.Light a_4() {
        return a.a_9;
    }
}
