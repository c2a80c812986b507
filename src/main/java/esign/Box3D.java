package esign;

/**
 * A box in space: its smallest corner and its extent along x (width), y (height) and z (depth).
 */
public final class Box3D
{
    public double x, y, z, width, height, depth;

    public Box3D()
    {
    }

    public Box3D(double x, double y, double z, double width, double height, double depth)
    {
        this.x = x;
        this.y = y;
        this.z = z;
        this.width = width;
        this.height = height;
        this.depth = depth;
    }
}
