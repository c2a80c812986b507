/*
 * Wraps a loader implementation node and exposes the Java 3D background held as child 0 of its
 * a_14.
 */
package com.sun.j3d.loaders.vrml97.node;

import vrml.node.Node;

public class Background extends Node {
    public com.sun.j3d.loaders.vrml97.impl.Background a;
    public Background(com.sun.j3d.loaders.vrml97.impl.Background impl) {
	super(impl);
	this.a = impl;
    }

    public final javax.media.j3d.Background a_3() {
        // Throws ClassCastException if that child is not a Java 3D Background.
        return (javax.media.j3d.Background)a.a_14.getChild(0);
    }
}
