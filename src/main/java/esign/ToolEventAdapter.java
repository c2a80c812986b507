package esign;

import java.awt.Cursor;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

/**
 * The ToolEventAdapter handles low-level input events and dispatches
 * event output to an {@link InputDispatcher} instance.
 * 
 * Each dispatched event is passed together with the current <tt>Tool</tt>
 * associated with this ToolEventAdapter.
 *
 */

public final class ToolEventAdapter extends InputController
{
	/**
	 * Creates a new instance of ToolEventAdapter, and associates it
	 * with the specified dispatcher and tool.
	 * 
	 * @param eventHandler  The input event forwarder.
	 * @param currentTool   The current tool assigned for input processing.
	 */
	public ToolEventAdapter( InputDispatcher eventHandler, Tool currentTool )
	{
		super();
		this.handler = eventHandler;
		this.tool     = currentTool;
	}
	

	@Override
	public final void focusGained( FocusEvent e )
	{
		super.focusGained( e );
		handler.onFocusGained( e, tool );
	}  


	@Override
	public final void focusLost( FocusEvent e )
	{
		super.focusLost( e );
		handler.onFocusLost( e, tool );
		// Losing focus turns base processing back on.
		suppressed = false;
	}
	
	
	@Override
	public final void keyPressed( KeyEvent e ) 
	{
		// While suppressed, the base controller does not see the event and shouldSkip is not
		// consulted, so the handler always gets it.
		if (!suppressed) {
			super.keyPressed( e );
			if (shouldSkip()) {
				return;
			}
		}
		if (hasHandler()) {
			handler.onKeyPressed( e, tool );
		}
	}

	
	@Override
	public final void keyReleased( KeyEvent e ) 
	{
		if (!suppressed) {
			super.keyReleased( e );
			if (shouldSkip()) {
				return;
			}
		}
		if (hasHandler()) {
			handler.onKeyReleased( e, tool );
		}
	}
	
	
	@Override
	public final void mousePressed( MouseEvent e )
	{
		if (!suppressed) {
			super.mousePressed( e );
			if (shouldSkip()) {
				return;
			}
		}
		if (hasHandler()) {
			handler.onMouseClicked( e, tool );
		}
	}

	
	@Override
	public final void mouseReleased( MouseEvent e ) 
	{
		if (!suppressed) {
			super.mouseReleased( e );
			if (shouldSkip()) {
				return;
			}
		}
		if (hasHandler()) {
			handler.onMouseEntered( e, tool );
		}
	}

	
	@Override
	public final void mouseClicked( MouseEvent e )
	{
		if (!suppressed) {
			super.mouseClicked( e );
			if (shouldSkip()) {
				return;
			}
		}
		if (hasHandler()) {
			handler.onMouseExited( e, tool );
		}
	}

	
	@Override
	public final void mouseMoved( MouseEvent e ) 
	{
		if (!suppressed) {
			super.mouseMoved( e );
			if (shouldSkip()) {
				return;
			}
		}
		
		if (hasHandler()) {
			setFocused( (DrawingSurface) null );
			control.requestFocusInWindow();
			// The canvas hands a press on as mouseMoved (see CanvasController). After a press with a
			// handler, focused is cleared, the control takes keyboard focus and base processing is
			// suppressed.
			suppressed = true;
			handler.onMousePressed( e, tool );			
		}
	}

	
	@Override
	public final void mouseEntered( MouseEvent e ) 
	{
		if (!suppressed) {
			super.mouseEntered( e );
			if (shouldSkip()) {
				return;
			}
		}
		if (hasHandler()) {
			handler.onMouseMoved( e, tool );
		}
	}


	@Override
	public final void mouseExited( MouseEvent e )
	{
		if (!suppressed) {
			super.mouseExited( e );
			if (shouldSkip()) {
				return;
			}
		}
		if (hasHandler()) {
			handler.onMouseDragged( e, tool );
		}
	}

	
	@Override
	public final void mouseDragged( MouseEvent e )
	{
		if (!suppressed) {
			super.mouseDragged( e );
			if (shouldSkip()) {
				return;
			}
		}
		if (hasHandler()) {
			// The canvas hands a release on as mouseDragged; it turns base processing back on
			// before the handler runs.
			suppressed = false;
			handler.onMouseReleased( e, tool );
			updateTarget( e );
		}
	}

	
	@Override
	public final void mouseWheelMoved( MouseWheelEvent e )
	{
		// Wheel events bypass the base controller and the suppressed flag. Consumed ones are
		// dropped.
		if (!e.isConsumed()) {
			if (hasHandler()) {
				handler.onMouseWheel( e, tool );
			}
		}
	}


	private boolean shouldSkip()
	{
		// The handler is skipped while the last base event has its code flag set or while the base
		// controller has pending set.
		if (lastEvent != null && lastEvent.handled) {
			return true;
		}
		if (pending) {
			return true;
		}
		return false;
	}


	private boolean hasHandler()
	{
		if (handler != null) {
			return true;
		}
		return false;
	}

	
	@Override
	public final void setHovered( DrawingSurface surface )
	{
		super.setHovered( surface );
		// Hovering nothing clears the pending state and suppresses base processing.
		if (surface == null) {
			resetPending();
			suppressed = true;
		}
	}

	
	@Override
	public final void setCursor( Cursor cursor )
	{
		// A custom cursor overrides every cursor the base controller requests.
		if (customCursor == null) {
			super.setCursor( cursor );
		}
		else {
			super.setCursor( customCursor );
		}
	}
	
	
	public final void setCustomCursor( Cursor cursor )
	{
		// Setting the same cursor again does nothing. Setting null calls reset().
		if (customCursor == cursor) {
			return;
		}		
		customCursor = cursor;
		if (customCursor == null) {
			reset();
		}
		else {
			setCursor( customCursor );
		}		
	}

	
	/*
	 * FIELDS
	 */
	public InputDispatcher handler;
	public Tool tool;
	public boolean suppressed = false;
	private Cursor customCursor;

}
