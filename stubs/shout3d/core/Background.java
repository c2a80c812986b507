package shout3d.core;

/**
 * Stand-in for the Shout3D engine's Background node (shout3d.core), which no
 * registry serves: holds its colour and texture.
 */
public class Background extends Bindable {
    public final Field<float[]> color = new Field<float[]>("color", new float[] {0, 0, 0});
    public final Field<Node> texture = new Field<Node>("texture", null);
}
