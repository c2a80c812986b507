package esign;

import java.awt.event.KeyEvent;

/**
 * A key event that the input dispatcher hands to the figure that has the focus.
 */
public final class KeyEvent2 extends EditorEvent
{
	/**
	 * The character typed, or KeyEvent.CHAR_UNDEFINED.
	 */
	public char character;

	/**
	 * The key code of the key.
	 */
	public int keycode;

	public KeyEvent2(InputHandler2 dispatcher, DrawingSurface source, KeyEvent event)
	{
		super(dispatcher, source, event.getModifiersEx());
		character = event.getKeyChar();
		keycode = event.getKeyCode();
	}
}
