package shout3d.core;

import java.util.Vector;

/**
 * Stand-in for the Shout3D engine's renderer (shout3d.core), which no registry
 * serves: a frame tells the render observers before and after it and draws
 * nothing.
 */
public class Renderer {
    private final Vector observers = new Vector();

    /**
     * @param observer the observer
     * @param udata handed back with each frame
     */
    public void addRenderObserver(RenderObserver observer, Object udata) {
        observers.add(new Object[] {observer, udata});
    }

    /**
     * @param observer the observer to tell no more frames
     */
    public void removeRenderObserver(RenderObserver observer) {
        Object[] all = observers.toArray();
        for (int i = 0; i < all.length; i++) {
            if (((Object[]) all[i])[0] == observer) observers.remove(all[i]);
        }
    }

    /**
     * Renders one frame of the given size: tells the observers before and after it.
     * @param size asked for the frame's size, as a renderer does
     */
    public void renderFrame(java.awt.Component size) {
        Object[] all = observers.toArray();
        for (int i = 0; i < all.length; i++) {
            ((RenderObserver) ((Object[]) all[i])[0]).onPreRender(this, ((Object[]) all[i])[1]);
        }
        size.size();
        all = observers.toArray();
        for (int i = 0; i < all.length; i++) {
            ((RenderObserver) ((Object[]) all[i])[0]).onPostRender(this, ((Object[]) all[i])[1]);
        }
    }
}
