/*
 * Stand-in for org.jdesktop.jdic.desktop.Desktop of JDIC (JDesktop Integration Components), whose
 * native libraries no registry serves. It hands on to java.awt.Desktop.
 */
package org.jdesktop.jdic.desktop;

import java.io.IOException;
import java.net.URL;

/**
 * Opens documents in the programs of the desktop.
 */
public class Desktop {

    /**
     * Shows the address in the desktop's web browser.
     * @throws IOException if the desktop has no browser or the address can't be shown
     */
    public static void browse(URL url) throws IOException {
        if (!java.awt.Desktop.isDesktopSupported()
            || !java.awt.Desktop.getDesktop().isSupported(java.awt.Desktop.Action.BROWSE)) {
            throw new IOException("no web browser to show " + url);
        }
        try {
            java.awt.Desktop.getDesktop().browse(url.toURI());
        } catch (java.net.URISyntaxException e) {
            throw new IOException("invalid address " + url, e);
        }
    }
}
