/*
 * Stand-in for org.netbeans.core.Bundle_esign, the "esign" branding bundle of the NetBeans 3.x
 * core. It is not available from any repository; this plain stand-in names the splash image of
 * the branding, which the splash and the about box show (media/splash.gif, a blank placeholder).
 */
package org.netbeans.core;

import java.util.ListResourceBundle;

/**
 * Branding texts of the host.
 */
public class Bundle_esign extends ListResourceBundle {

    /**
     * @return the branding keys and values
     */
    protected Object[][] getContents() {
        return new Object[][] {
            { "org.netbeans.core.resources.splash", "media/splash.gif" }
        };
    }
}
