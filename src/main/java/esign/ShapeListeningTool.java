/*
 * A crosshair handle that follows the "shape" property of its dispatcher. It subscribes on attach
 * and unsubscribes on detach, and it calls update whenever that property changes.
 */
package esign;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public abstract class ShapeListeningTool
	extends ColoredHandleTool
	implements PropertyChangeListener {

	public ShapeListeningTool() {
		super();
		setCursor(Cursors.CROSSHAIR_CURSOR);
	}
	@Override
	public final void onAttach() {
		// Subscribes after the superclass attach, and the detach path unsubscribes before the
		// superclass detach, so the listener is live only while the tool is attached.
		super.onAttach();
		getShapeModel().addPropertyListener("shape", this);
	}
	/**
	 * The dispatcher must be a Connection2, or the cast throws.
	 */
	public final Connection2 getShapeModel() {
		return (Connection2) getDispatcher();
	}
	public void propertyChange(PropertyChangeEvent ee) {
		if (ee.getPropertyName().equals("shape")) update();
	}
	@Override
	public final void onDetach() {
		getShapeModel().removePropertyListener("shape", this);
		super.onDetach();
	}
}
