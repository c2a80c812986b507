package esign;

/**
 * Hands the input events of a canvas to its figures.
 */
public abstract class InputHandler2
{

	// The events of the canvas, which the dispatcher hands to the figures.
	public abstract void focusGained(java.awt.event.FocusEvent event);

	public abstract void focusLost(java.awt.event.FocusEvent event);

	public abstract void keyPressed(java.awt.event.KeyEvent event);

	public abstract void keyReleased(java.awt.event.KeyEvent event);

	public abstract void mousePressed(java.awt.event.MouseEvent event);

	public abstract void mouseReleased(java.awt.event.MouseEvent event);

	public abstract void mouseClicked(java.awt.event.MouseEvent event);

	public abstract void mouseMoved(java.awt.event.MouseEvent event);

	public abstract void mouseEntered(java.awt.event.MouseEvent event);

	public abstract void mouseExited(java.awt.event.MouseEvent event);

	public abstract void mouseDragged(java.awt.event.MouseEvent event);

	/**
	 * The figures take no wheel events.
	 */
	public void mouseWheelMoved(java.awt.event.MouseWheelEvent event)
	{
	}

	/**
	 * Sets the component whose events are dispatched.
	 */
	public abstract void onComponentChanged(java.awt.Component component);

	/**
	 * The figure is going away: the dispatcher forgets it.
	 */
	public abstract void onShapeSelected(DrawingSurface figure);

	/**
	 * Sets the root figure that events are dispatched in.
	 */
	public abstract void onShapeDeselected(DrawingSurface root);

	/**
	 * Shows the cursor of the figure under the mouse.
	 */
	public abstract void reset();
}
