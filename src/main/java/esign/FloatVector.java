package esign;

/**
 * A coordinate node: points as x, y, z triples in one array.
 */
public interface FloatVector extends CoordinateNode
{
    /** Sets the points: x, y, z of each point in turn. */
    public void setPoints(float[] points);
}
