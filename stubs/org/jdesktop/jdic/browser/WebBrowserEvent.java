/*
 * Stand-in for org.jdesktop.jdic.browser.WebBrowserEvent of JDIC, which no registry serves.
 */
package org.jdesktop.jdic.browser;

import java.util.EventObject;

/**
 * An event of a WebBrowser with its data, e.g. the new title of a title change.
 */
public class WebBrowserEvent extends EventObject {
    private final String data;

    public WebBrowserEvent(WebBrowser source, String data) {
        super(source);
        this.data = data;
    }

    /** @return the event's data, or null */
    public String getData() {
        return data;
    }
}
