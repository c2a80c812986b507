package shout3d.core;

/**
 * Stand-in for the Shout3D engine's IndexedLineSet node (shout3d.core), which
 * no registry serves: holds the coordinates of its lines.
 */
public class IndexedLineSet extends Node {
    public final Field<Node> coord = new Field<Node>("coord", null);
}
