package com.sun.j3d.loaders.vrml97.impl;

import com.sun.j3d.loaders.vrml97.VrmlLoader;

/*
 * Stand-in for the Java 3D VRML97 loader (com.sun.j3d.loaders.vrml97.impl), which no registry
 * serves: a switch; its Java 3D switch holds its choices and shows the chosen one (none for a
 * choice out of range).
 */
public class Switch extends Group {
    public final MFNode choice = field("choice", new MFNode());
    public final SFInt32 whichChoice = field("whichChoice", new SFInt32(-1));

    public Switch(VrmlLoader loader) {
        super("Switch", new javax.media.j3d.Switch());
        ((javax.media.j3d.Switch) a_7()).setCapability(javax.media.j3d.Switch.ALLOW_SWITCH_WRITE);
    }

    protected MFNode shownChildren() {
        return choice;
    }

    protected void update(String field) {
        super.update(field);
        ((javax.media.j3d.Switch) a_7()).setWhichChild(whichChoice.a_16);
    }
}
