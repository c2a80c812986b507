/*
 * Declares callbacks for keyboard, mouse, wheel and focus events, each of which receives the AWT
 * event together with the Tool view it occurred in. Further callbacks cover activation and
 * deactivation, a change of EditorController view, and applying a Map of options.
 */
package esign;

import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.Map;

/**
 *	An input handler is a way of dealing with input events from keyboard and mouse.
 */

public interface InputHandler 
{
 public void	onDeactivate();
	public void 	onActivate();
	public void	onFocusGained(FocusEvent event, Tool view);
	public void 	onFocusLost(FocusEvent event, Tool view);
	public void 	onKeyPressed(KeyEvent event, Tool view);
	public void 	onKeyReleased(KeyEvent event, Tool view);
	public void 	onMousePressed(MouseEvent event, Tool view);
	public void 	onMouseReleased(MouseEvent event, Tool view);
	public void 	onMouseClicked(MouseEvent event, Tool view);
	public void 	onMouseDragged(MouseEvent event, Tool view);
	public void 	onMouseMoved(MouseEvent event, Tool view);
	public void 	onMouseEntered(MouseEvent event, Tool view);
	public void	onMouseWheel(MouseWheelEvent me, Tool view);
	/**
	 * Receives the new InputDispatcher context, and unlike the event callbacks it takes no Tool
	 * view.
	 */
	public void	onContextChanged(InputDispatcher newContext);
	public void 	onViewChanged(EditorController view);
	
	public void 	onMouseExited(MouseEvent event, Tool view);
	public void	onMouseHover(MouseEvent event, Tool view);
	public void applyOptions(Map options);
}
