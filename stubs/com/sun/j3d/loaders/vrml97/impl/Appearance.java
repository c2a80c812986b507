package com.sun.j3d.loaders.vrml97.impl;

import javax.media.j3d.Texture;

import com.sun.j3d.loaders.vrml97.VrmlLoader;

/*
 * Stand-in for the Java 3D VRML97 loader (com.sun.j3d.loaders.vrml97.impl), which no registry
 * serves: an appearance; its Java 3D appearance has the material and texture of its nodes.
 */
public class Appearance extends Node {
    public final SFNode material = field("material", new SFNode());
    public final SFNode texture = field("texture", new SFNode());

    public Appearance(VrmlLoader loader) {
        super("Appearance", new javax.media.j3d.Appearance());
    }

    /** Adds a texture: the stand-in shows one texture, the one added last. */
    public void a(ImageTexture added) {
        texture.a(added);
    }

    protected void update(String field) {
        javax.media.j3d.Appearance shown = (javax.media.j3d.Appearance) a_7();
        shown.setMaterial(material.b == null ? null : (javax.media.j3d.Material) material.b.a_7());
        shown.setTexture(texture.b == null ? null : (Texture) texture.b.a_7());
    }
}
