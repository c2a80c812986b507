/*
 * Wraps a Shout3D Shape node and exposes its geometry and first appearance node as wrapper objects
 * built by createNode. Each accessor calls ensureCreated first, and each setter restarts the
 * browser's render timer so the change is drawn.
 */
package esign;

import com.belretra.x3d.shout3d.Shout3DBrowser;

import shout3d.core.Node;
import shout3d.core.Shape;

public final class Shape3DWrapper extends FaceSetBase implements
		SceneHolder {

	public final ViewListener getModel() {
		ensureCreated();
		// Wraps the geometry node; the cast fails if createNode() returns another type.
		return (ViewListener) createNode(((Shape) node).geometry
				.getValue());
	}

	public final Editor getTile() {
		ensureCreated();
		Node[] tmp;
		// A null appearance array gives null; otherwise only its first node is wrapped.
		if ((tmp = ((Shape) node).appearance.getValue()) == null)
			return null;
		return (Editor) createNode(tmp[0]);
	}

	public final void setModel(ViewListener model) {
		ensureCreated();
		((Shape) node).geometry.setValue(((FaceSetBase) model).node);
		Shout3DBrowser.instance.startRenderTimer();
	}

	public final void setTile(Editor app) {
		ensureCreated();
		Node[] tmp = new Node[1];
		tmp[0] = ((AppearanceWrapper) app).node;
		((Shape) node).appearance.setValue(tmp);
		Shout3DBrowser.instance.startRenderTimer();
	}

	public Shape3DWrapper(Node node) {
		super(node);
	}
}
