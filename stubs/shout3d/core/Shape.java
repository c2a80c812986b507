package shout3d.core;

/**
 * Stand-in for the Shout3D engine's Shape node (shout3d.core), which no
 * registry serves: holds its geometry and its appearance.
 */
public class Shape extends Node {
    public final Field<Node> geometry = new Field<Node>("geometry", null);
    public final Field<Node[]> appearance = new Field<Node[]>("appearance", null);
}
