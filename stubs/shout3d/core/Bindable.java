package shout3d.core;

/**
 * Stand-in for the Shout3D engine's bindable nodes (shout3d.core), which no
 * registry serves: holds whether the node is bound.
 */
public class Bindable extends Node {
    public final Field<Boolean> isBound = new Field<Boolean>("isBound", false);
}
