package com.sun.j3d.loaders.vrml97.impl;

import javax.media.j3d.AmbientLight;

import com.sun.j3d.loaders.vrml97.VrmlLoader;

/*
 * Stand-in for the Java 3D VRML97 loader (com.sun.j3d.loaders.vrml97.impl), which no registry
 * serves: a light of the scene: its Java 3D light and the ambient light beside it.
 */
public abstract class Light extends Node {
    public final SFBool on = field("on", new SFBool(true));
    public final SFColor color = field("color", new SFColor(new float[] {1, 1, 1}));
    public final SFFloat intensity = field("intensity", new SFFloat(1));
    public final SFFloat ambientIntensity = field("ambientIntensity", new SFFloat(0));

    /** The ambient part of the light. */
    public AmbientLight a_8 = new AmbientLight();

    /** The Java 3D light. */
    public javax.media.j3d.Light a_9;

    protected Light(String type, javax.media.j3d.Light light) {
        super(type, light);
        a_9 = light;
    }
}
