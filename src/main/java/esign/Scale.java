package esign;

/**
 * A turn about an axis: the axis (x, y, z) and the angle in radians.
 */
public final class Scale
{
    public float x, y, z, angle;

    public Scale(float x, float y, float z, float angle)
    {
        this.x = x;
        this.y = y;
        this.z = z;
        this.angle = angle;
    }
}
