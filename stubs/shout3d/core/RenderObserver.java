package shout3d.core;

/**
 * Stand-in for the Shout3D engine's render observer (shout3d.core), which no
 * registry serves: told before and after each frame.
 */
public interface RenderObserver {
    /**
     * @param renderer the renderer starting a frame
     * @param udata the data given when the observer was added
     */
    void onPreRender(Renderer renderer, Object udata);

    /**
     * @param renderer the renderer that ended a frame
     * @param udata the data given when the observer was added
     */
    void onPostRender(Renderer renderer, Object udata);
}
