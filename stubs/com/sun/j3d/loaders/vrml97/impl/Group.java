package com.sun.j3d.loaders.vrml97.impl;

import javax.media.j3d.SceneGraphObject;

import com.sun.j3d.loaders.vrml97.VrmlLoader;

/*
 * Stand-in for the Java 3D VRML97 loader (com.sun.j3d.loaders.vrml97.impl), which no registry
 * serves: a group; its Java 3D group holds the Java 3D nodes of its children.
 */
public class Group extends Node {
    public final MFNode children = field("children", new MFNode());

    public Group(VrmlLoader loader) {
        this("Group", new javax.media.j3d.Group());
    }

    protected Group(String type, SceneGraphObject shown) {
        super(type, shown);
    }

    /** The nodes whose Java 3D nodes the Java 3D group holds. */
    protected MFNode shownChildren() {
        return children;
    }

    protected void update(String field) {
        javax.media.j3d.Group group = (javax.media.j3d.Group) a_7();
        group.removeAllChildren();
        BaseNode[] nodes = shownChildren().a_16;
        for (int i = 0; nodes != null && i < nodes.length; i++) {
            SceneGraphObject child = nodes[i].a_7();
            // a node used twice is shown once: a Java 3D node has one parent
            if (child instanceof javax.media.j3d.Node && ((javax.media.j3d.Node) child).getParent() == null) {
                group.addChild((javax.media.j3d.Node) child);
            }
        }
    }
}
