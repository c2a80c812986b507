package com.belretra.x3d.java3d;

import com.sun.j3d.loaders.vrml97.impl.BaseNode;
import com.sun.j3d.loaders.vrml97.impl.SFBool;

import esign.Selectable;

/**
 * A touch sensor of the Java 3D scene: a click on the shapes beside it sets it off while it is
 * enabled.
 */
public class TouchSensor extends X3DNode implements Selectable {

  public TouchSensor(BaseNode node, Java3DBrowser x3dBrowser) {
    super(node, x3dBrowser);
  }

  public final boolean isSelectable() {
    checkInitialized();
    return ((SFBool) baseNode.b("enabled")).a_16;
  }
}
