package esign;

/**
 * A coordinate node: points as x, y, z triples in one array.
 */
public interface FloatVector extends CoordinateNode
{
}
