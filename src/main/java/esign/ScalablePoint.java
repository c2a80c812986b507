/*
 * Holds a point as doubles and mirrors it in the inherited integer width and height as floored
 * values, updating them after construction and after each scale.
 */
package esign;

public final class ScalablePoint extends Dimension2
{
	public ScalablePoint()
	{
		super();
	}

	public ScalablePoint( double x, double y )
	{
		super();
		this.x = x;
		this.y = y;
		syncIntCoords();
	}
	
	@Override
	public final void setScale( double zoom )
	{
		y *= zoom;
		x *= zoom;
		syncIntCoords();
	}

	public final void syncIntCoords()
	{
		// The small epsilon absorbs rounding: 2.9999999999 becomes 3, not 2.
		width  = (int) Math.floor( x + 0.000000001 );
		height = (int) Math.floor( y + 0.000000001 );
	}

	public double x;
	public double y;
}
