package com.sun.j3d.loaders.vrml97.impl;

import java.util.Hashtable;
import java.util.Vector;

/*
 * Stand-in for the Java 3D VRML97 loader (com.sun.j3d.loaders.vrml97.impl), which no registry
 * serves: what a load read: the root nodes, the nodes by DEF name, the viewpoints and the
 * navigation infos.
 */
public class Scene {
    /** The root nodes. */
    public Vector a_13 = new Vector();

    /** The nodes by DEF name. */
    public Hashtable a_15 = new Hashtable();

    /** The viewpoints. */
    public Vector b = new Vector();

    /** The navigation infos. */
    public Vector c = new Vector();
}
