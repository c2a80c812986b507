package com.sun.j3d.loaders.vrml97.impl;

import javax.media.j3d.SceneGraphObject;

/*
 * Stand-in for the Java 3D VRML97 loader (com.sun.j3d.loaders.vrml97.impl), which no registry
 * serves: a node with fields.
 */

public abstract class Node extends BaseNode {
    /** The fields, in the order they were declared. */
    public FieldArrayList a_16 = new FieldArrayList();

    private final String type;
    private final SceneGraphObject shown;

    /**
     * @param type the VRML type name
     * @param shown the Java 3D node that shows this one
     */
    protected Node(String type, SceneGraphObject shown) {
        this.type = type;
        this.shown = shown;
    }

    /** Declares a field; a change of its value is told to this node. */
    protected final <F extends Field> F field(String name, F field) {
        field.owner = this;
        field.name = name;
        a_16.add(field);
        return field;
    }

    public String a_3() {
        return type;
    }

    public Field b(String name) {
        for (int i = 0; i < a_16.a_2; i++) {
            if (a_16.a_2(i).name.equals(name)) return a_16.a_2(i);
        }
        return null;
    }

    public SceneGraphObject a_7() {
        return shown;
    }
}
