/*
 * Stand-in for org.jdesktop.jdic.browser.WebBrowser of JDIC, which embeds the native web browser
 * and which no registry serves. This plain stand-in shows a page in a Swing JEditorPane (HTML as
 * far as Swing renders it), keeps the pages shown for back and forward and tells its listeners of
 * each load.
 */
package org.jdesktop.jdic.browser;

import java.awt.BorderLayout;
import java.io.IOException;
import java.net.URL;
import java.util.Vector;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;

/**
 * A component that shows web pages.
 */
public class WebBrowser extends JPanel {
    private final JEditorPane pane = new JEditorPane();
    private final Vector listeners = new Vector();
    private final Vector history = new Vector();
    private int current = -1;

    public WebBrowser() {
        super(new BorderLayout());
        pane.setEditable(false);
        pane.addHyperlinkListener(e -> {
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && willOpenURL(e.getURL())) {
                setURL(e.getURL());
            }
        });
        add(new JScrollPane(pane), BorderLayout.CENTER);
    }

    public void addWebBrowserListener(WebBrowserListener listener) {
        listeners.add(listener);
    }

    /**
     * Called before a link is followed.
     * @return true to load it
     */
    public boolean willOpenURL(URL url) {
        return true;
    }

    /** Shows the page as the next one of the history. */
    public void setURL(URL url) {
        while (history.size() > current + 1) {
            history.remove(history.size() - 1);
        }
        history.add(url);
        current++;
        load(url);
    }

    public void back() {
        if (isBackEnabled()) {
            load((URL) history.get(--current));
        }
    }

    public void forward() {
        if (isForwardEnabled()) {
            load((URL) history.get(++current));
        }
    }

    /** Loads the shown page again. */
    public void refresh() {
        if (current >= 0) {
            load((URL) history.get(current));
        }
    }

    /** Pages load at once, so there is nothing to stop. */
    public void stop() {
    }

    public boolean isBackEnabled() {
        return current > 0;
    }

    public boolean isForwardEnabled() {
        return current < history.size() - 1;
    }

    private void load(URL url) {
        for (int i = 0; i < listeners.size(); i++) {
            ((WebBrowserListener) listeners.get(i)).downloadStarted(new WebBrowserEvent(this, null));
        }
        try {
            pane.getDocument().putProperty("stream", null);
            pane.setPage(url);
        } catch (IOException e) {
            for (int i = 0; i < listeners.size(); i++) {
                ((WebBrowserListener) listeners.get(i)).downloadError(new WebBrowserEvent(this, e.getMessage()));
            }
            return;
        }
        Object title = pane.getDocument().getProperty("title");
        for (int i = 0; i < listeners.size(); i++) {
            WebBrowserListener listener = (WebBrowserListener) listeners.get(i);
            listener.downloadCompleted(new WebBrowserEvent(this, null));
            listener.titleChange(new WebBrowserEvent(this, title == null ? url.toString() : title.toString()));
            listener.documentCompleted(new WebBrowserEvent(this, null));
        }
    }
}
