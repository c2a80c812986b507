package com.sun.j3d.loaders.vrml97.impl;

import java.util.ArrayList;

/*
 * Stand-in for the Java 3D VRML97 loader (com.sun.j3d.loaders.vrml97.impl), which no registry
 * serves: the fields of a node.
 */

public class FieldArrayList {
    /** The number of fields. */
    public int a_2;

    private final ArrayList fields = new ArrayList();

    void add(Field field) {
        fields.add(field);
        a_2 = fields.size();
    }

    /** @return the field at that index */
    public Field a_2(int index) {
        return (Field) fields.get(index);
    }
}
