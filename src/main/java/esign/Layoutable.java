/*
 * Drawing surface with integer-rectangle bounds, a refresh call and registration of BoundsTracker
 * listeners.
 */
package esign;

public interface Layoutable extends DrawingSurface
{

    public abstract void addListener(BoundsTracker l);

    public abstract void refresh2();

    public abstract IntRectangle getBounds();

    public abstract void removeListener(BoundsTracker l);

    public abstract void setBounds(IntRectangle r);
}
