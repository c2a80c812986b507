/*
 * Gets and sets a PolygonRegion target, and reports an integer count.
 */
package esign;

public interface TargetHolder
{

	public abstract PolygonRegion getTarget();

	public abstract int getCount();

	public abstract void setTarget(PolygonRegion target);

}
