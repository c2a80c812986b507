package esign;

/**
 * Defines the basis functions of an Shape3D, which are based on PointPaths.
 * As the location of a Shape3D we denote the location of it's contained PointPath.
 *
 */
 
public abstract class Shape3 extends AbstractShape
{
    public Shape3() 
    {
    }

    @Override
    public final IntPoint getLocation()
    {
        // Location is that of the contained path's shape, so points must be set before this is
        // called.
        return this.points.getShape().getLocation();
    }
    
    /**
     * When setting a new Location it is calculated the translation from 
     * the current point to the new location. 
     * Every point of the contained PointPath is translated about this value.
     * @params IntPoint location the new Location
     */
    @Override
    public final void setLocation(IntPoint location)
    {
        if (location == null) throw new IllegalArgumentException();
        // The new location is applied as a translation. For example, moving from (10,10) to (15,8)
        // offsets every point by (5,-2).
        IntPoint oldLocation = getLocation();
        int deltaX = location.x - oldLocation.x;
        int deltaY = location.y - oldLocation.y;
        // Nothing moves and no event fires when the location is unchanged.
        if (deltaX != 0 || deltaY != 0)
        {
            this.points.offset(deltaX, deltaY);
            fire("Shape.Location", oldLocation, location);
        }
    }

    @Override
    public final Dimension2 getSize()
    {
        return this.points.getShape().getSize();
    }

    /**
     * When setting a new Size it is calculated the scalingFactor from 
     * the current point to the new size. 
     * Every point of the contained PointPath is scaled about this value.
     * @params Dimension2 size the new Size
     */    
    @Override
    public final void setSize(Dimension2 size)
    {
        if (size == null) throw new IllegalArgumentException();
        Dimension2 oldSize = getSize();
        
        // For a PointPath both sizes are reduced by one before the factors are computed. The
        // caller's size object is changed too, and the fired event carries the reduced values.
        if (this.points instanceof PointPath)
        {
            oldSize.width--;
            oldSize.height--;
            
            size.width --;
            size.height--;
            
        }
        
        int dwidth = size.width - oldSize.width;
        int dheight = size.height - oldSize.height;
        
        // No event fires when the reduced sizes are equal.
        if (dwidth != 0 || dheight != 0)
        {
            IntPoint ori = getLocation();
            // Scaling is relative to the location. For example, old width 60, new width 120 and
            // location x 10 turn point x 40 into round((40-10)*2+10) = 70.
            double scaleX = (double)size.width / (double)oldSize.width;
            double scaleY = (double)size.height / (double)oldSize.height;
            IntPoint buf = new IntPoint(); 
            for (int i=0; i<points.count; i++)
            {
                this.points.getPointInto(buf,i);
                
                // Only an axis whose size changed is rewritten, so the other axis keeps its exact
                // integer values with no rounding.
                if (dwidth != 0) buf.x = (int)Math.round((buf.x-ori.x)*scaleX + ori.x);
                if (dheight != 0) buf.y = (int)Math.round((buf.y-ori.y)*scaleY + ori.y);
                
                this.points.setPoint(buf,i);
            }
            
            this.points = this.points.copy();
            fire("Shape.Size", oldSize, size );
        }
    }
    
    public final void setPoints(PointPath points)
    {
        // A null path is rejected. The event reports no old value.
        if (points == null) throw new IllegalArgumentException();
        this.points = points;
        fire("points",null, points);
    }
    
    public PointPath points;

    @Override
    public final Object resolve(Object argument)
    {
        if ("points".equals(argument)) return this.points;
        else return super.resolve(argument);
    }
    
    @Override
    public final void put(Object argument, Object newValue)
    {
        if ("points".equals(argument)) setPoints((PointPath) newValue); 
        else super.put(argument,newValue);
    }

    @Override
    public final void copyChildrenTo(ContainerNode2 destContainer)
    {
        super.copyChildrenTo(destContainer);
        // The copy gets a new PointPath filled from this one, so source and copy never share the
        // same path object.
        if (destContainer instanceof Shape3)
        {
            Shape3 dest = (Shape3)destContainer;
            dest.points = new PointPath();
            dest.points.append(this.points);
        }
    }
    

}
