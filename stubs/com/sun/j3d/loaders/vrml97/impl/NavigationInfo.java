package com.sun.j3d.loaders.vrml97.impl;

import com.sun.j3d.loaders.vrml97.VrmlLoader;

/*
 * Stand-in for the Java 3D VRML97 loader (com.sun.j3d.loaders.vrml97.impl), which no registry
 * serves: how the view moves: the headlight, the avatar's size and how far it sees.
 */
public class NavigationInfo extends BindableNode {
    public final SFBool headlight = field("headlight", new SFBool(true));
    public final MFFloat avatarSize = field("avatarSize", new MFFloat(new float[] {0.25f, 1.6f, 0.75f}));
    public final SFFloat visibilityLimit = field("visibilityLimit", new SFFloat(0));

    public NavigationInfo(VrmlLoader loader) {
        super("NavigationInfo", null);
    }
}
