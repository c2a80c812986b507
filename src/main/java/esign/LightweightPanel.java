package esign;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * A JPanel whose painting is delegated to a lightweight system.
 */
public class LightweightPanel extends JPanel {

	/**
	 * The Lightweight system backing this panel.
	 */
	public CanvasController lws;

	/**
	 * Constructs a new panel that can receive focus.
	 */
	public LightweightPanel() {
		// Our children never have focus, so we should become the
		// focus owner so we can handle key events.
		setFocusable(true);
	}

	/**
	 * Returns the lightweight system backing this panel.
	 */
	public CanvasController getLightweightSystem() {
		return lws;
	}

	/**
	 * Sets the LightweightSystem that is backing this panel's painting.
	 */
	public void setLightweightSystem(CanvasController sys) {
		lws = sys;
	}

	/**
	 * Lets the LightweightSystem paint this panel, if one is set.
	 */
	@Override
	public void paintComponent(Graphics g) {
		// With no system set nothing is painted, not even the background, since
		// super.paintComponent is not called.
		if (lws != null) {
			// Swing hands paintComponent a Graphics2D when painting on screen, which is what this
			// cast relies on.
			Graphics2D g2D = (Graphics2D) g;
			lws.paint(g2D);
		}
	}

}
