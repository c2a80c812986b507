/*
 * Named command that stores its zoom controller and registers itself as that controller's listener
 * on construction.
 */
package esign;

import java.awt.Image;

public abstract class AbstractNamedItem extends ActionCommand implements DoubleValueCallback {
	public ZoomController container;

	public AbstractNamedItem(String s, Image image, ZoomController zoomcontroller) {
		setName(s);
		container = zoomcontroller;
		zoomcontroller.addListener(this);
	}
}
