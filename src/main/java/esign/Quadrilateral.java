/*
 * Wraps a PointPath as a four-sided shape, either sharing a given path or starting from four
 * preset points. Moving a point fires a "points" change.
 */
package esign;

/** 
 * A simple Quadrilateral shape which comes with 4 initial points.
 */
 
public class Quadrilateral extends Shape3
{
    public Quadrilateral(PointPath path)
    {
        // The given path is kept as is, not copied.
        this.points = path;
    }
    
    public Quadrilateral()
    {
        this.points = new PointPath();
        this.points.addPoint(45,0);
        this.points.addPoint(60,15);
        this.points.addPoint(15,60);
        this.points.addPoint(0,45);
    }
    
    public final void setPoint(int index, IntPoint pt)
    {
        this.points.setPoint(pt,index);
        fire("points",null,null);
    }
}
