package shout3d.core;

/**
 * Stand-in for the Shout3D engine's device observer (shout3d.core), which no
 * registry serves: handed the input of the devices it was added for.
 */
public interface DeviceObserver {
    /**
     * @param input the input
     * @param udata the data given when the observer was added
     * @return whether the observer used the input up
     */
    boolean onDeviceInput(DeviceInput input, Object udata);
}
