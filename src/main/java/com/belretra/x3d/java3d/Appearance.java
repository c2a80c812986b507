/*
 * Wraps a loader Appearance node behind the Editor interface, with the material as a ColoredObject
 * and the texture as an ImageTextureNode2. Getters pass the field name to the wrapped node, cast
 * the result to SFNode and wrap its b value through createNode. Setters store the given wrapper's
 * baseNode into that same SFNode. Every method first calls checkInitialized.
 */
package com.belretra.x3d.java3d;

import com.sun.j3d.loaders.vrml97.impl.BaseNode;
import com.sun.j3d.loaders.vrml97.impl.SFNode;

import esign.ColoredObject;
import esign.Editor;
import esign.ImageTextureNode2;

public class Appearance extends X3DNode implements Editor {

  public Appearance(BaseNode node, Java3DBrowser x3dBrowser) {
    super(node, x3dBrowser);
  }


  public final ColoredObject getState() {
    checkInitialized();
    SFNode sfnode = (SFNode) baseNode.b("material");
    return (Material) createNode(sfnode.b, browser);
  }


  public final ImageTextureNode2 getSubject() {
    checkInitialized();
    SFNode sfnode = (SFNode) baseNode.b("texture");
    return (ImageTexture) createNode(sfnode.b, browser);
  }


  public final void setState(ColoredObject x) {
    checkInitialized();
    // A null argument leaves the current material in place rather than clearing it.
    if (x == null) return;
    SFNode sfnode = (SFNode) baseNode.b("material");
    // The argument must be an X3DNode subclass, or the cast throws ClassCastException.
    sfnode.a(((X3DNode) x).baseNode);
  }


  public final void setSubject(ImageTextureNode2 x) {
    checkInitialized();
    if (x == null) return;
    SFNode sfnode = (SFNode) baseNode.b("texture");
    sfnode.a(((X3DNode) x).baseNode);
  }


  public final void addSubject(ImageTextureNode2 x) {
    checkInitialized();
    if (x == null) return;
    ImageTexture tex = (ImageTexture) x;
    com.sun.j3d.loaders.vrml97.impl.Appearance app = (com.sun.j3d.loaders.vrml97.impl.Appearance) baseNode;
    app.a((com.sun.j3d.loaders.vrml97.impl.ImageTexture) tex.baseNode);
  }
  
}
