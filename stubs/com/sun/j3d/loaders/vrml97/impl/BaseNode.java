package com.sun.j3d.loaders.vrml97.impl;

import javax.media.j3d.SceneGraphObject;

/*
 * Stand-in for the Java 3D VRML97 loader (com.sun.j3d.loaders.vrml97.impl), which no registry
 * serves: a node of a VRML scene: its DEF name, its use count, its fields by name and the Java 3D
 * node that shows it, which follows the fields as they change.
 */

public abstract class BaseNode {
    /** The DEF name, or null. */
    public String a_2;

    /** How often the node is used in the scene the viewer shows. */
    public int a;

    /** @return the VRML type name, such as "Transform" */
    public abstract String a_3();

    /** @return the field of that name, or null */
    public abstract Field b(String name);

    /** @return the Java 3D node that shows this node */
    public abstract SceneGraphObject a_7();

    /** Ends the node's making: its Java 3D node takes the fields' values. */
    public void a_10() {
        update(null);
    }

    /** Tells the node that a field changed at a time: its Java 3D node follows. */
    public void a(String field, double time) {
        update(field);
    }

    /** Brings the Java 3D node in step with the field that changed (null: with all). */
    protected void update(String field) {
    }
}
