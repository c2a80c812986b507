package shout3d;

import java.awt.Event;
import java.awt.Panel;

import shout3d.core.DeviceInput;
import shout3d.core.RenderObserver;
import shout3d.core.Renderer;

/**
 * Stand-in for the Shout3D engine's panel (shout3d.Shout3DPanel), a commercial
 * 3D renderer that no registry serves: its render thread renders frames that
 * draw nothing, each asked for or, while the render loop runs, one after
 * another; mouse events go to the applet's device observers as "MouseInput".
 */
public class Shout3DPanel extends Panel implements RenderObserver, Runnable {
    private final Shout3DApplet applet;
    private final Renderer renderer = new Renderer();
    private final Object frameLock = new Object();
    private boolean frameWanted, paused, running;
    private Thread thread;

    /**
     * @param applet the applet whose scene this panel renders
     */
    public Shout3DPanel(Shout3DApplet applet) {
        this.applet = applet;
    }

    /**
     * Called in the render thread once the panel is ready, before the scene's load is reported.
     */
    public void customInitialize() {
    }

    /**
     * @return the renderer
     */
    public Renderer getRenderer() {
        return renderer;
    }

    /**
     * Asks for one frame.
     */
    public void renderOnce() {
        synchronized (frameLock) {
            frameWanted = true;
            frameLock.notifyAll();
        }
    }

    void setRenderLoopPaused(boolean paused) {
        synchronized (frameLock) {
            this.paused = paused;
            frameLock.notifyAll();
        }
    }

    boolean isRenderLoopPaused() {
        return paused;
    }

    void startRendering() {
        synchronized (frameLock) {
            if (running) return;
            running = true;
        }
        thread = new Thread(this, "Shout3D renderer");
        thread.setDaemon(true);
        thread.start();
    }

    void stopRendering() {
        synchronized (frameLock) {
            running = false;
            frameLock.notifyAll();
        }
    }

    /**
     * The render thread: initializes, reads the scene named by the applet's "src" parameter and
     * reports its load, then renders frames.
     */
    public void run() {
        customInitialize();
        String src = applet.getSource();
        if (src != null) applet.getResourceListener().loadDone(src, applet.read(src, applet.getScene()));
        while (true) {
            synchronized (frameLock) {
                try {
                    while (running && !frameWanted && paused) frameLock.wait();
                    if (!paused) frameLock.wait(40);
                } catch (InterruptedException e) {
                    return;
                }
                if (!running) return;
                frameWanted = false;
            }
            renderer.renderFrame(applet);
        }
    }

    /**
     * Does nothing before a frame.
     */
    public void onPreRender(Renderer renderer, Object udata) {
    }

    /**
     * Does nothing after a frame.
     */
    public void onPostRender(Renderer renderer, Object udata) {
    }

    /**
     * Hands mouse events to the applet's device observers.
     */
    public boolean handleEvent(Event e) {
        if (e.id >= Event.MOUSE_DOWN && e.id <= Event.MOUSE_DRAG
                && applet.getDeviceListener().deliver(new DeviceInput("MouseInput", e))) {
            return true;
        }
        return super.handleEvent(e);
    }
}
