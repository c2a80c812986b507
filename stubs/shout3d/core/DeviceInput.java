package shout3d.core;

import java.awt.Event;

/**
 * Stand-in for the Shout3D engine's device input (shout3d.core), which no
 * registry serves: one event of a device such as "MouseInput".
 */
public class DeviceInput {
    /** The device, such as "MouseInput". */
    public final String device;
    /** The event of the panel. */
    public final Event event;

    /**
     * @param device the device
     * @param event the event
     */
    public DeviceInput(String device, Event event) {
        this.device = device;
        this.event = event;
    }
}
