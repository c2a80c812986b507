package shout3d.core;

/**
 * Stand-in for the Shout3D engine's NavigationInfo node (shout3d.core), which
 * no registry serves: holds whether the headlight is on.
 */
public class NavigationInfo extends Bindable {
    public final Field<Boolean> headlight = new Field<Boolean>("headlight", true);
}
