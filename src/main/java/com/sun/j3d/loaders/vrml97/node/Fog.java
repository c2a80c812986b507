/*
 * Wraps a loader implementation node and exposes the Java 3D fog held as child 0 of its a_13.
 */
package com.sun.j3d.loaders.vrml97.node;

import vrml.node.Node;

public class Fog extends Node {
    public com.sun.j3d.loaders.vrml97.impl.Fog a;
    public Fog(com.sun.j3d.loaders.vrml97.impl.Fog impl) {
	super(impl);
	this.a = impl;
    }

    public final javax.media.j3d.Fog a_3() {
        // Throws ClassCastException if that child is not a Java 3D Fog.
        return (javax.media.j3d.Fog)a.a_13.getChild(0);
    }
}
