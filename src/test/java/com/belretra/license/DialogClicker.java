package com.belretra.license;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: waits in its own thread for showing dialogs with the given title and clicks their
 * button with the given text, as a user would, the given number of times.
 */
public class DialogClicker extends Thread {
    private final String title, button;
    private final int times;

    /** The dialogs clicked, and the messages of those that are option panes. */
    public final Vector<Dialog> dialogs = new Vector<Dialog>();
    public final Vector<Object> messages = new Vector<Object>();

    public DialogClicker(String title, String button, int times) {
        this.title = title;
        this.button = button;
        this.times = times;
        setDaemon(true);
        start();
    }

    public void run() {
        for (int i = 0; i < 1200 && dialogs.size() < times; i++) {
            for (Window window : Window.getWindows()) {
                if (window instanceof Dialog && window.isShowing() && !dialogs.contains(window)
                    && title.equals(((Dialog) window).getTitle())) {
                    final AbstractButton b = (AbstractButton) find((Container) window, AbstractButton.class);
                    if (b != null) {
                        JOptionPane pane = (JOptionPane) find((Container) window, JOptionPane.class);
                        messages.add(pane == null ? null : pane.getMessage());
                        dialogs.add((Dialog) window);
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                b.doClick();
                            }
                        });
                    }
                }
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private Component find(Container container, Class type) {
        for (Component c : container.getComponents()) {
            if (type.isInstance(c) && (type != AbstractButton.class || button.equals(((AbstractButton) c).getText()))) {
                return c;
            }
            Component found = (c instanceof Container) ? find((Container) c, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits until all the clicks were made and returns the dialogs clicked. */
    public Vector<Dialog> clicked() throws InterruptedException {
        join(65000);
        return dialogs;
    }
}
