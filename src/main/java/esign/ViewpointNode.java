/*
 * Adapts a Shout3D Viewpoint to the text-style interface. Style name reads the description, font
 * info maps to position, colour info to orientation, and size to field of view. Every accessor
 * ensures the node exists first, and every setter starts the render timer.
 */
package esign;

import com.belretra.x3d.shout3d.Shout3DBrowser;

import shout3d.core.Node;
import shout3d.core.Viewpoint;

public final class ViewpointNode
	extends BindableNode
	implements TextStyleable {

	public ViewpointNode(Node org) {
		super(org);
	}
	public final String getStyleName() {
		ensureCreated();
		return ((Viewpoint) (Object) node).description.getValue();
	}
	/**
	 * Returns a new vector built from the position field each time.
	 */
	public final Vector3 getFontInfo() {
		ensureCreated();
		return new Vector3(((Viewpoint) (Object) node).position.getValue());
	}
	public final Vector4f getColorInfo() {
		ensureCreated();
		return new Vector4f(((Viewpoint) (Object) node).orientation.getValue());
	}
	public final float getSize() {
		ensureCreated();
		return ((Viewpoint) (Object) node).fieldOfView.getValue();
	}
	public final void setFontInfo(Vector3 value) {
		ensureCreated();
		((Viewpoint) (Object) node).position.setValue(value.toArray());
		Shout3DBrowser.instance.startRenderTimer();
	}
	public final void setColorInfo(Vector4f value) {
		ensureCreated();
		((Viewpoint) (Object) node).orientation.setValue(value.toArray());
		Shout3DBrowser.instance.startRenderTimer();
	}
	/**
	 * Sets position and orientation together with a single render-timer start.
	 */
	public final void setStyle(Vector3 aa, Vector4f bb) {
		ensureCreated();
		((Viewpoint) (Object) node).position.setValue(aa.toArray());
		((Viewpoint) (Object) node).orientation.setValue(bb.toArray());
		Shout3DBrowser.instance.startRenderTimer();
	}
	public final void setSize(float value) {
		ensureCreated();
		((Viewpoint) (Object) node).fieldOfView.setValue(value);
		Shout3DBrowser.instance.startRenderTimer();
	}
}
