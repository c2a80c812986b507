package shout3d.core;

/**
 * Stand-in for the Shout3D engine's Transform node (shout3d.core), which no
 * registry serves: a group placed by its translation, rotation (axis and angle),
 * scale about its center and scale orientation.
 */
public class Transform extends Group {
    public final Field<float[]> translation = new Field<float[]>("translation", new float[] {0, 0, 0});
    public final Field<float[]> rotation = new Field<float[]>("rotation", new float[] {0, 0, 1, 0});
    public final Field<float[]> scale = new Field<float[]>("scale", new float[] {1, 1, 1});
    public final Field<float[]> scaleOrientation = new Field<float[]>("scaleOrientation", new float[] {0, 0, 1, 0});
    public final Field<float[]> center = new Field<float[]>("center", new float[] {0, 0, 0});
}
