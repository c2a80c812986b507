package shout3d.core;

/**
 * Stand-in for the Shout3D engine's TextureCoordinate node (shout3d.core),
 * which no registry serves: holds texture points as s, t pairs in one array.
 */
public class TextureCoordinate extends Node {
    public final Field<float[]> point = new Field<float[]>("point", new float[0]);
}
