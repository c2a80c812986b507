package shout3d.core;

import java.util.Vector;

/**
 * Stand-in for the Shout3D engine's load reporting (shout3d.core), which no
 * registry serves: tells the resource observers when a load ends. A load that ends while no
 * observer listens is told to the first observer added.
 */
public class ResourceListener {
    private final Vector observers = new Vector();
    private final Vector unheard = new Vector();

    /**
     * @param observer the observer
     * @param udata handed back with each report
     */
    public void addResourceObserver(ResourceObserver observer, Object udata) {
        Object[] loads;
        synchronized (this) {
            observers.add(new Object[] {observer, udata});
            loads = unheard.toArray();
            unheard.clear();
        }
        for (int i = 0; i < loads.length; i++) {
            Object[] load = (Object[]) loads[i];
            observer.onLoadDone((String) load[0], (Boolean) load[1], udata);
        }
    }

    /**
     * Tells each observer that a load ended.
     * @param url the address loaded
     * @param success whether nodes were read from it
     */
    public void loadDone(String url, boolean success) {
        Object[] all;
        synchronized (this) {
            if (observers.isEmpty()) unheard.add(new Object[] {url, success});
            all = observers.toArray();
        }
        for (int i = 0; i < all.length; i++) {
            Object[] o = (Object[]) all[i];
            ((ResourceObserver) o[0]).onLoadDone(url, success, o[1]);
        }
    }
}
