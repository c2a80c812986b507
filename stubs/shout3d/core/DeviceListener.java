package shout3d.core;

import java.util.Vector;

/**
 * Stand-in for the Shout3D engine's device input dispatch (shout3d.core),
 * which no registry serves: hands each device input to the observers added
 * for its device.
 */
public class DeviceListener {
    private final Vector observers = new Vector();

    /**
     * @param observer the observer
     * @param device the device, such as "MouseInput"
     * @param udata handed back with each input
     */
    public void addDeviceObserver(DeviceObserver observer, String device, Object udata) {
        observers.add(new Object[] {observer, device, udata});
    }

    /**
     * Hands the input to the observers of its device until one uses it up.
     * @param input the input
     * @return whether an observer used it up
     */
    public boolean deliver(DeviceInput input) {
        Object[] all = observers.toArray();
        for (int i = 0; i < all.length; i++) {
            Object[] o = (Object[]) all[i];
            if (input.device.equals(o[1]) && ((DeviceObserver) o[0]).onDeviceInput(input, o[2])) return true;
        }
        return false;
    }
}
