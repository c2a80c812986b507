/*
 * Connects to an X3D browser and blocks the constructing thread until the browser reports
 * readiness through onBrowserReady. It then looks up the root, background and view nodes by name.
 * If any lookup returns null, it logs and skips the initial background notification.
 */
package com.belretra.generic_client;

import com.belretra.x3d.X3DBrowser;

import esign.ColoredItem;
import esign.GroupNode;
import esign.SourcedEvent;
import esign.TextStyleable;

import java.awt.Color;
import java.util.logging.Logger;

/**
 * Controls the X3D browser: waits for its initialization and looks up the
 * root, background and view nodes of the start file.
 */
public class X3DControl {
    
    private static Logger logger = Logger.getLogger("com.belretra.generic_client.X3DControl");
    
    public X3DBrowser browser;
    
    public ColoredItem background;
    
    public GroupNode rootNode;
    public TextStyleable viewNode;
    
    private boolean ready;
    
    /**
     * Only app is checked; it is not used beyond that check.
     */
    public X3DControl(X3DBrowser browser, AbstractB3DClient app) {
        if (app == null) {
            throw new IllegalArgumentException("AbstractB3DClient must be specified!");
        }
        this.browser = browser;
        this.browser.addControl(this);
        this.browser.connect();
        waitForBrowser();
        
        rootNode = (GroupNode)this.browser.getNode("X3DRoot");  //$NON-NLS-1$

        background = (ColoredItem)this.browser.getNode("X3DBackground"); //$NON-NLS-1$

        viewNode = (TextStyleable)this.browser.getNode("X3DView"); //$NON-NLS-1$

        if (rootNode == null || background == null || viewNode == null) {
            logger.severe("X3DControl: at least one of the nodes 'X3DRoot', 'X3DBackground' or 'X3DView' was not found in startfile! 3D View is not initialized.");
            return;
        }
        
        this.background.notifyChanged(true);
    }
    
    public final void setBackgroundColor(Color color) {
        if (color != null) {
            background.setColor(color);
            this.background.notifyChanged(true);
        }
    }

    /**
     * The loop rechecks ready after each wakeup and swallows interrupts, so only onBrowserReady
     * ends the wait; calling this on the thread that delivers that event would block forever.
     */
    public final synchronized void waitForBrowser() {
        while (! ready) {
            try {
                logger.info("["+Thread.currentThread().getName()+"] X3DControl: waiting for browser initialization...");
                wait();
            } catch (InterruptedException ie) {}
        }
    }
    
    public final void onBrowserReady(SourcedEvent e) {
        synchronized (this) {
            ready = true;
            // Wakes one waiting thread, the one blocked in waitForBrowser.
            notify();
        }
    }
    
}
