package esign;

/**
 * A point or vector in space, with float coordinates.
 */
public final class Measure
{
    public float x, y, z;

    public Measure()
    {
    }

    public Measure(float x, float y, float z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
