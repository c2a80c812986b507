package com.belretra.x3d.java3d;

import com.sun.j3d.loaders.vrml97.impl.BaseNode;
import com.sun.j3d.loaders.vrml97.impl.MFNode;
import com.sun.j3d.loaders.vrml97.impl.SFInt32;

import esign.Described;
import esign.PageHolder;

/**
 * A switch of the Java 3D scene: its choices (the pages) and the one shown; a choice out of range
 * shows none.
 */
public class Switch extends X3DNode implements PageHolder {

  public Switch(BaseNode node, Java3DBrowser x3dBrowser) {
    super(node, x3dBrowser);
  }

  /** Returns null, not an empty array, when there are no choices. */
  public final Described[] getPages() {
    checkInitialized();
    return createNodes(((MFNode) baseNode.b("choice")).a_16, browser);
  }

  public final int getPageIndex() {
    checkInitialized();
    return ((SFInt32) baseNode.b("whichChoice")).a_16;
  }

  public final void setPages(Described[] pages) {
    checkInitialized();
    ((MFNode) baseNode.b("choice")).a(toBaseNodes(pages));
  }

  public final void setPageIndex(int index) {
    checkInitialized();
    ((SFInt32) baseNode.b("whichChoice")).a(index);
  }
}
