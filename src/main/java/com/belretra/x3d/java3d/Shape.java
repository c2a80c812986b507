/*
 * Gives a Java 3D scene shape the SceneHolder interface: the node in its geometry field is read
 * and written as the model, and the node in its appearance field as the tile, both on the wrapped
 * base node.
 */
package com.belretra.x3d.java3d;

import com.sun.j3d.loaders.vrml97.impl.BaseNode;
import com.sun.j3d.loaders.vrml97.impl.SFNode;

import esign.Editor;
import esign.SceneHolder;
import esign.ViewListener;

/**
 * A shape of the Java 3D scene: its geometry (the model) and its appearance (the tile).
 */
public class Shape extends X3DNode implements SceneHolder {

  public Shape(BaseNode node, Java3DBrowser x3dBrowser) {
    super(node, x3dBrowser);
  }

  public final ViewListener getModel() {
    checkInitialized();
    return (ViewListener) createNode(((SFNode) baseNode.b("geometry")).b, browser);
  }

  public final Editor getTile() {
    checkInitialized();
    return (Editor) createNode(((SFNode) baseNode.b("appearance")).b, browser);
  }

  /**
   * The model must be an X3DNode, because only its base node goes into the geometry field; any
   * other ViewListener fails the cast.
   */
  public final void setModel(ViewListener model) {
    checkInitialized();
    ((SFNode) baseNode.b("geometry")).a(((X3DNode) model).baseNode);
  }

  public final void setTile(Editor tile) {
    checkInitialized();
    ((SFNode) baseNode.b("appearance")).a(((X3DNode) tile).baseNode);
  }
}
