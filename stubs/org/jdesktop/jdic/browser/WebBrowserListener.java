/*
 * Stand-in for org.jdesktop.jdic.browser.WebBrowserListener of JDIC, which no registry serves.
 */
package org.jdesktop.jdic.browser;

import java.util.EventListener;

/**
 * Hears what a WebBrowser does with the page it loads.
 */
public interface WebBrowserListener extends EventListener {
    void initializationCompleted(WebBrowserEvent e);

    void downloadStarted(WebBrowserEvent e);

    void downloadCompleted(WebBrowserEvent e);

    void downloadProgress(WebBrowserEvent e);

    void downloadError(WebBrowserEvent e);

    void documentCompleted(WebBrowserEvent e);

    void titleChange(WebBrowserEvent e);

    void statusTextChange(WebBrowserEvent e);
}
