/*
 * Builds a 60 by 60 diamond as a PointPath, and fires a "points" change with null old and new
 * values after each edit, so listeners must re-read the path.
 */
package esign;

/** 
 * A Diamond shape which comes with 4 initial points.
 */
 
public final class Diamond extends Shape3
{
    public Diamond()
    {
        this.points = new PointPath();
        // Corners in order: top, right, bottom, left.
        this.points.addPoint(30,0);
        this.points.addPoint(60,30);
        this.points.addPoint(30,60);
        this.points.addPoint(0,30);
    }
    
    public final void setPoint(int index, IntPoint pt)
    {
        // PointPath takes the point first and the index second.
        this.points.setPoint(pt,index);
        fire("points",null,null);
    }
    
    public final void removePoint(int index)
    {
        this.points.removePoint(index);
        fire("points",null,null);
    }
    
    public final void insertPoint(int index, IntPoint pt)
    {
        this.points.insertPoint(pt,index);
        fire("points",null,null);
    }
    
}
