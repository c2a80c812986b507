package com.sun.j3d.loaders.vrml97.impl;

import javax.vecmath.Color3f;

import com.sun.j3d.loaders.vrml97.VrmlLoader;

/*
 * Stand-in for the Java 3D VRML97 loader (com.sun.j3d.loaders.vrml97.impl), which no registry
 * serves: a material; its Java 3D material has its colours.
 */
public class Material extends Node {
    public final SFColor diffuseColor = field("diffuseColor", new SFColor(new float[] {0.8f, 0.8f, 0.8f}));
    public final SFColor emissiveColor = field("emissiveColor", new SFColor(new float[] {0, 0, 0}));
    public final SFFloat transparency = field("transparency", new SFFloat(0));

    public Material(VrmlLoader loader) {
        super("Material", new javax.media.j3d.Material());
    }

    protected void update(String field) {
        javax.media.j3d.Material shown = (javax.media.j3d.Material) a_7();
        shown.setDiffuseColor(new Color3f(diffuseColor.a_16));
        shown.setEmissiveColor(new Color3f(emissiveColor.a_16));
    }
}
