package shout3d.core;

/**
 * Stand-in for the Shout3D engine's IndexedFaceSet node (shout3d.core), which
 * no registry serves: faces given as indices into its coordinates, each face
 * ended by -1.
 */
public class IndexedFaceSet extends Node {
    public final Field<Node> coord = new Field<Node>("coord", null);
    public final Field<int[]> coordIndex = new Field<int[]>("coordIndex", new int[0]);
    public final Field<Node> texCoord = new Field<Node>("texCoord", null);
    public final Field<int[]> texCoordIndex = new Field<int[]>("texCoordIndex", new int[0]);
    public final Field<Float> creaseAngle = new Field<Float>("creaseAngle", 0f);
    public final Field<Boolean> solid = new Field<Boolean>("solid", true);
    public final Field<Boolean> ccw = new Field<Boolean>("ccw", true);
}
