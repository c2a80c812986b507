package esign;

import java.awt.Dimension;

import shout3d.Shout3DApplet;
import shout3d.Shout3DPanel;

public final class ShoutAppletHost extends Shout3DApplet {

    /**
     * Set true once initialization has finished.
     */
    public boolean initialized = false;

    /**
     * Installs the custom panel.
     */
    public final void initShout3DPanel() {
        // panel points at the custom panel too, so code using panel reaches the same object as
        // getPanel().
        customPanel = new OffscreenPanel(this);
        // re-route to getPanel()
        panel = customPanel;
    }

    /**
     * Returns the panel of this applet.
     *
     * @return The panel of the applet.
     */
    public final Shout3DPanel getPanel() {
        return panel;
    }

    public OffscreenPanel customPanel;

    /**
     * Returns the render size of the custom panel if it has one,
     * waiting while the panel is busy.
     *
     * @return The size to use.
     */
    @Override
    public final Dimension size() {
        if (customPanel != null) {
            // Locks the panel, the same monitor that wait() below releases.
            synchronized (customPanel) {
                if (customPanel.renderSize != null) {
                    // capture new snapshot
                    customPanel.captureRequested = true;
                }
                try {
                    // Blocks while renderFinished is true until the panel is notified on its own
                    // monitor; an interrupt ends the wait silently.
                    while (customPanel.renderFinished) {
                        customPanel.wait();
                    }
                } catch (InterruptedException E) {
                }
                if (customPanel.renderSize != null) {
                    // When set, the render size replaces the applet's own size.
                    return customPanel.renderSize;
                }
            }
        }
        // standard reply
        return super.size();
    }

    /**
     * Sets the initialization flag and wakes waiting threads.
     *
     * @param bNewValue New flag value.
     */
    public final synchronized void setInitialized(boolean bNewValue) {
        initialized = bNewValue;
        // notify() wakes a single thread blocked in waitForInitialized.
        notify();
    }

    /**
     * Blocks until the initialization flag is set.
     */
    public final synchronized void waitForInitialized() {
        // The loop re-checks after every wakeup; interrupts are ignored and waiting goes on.
        while (!initialized) {
            try {
                System.out.println("waiting for INITIALIZED ...");
                wait();
            } catch (InterruptedException E) {
            }
        }
    }


}
