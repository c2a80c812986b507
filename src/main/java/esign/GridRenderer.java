package esign;

import java.awt.Color;

/**
 * Static utility class that draws a grid. 
 * 
 */

public final class GridRenderer
{
	/**
	 * Applies the style settings to be used when drawing the
	 * grid-lines.
	 * 
	 * @param style  The style instance to configure.
	 * 
	 * @return  reference to the style instance that was supplied as parameter
	 */
	public static final ShapeStyle applyDefaults( ShapeStyle style )
	{
		style.setBackground( defaultColor );
		style.setStroked( true );
		style.setFilled( true );
		return style;		
	}
	
		
	/**
	 * origin is changed in place. It moves by whole steps to the first grid line at or after the
	 * top-left edge of extremes.
	 */
	public static final void drawGrid( Graphics2 graphics, DrawingSurface source, IntPoint origin, int dx, int dy )
	{
		
		IntRectangle extremes = graphics.transform( IntRectangle.EMPTY );
		
		int x, y;
		// A step of 0 or less skips that axis, which also keeps the stepping loops finite.
		if (dx > 0) {

			// For example origin.x 25, dx 10 and left edge 0 step back to 5, giving lines at 5,
			// 15, 25 and so on.
			if (origin.x >= extremes.x) {
				while ((origin.x - dx) >= extremes.x) {
				   origin.x -= dx;
				}
			}
			else {
				while (origin.x < extremes.x) {
					origin.x += dx;				
				}
			}
			
			x = origin.x;
			while (x < (extremes.x + extremes.width)) {
				graphics.drawRect( x, extremes.y, x, extremes.y + extremes.height );
				x += dx;
			}
			
		}

		if (dy > 0) {

			if (origin.y >= extremes.y) {
				while ((origin.y - dy) >= extremes.y) {
					origin.y -= dy;
				}
			}
			else {
				while (origin.y < extremes.y) {
					origin.y += dy;
				}
			}
			
			y = origin.y;
			while (y < (extremes.y + extremes.height)) {
				graphics.drawRect( extremes.x, y, extremes.x + extremes.width, y );
				y += dy;
			}
			
		}
	}

	
	/*
	 * FIELDS
	 */
	
	/**
	 * The default color for the grid.
	 */
	private static Color defaultColor = new Color( 31, 31, 31 );

}
