/*
 * Stand-in for the NetBeans 3.x core class org.netbeans.core.NbTopManager, the host that ran the
 * client. It is not available from any repository; this plain stand-in holds no documents and
 * its exit ends the program. Its window system is that of the NetBeans library without the core:
 * each window in a frame of its own, whose place it keeps in the system file system.
 */
package org.netbeans.core;

import javax.swing.SwingUtilities;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * The host of the client: saving and exiting.
 */
public class NbTopManager {

    private static NbTopManager instance = new NbTopManager();

    /**
     * @return the host
     */
    public static NbTopManager get() {
        return instance;
    }

    /**
     * Saves all modified documents of the host; the stand-in holds none.
     */
    public void saveAll() {
    }

    /**
     * Ends the program.
     */
    public void exit() {
        System.exit(0);
    }

    /** The host's window system, which saves the windows' places and loads them again. */
    public interface WindowSystem {
        /** Puts the windows into the places saved, or, where none is saved, into their first places. */
        void load();

        /** Saves the places of the open windows. */
        void save();
    }

    /**
     * The window system of the stand-in host: the open windows' frames, whose bounds it keeps as
     * "x y width height" in the files Windows2Local/&lt;window id&gt; of the system file system.
     */
    public static class FrameWindowSystem implements WindowSystem {
        public void save() {
            for (TopComponent window : TopComponent.getRegistry().getOpened()) {
                java.awt.Window frame = SwingUtilities.getWindowAncestor(window);
                if (frame == null) {
                    continue;
                }
                java.awt.Rectangle b = frame.getBounds();
                try {
                    FileObject file = FileUtil.createData(FileUtil.getConfigRoot(), "Windows2Local/" + WindowManager.getDefault().findTopComponentID(window));
                    file.asText();
                    try (java.io.OutputStream out = file.getOutputStream()) {
                        out.write((b.x + " " + b.y + " " + b.width + " " + b.height).getBytes("UTF-8"));
                    }
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }

        public void load() {
            for (TopComponent window : TopComponent.getRegistry().getOpened()) {
                FileObject file = FileUtil.getConfigFile("Windows2Local/" + WindowManager.getDefault().findTopComponentID(window));
                java.awt.Window frame = SwingUtilities.getWindowAncestor(window);
                if (file == null || frame == null) {
                    // opened anew, the library packs it into a frame in the first place
                    window.close();
                    window.open();
                    continue;
                }
                try {
                    String[] b = file.asText().split(" ");
                    frame.setBounds(Integer.parseInt(b[0]), Integer.parseInt(b[1]), Integer.parseInt(b[2]), Integer.parseInt(b[3]));
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
