package shout3d.core;

/**
 * Stand-in for the Shout3D engine's resource observer (shout3d.core), which no
 * registry serves: told when a load ends.
 */
public interface ResourceObserver {
    /**
     * @param url the address loaded
     * @param success whether nodes were read from it
     * @param udata the data given when the observer was added
     */
    void onLoadDone(String url, boolean success, Object udata);
}
