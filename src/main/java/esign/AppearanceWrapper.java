package esign;

import com.belretra.x3d.shout3d.Shout3DBrowser;

import shout3d.core.Appearance;
import shout3d.core.Node;

/**
 * Wraps a native Shout3D Appearance node.
 */
public final class AppearanceWrapper extends PickResults implements Appearance2 {

  public AppearanceWrapper(Node node) {
    super(node);
  }

  public final Material2 getState() {
    // The node is loaded before its fields are read or written.
    this.ensureLoaded();
    return (Material2) PickResults.wrapValue(((Appearance) this.node).material.getValue());
  }

  public final ImageListener getSubject() {
    this.ensureLoaded();
    return (ImageListener) PickResults.wrapValue(((Appearance) this.node).texture.getValue());
  }

  public final void setState(Material2 material) {
    this.ensureLoaded();
    ((Appearance) this.node).material.setValue(((Shout3DMaterialWrapper) material).material);
    // Restarts rendering so the change is drawn.
    Shout3DBrowser.instance.startRenderTimer();
  }

  public final void setSubject(ImageListener texture) {
    this.ensureLoaded();
    ((Appearance) this.node).texture.setValue(((ImageTextureNode) texture).texture);
    Shout3DBrowser.instance.startRenderTimer();
  }

  public final void addSubject(ImageListener imageListener) {
  }
}
