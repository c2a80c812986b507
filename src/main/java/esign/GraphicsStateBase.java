package esign;

import java.awt.Color;
import java.awt.Font;

/**
 * The state of a graphics context that a renderer applies: colours, font, stroke width, the
 * flags of the dash, cap, join and antialiasing settings, and the clip.
 */
public class GraphicsStateBase
{
	public Color foreground;
	public Color background;
	public Font font;
	public int flags;
	public int strokeWidth;
	public ClipRegion clip;
}
