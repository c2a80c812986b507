package esign;

import java.awt.Color;
import java.awt.SystemColor;

/**
 * The colours the editor's figures and handles are drawn in.
 */
public final class UiColors
{
	public static final Color white = Color.white;
	public static final Color black = Color.black;
	public static final Color gray = Color.gray;
	public static final Color green = Color.green;

	/**
	 * The light edge of a raised control.
	 */
	public static final Color highlight = SystemColor.controlLtHighlight;

	/**
	 * The dark edge of a raised control.
	 */
	public static final Color shadow = SystemColor.controlShadow;

	private UiColors()
	{
	}
}
