package shout3d.core;

/**
 * Stand-in for the Shout3D engine's Coordinate node (shout3d.core), which no
 * registry serves: holds points as x, y, z triples in one array.
 */
public class Coordinate extends Node {
    public final Field<float[]> point = new Field<float[]>("point", new float[0]);
}
