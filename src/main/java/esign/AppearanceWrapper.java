/*
 * Exposes the material and texture fields of a wrapped Shout3D Appearance node as ColoredObject
 * and ImageTextureNode2 values, converting between wrappers and native nodes both ways. Each
 * getter and setter first calls ensureCreated, and each setter then starts the browser's render
 * timer so the change gets drawn.
 */
package esign;

import com.belretra.x3d.shout3d.Shout3DBrowser;

import shout3d.core.Appearance;
import shout3d.core.Node;

/**
 * Wraps a native Shout3D Appearance node.
 */
public final class AppearanceWrapper extends FaceSetBase implements Editor {

  public AppearanceWrapper(Node node) {
    super(node);
  }

  public final ColoredObject getState() {
    this.ensureCreated();
    // The native material node is passed to FaceSetBase.createNode on every call and the result is
    // cast, so the node built for it must be a ColoredObject.
    return (ColoredObject) FaceSetBase.createNode(((Appearance) this.node).material.getValue());
  }

  public final ImageTextureNode2 getSubject() {
    this.ensureCreated();
    return (ImageTextureNode2) FaceSetBase.createNode(((Appearance) this.node).texture.getValue());
  }

  public final void setState(ColoredObject material) {
    this.ensureCreated();
    ((Appearance) this.node).material.setValue(((Shout3DMaterialWrapper) material).node);
    Shout3DBrowser.instance.startRenderTimer();
  }

  public final void setSubject(ImageTextureNode2 texture) {
    this.ensureCreated();
    ((Appearance) this.node).texture.setValue(((ImageTextureNode) texture).node);
    Shout3DBrowser.instance.startRenderTimer();
  }

  public final void addSubject(ImageTextureNode2 imageListener) {
  }
}
