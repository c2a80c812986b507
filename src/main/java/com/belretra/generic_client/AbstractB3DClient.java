package com.belretra.generic_client;

import com.belretra.util.ApplicationConfig;
import com.belretra.util.ApplicationConfigBuilder;
import com.belretra.util.Log;

import esign.EditUndoManager;
import esign.ImageLoader;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import org.netbeans.core.Bundle_esign;
import org.openide.LifecycleManager;

/**
 * Base of the client applications. The start reads the command line, sets up logging, loads the
 * configuration named after the client class (config/&lt;name&gt;.*) and shows the splash; the
 * client then builds its main frame.
 */
public abstract class AbstractB3DClient {

    /** The command line arguments. */
    public String[] args = new String[0];

    /** The splash shown while the client starts; null before the start and once it is hidden. */
    public Splash splash;

    /** Lays out the client's actions in the main frame. */
    public ActionBuilder actionBuilder;

    /** The control of the 3D browser, once the 3D view has made one; else null. */
    public X3DControl control;

    /** The undo history of the client's edits. */
    public EditUndoManager eventTarget;

    /** The EventHandlers that receive the zoom value. */
    public Vector listeners = new Vector();

    private JFrame mainFrame;

    /** Creates a client without starting it. */
    public AbstractB3DClient() {
    }

    /**
     * Starts the client. "-log" followed by level names separated by ':' (for example
     * "WARNING:ERROR") sets the log levels.
     */
    public AbstractB3DClient(String[] cmdLineArgs) {
        args = cmdLineArgs;
        initLogging();
        // The configuration may already be loaded through the ApplicationConfigBuilder property.
        if (ApplicationConfig.instance.getConfiguration().getDocumentCount() == 0) {
            new ApplicationConfigBuilder().loadConfigurations(ApplicationConfig.instance, getSimpleClassName());
        }
        splash = new Splash(loadImage(new Bundle_esign().getString("org.netbeans.core.resources.splash")),
            ApplicationConfig.getLocalizedString("Application.title"));
        splash.display();
    }

    /** Sets the log levels from the command line and from the logger.levels property. */
    public void initLogging() {
        String levels = ApplicationConfig.getArgument(args, "-log");
        if (levels != null) {
            Log.setLevelMaskFromNames(levels);
        }
        Log.applyLevelProperty();
    }

    /** @return the class name without its package, the base name of the configuration files */
    public final String getSimpleClassName() {
        return getClass().getSimpleName();
    }

    /** @return the splash frame, or null */
    public final Frame findSplashFrame() {
        return splash;
    }

    /** Hides the splash and shows the main frame in its place. */
    public final void hideSplash() {
        if (splash != null) {
            splash.dispose();
            splash = null;
        }
        getMainFrame().setVisible(true);
    }

    /** Reports progress on the splash. */
    public final void fireProgress(int value, int maximum) {
        if (splash != null) {
            splash.setProgress(value, maximum);
        }
    }

    /**
     * Returns the main frame, created on first use with the bounds saved by saveWindowBounds.
     * Closing it exits through the NetBeans lifecycle manager.
     */
    public final Frame getMainFrame() {
        if (mainFrame == null) {
            mainFrame = new JFrame();
            mainFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            mainFrame.addWindowListener(new WindowAdapter() {
                @Override
                public final void windowClosing(WindowEvent e) {
                    LifecycleManager.getDefault().exit();
                }
            });
            double[] bounds = ApplicationConfig.getDoubleArrayProperty(getSimpleClassName() + ".MainFrame.bounds", null);
            if (bounds != null && bounds.length == 4) {
                mainFrame.setBounds((int) bounds[0], (int) bounds[1], (int) bounds[2], (int) bounds[3]);
            } else {
                mainFrame.setSize(800, 600);
                ImageLoader.centerWindow(mainFrame, null);
            }
        }
        return mainFrame;
    }

    /** Stores the bounds of the main frame in the configuration. */
    public final void saveWindowBounds() {
        Rectangle r = getMainFrame().getBounds();
        ApplicationConfig.setProperty(getSimpleClassName() + ".MainFrame.bounds", r.x + "," + r.y + "," + r.width + "," + r.height);
    }

    /** Sets the main frame's icon to the image named by the &lt;name&gt;.icon setting, if any. */
    public final void applyIcon() {
        Image icon = loadImage(ApplicationConfig.getProperty(getSimpleClassName() + ".icon"));
        if (icon != null) {
            getMainFrame().setIconImage(icon);
        }
    }

    /** @return the named image, or null if it is not found */
    public final Image loadImage(String name) {
        return ImageLoader.loadImage(name);
    }

    public final void setFrameCursor(Cursor cursor) {
        getMainFrame().setCursor(cursor);
    }

    /** Called during initialization once the main frame has its title, before the actions are built. */
    public void onReady() {
    }

    /** @return the builder that lays out the client's actions */
    public ActionBuilder createActionBuilder(B3DClient client) {
        return new ActionBuilder(client);
    }

    /** Called when the main frame is to close. */
    public void onWindowClosing() {
        exitApplication();
    }

    /** Ends the application as closing the main frame does (the exit action). */
    public void exit2() {
        onWindowClosing();
    }

    /** Displays a progress message. */
    public abstract void showMessage(String message);

    /** Ends the application. */
    public abstract void exitApplication();

    /**
     * The window shown while the client starts: its image, or the title where there is none, above
     * a status line and a progress bar.
     */
    public static class Splash extends JFrame {

        private JLabel status = new JLabel(" ");

        private JProgressBar progress = new JProgressBar();

        public Splash(Image image, String title) {
            setUndecorated(true);
            JLabel picture = image != null ? new JLabel(new ImageIcon(image)) : new JLabel(title, SwingConstants.CENTER);
            picture.setBorder(BorderFactory.createEmptyBorder(40, 60, 40, 60));
            getContentPane().add(picture, BorderLayout.CENTER);
            getContentPane().add(status, BorderLayout.NORTH);
            getContentPane().add(progress, BorderLayout.SOUTH);
            pack();
            ImageLoader.centerWindow(this, null);
        }

        /** Shows the splash in front. */
        public final void display() {
            setVisible(true);
            toFront();
        }

        public final void setStatusText(String text) {
            status.setText(text);
        }

        public final void setProgress(int value, int maximum) {
            progress.setMaximum(maximum);
            progress.setValue(value);
        }
    }
}
