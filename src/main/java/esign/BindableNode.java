/*
 * Sets the wrapped scene node's isBound field to the given value, creating the node first if
 * needed, then starts the browser's render timer.
 */
package esign;

import com.belretra.x3d.shout3d.Shout3DBrowser;

import shout3d.core.Bindable;
import shout3d.core.Node;

public abstract class BindableNode extends FaceSetBase implements BooleanListener {
  public BindableNode(Node node) {
    super(node);
  }

  public final void notifyChanged(boolean value) {
    ensureCreated();
    Bindable bindable = (Bindable) node;
    bindable.isBound.setValue(value);
    Shout3DBrowser.instance.startRenderTimer();
  }
}
