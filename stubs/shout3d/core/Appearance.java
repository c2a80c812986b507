package shout3d.core;

/**
 * Stand-in for the Shout3D engine's Appearance node (shout3d.core), which no
 * registry serves: holds its material and texture.
 */
public class Appearance extends Node {
    public final Field<Node> material = new Field<Node>("material", null);
    public final Field<Node> texture = new Field<Node>("texture", null);
}
