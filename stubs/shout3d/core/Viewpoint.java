package shout3d.core;

/**
 * Stand-in for the Shout3D engine's Viewpoint node (shout3d.core), which no
 * registry serves: a camera at its position, turned by its orientation (axis
 * and angle) from looking down -z, with its field of view in radians.
 */
public class Viewpoint extends Bindable {
    public final Field<String> description = new Field<String>("description", "");
    public final Field<float[]> position = new Field<float[]>("position", new float[] {0, 0, 10});
    public final Field<float[]> orientation = new Field<float[]>("orientation", new float[] {0, 0, 1, 0});
    public final Field<Float> fieldOfView = new Field<Float>("fieldOfView", 0.785398f);
}
