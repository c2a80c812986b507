/*
 * A quadrilateral preset that seeds its point path with three fixed coordinates.
 */
package esign;

public final class DurationSettings
extends Quadrilateral
{

	public DurationSettings()
	{
		super(new  PointPath());
		this.points.addPoint(45, 0);
		this.points.addPoint(60, 15);
		this.points.addPoint(15, 60);
	}
}
