package com.sun.j3d.loaders.vrml97.impl;

import com.sun.j3d.loaders.vrml97.VrmlLoader;

/*
 * Stand-in for the Java 3D VRML97 loader (com.sun.j3d.loaders.vrml97.impl), which no registry
 * serves: a sensor that a click on the shapes beside it sets off.
 */
public class TouchSensor extends Node {
    public final SFBool enabled = field("enabled", new SFBool(true));

    public TouchSensor(VrmlLoader loader) {
        super("TouchSensor", null);
    }
}
