package shout3d.core;

/**
 * Stand-in for the Shout3D engine's TouchSensor node (shout3d.core), which no
 * registry serves: holds whether it is enabled.
 */
public class TouchSensor extends Node {
    public final Field<Boolean> enabled = new Field<Boolean>("enabled", true);
}
