package com.belretra.x3d.java3d;

import com.sun.j3d.loaders.vrml97.impl.BaseNode;

/**
 * The navigation info of the Java 3D scene (headlight, avatar size, visibility limit), which the
 * viewer panel applies when it is bound.
 */
public class NavigationInfo extends BindableNode {

  public NavigationInfo(BaseNode node, Java3DBrowser x3dBrowser) {
    super(node, x3dBrowser);
  }
}
