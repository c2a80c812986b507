package shout3d;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.io.File;
import java.net.URL;

import shout3d.core.DeviceListener;
import shout3d.core.Group;
import shout3d.core.Node;
import shout3d.core.Picker;
import shout3d.core.Renderer;
import shout3d.core.ResourceListener;
import shout3d.core.Shout3DException;
import shout3d.core.Switch;
import shout3d.core.Transform;

/**
 * Stand-in for the Shout3D engine's applet (shout3d.Shout3DApplet), a
 * commercial 3D renderer that no registry serves: holds the scene graph that
 * the program builds and shows its panel, which renders nothing. Its loads read
 * VRML97 files of the form esign.Vrml97Writer writes (SceneReader); a file it
 * can't read adds no nodes and its load is reported as failed.
 */
public class Shout3DApplet extends Applet {
    /** The panel that renders the scene; set by initShout3DPanel. */
    protected Shout3DPanel panel;

    private final Group scene = new Group();
    private final ResourceListener resourceListener = new ResourceListener();
    private final DeviceListener deviceListener = new DeviceListener();
    private boolean loadInSeparateThread = true;
    private boolean antiAliased, bilinearFiltering, pixelDoubling, pixelDoublingSmooth;
    private boolean panelAutoFillsApplet = true;

    /**
     * Creates the panel; an applet may install its own.
     */
    public void initShout3DPanel() {
        panel = new Shout3DPanel(this);
    }

    /**
     * Creates the panel and places it in the applet.
     */
    public void init() {
        initShout3DPanel();
        setLayout(panelAutoFillsApplet ? new BorderLayout() : null);
        add(panel, BorderLayout.CENTER);
    }

    /**
     * Starts the panel's render thread, which first loads the scene named by the "src" parameter.
     */
    public void start() {
        panel.startRendering();
    }

    /**
     * Ends the panel's render thread.
     */
    public void stop() {
        if (panel != null) panel.stopRendering();
    }

    /**
     * @return the panel, or null before init
     */
    public Shout3DPanel getPanel() {
        return panel;
    }

    /**
     * @return the panel's renderer
     */
    public Renderer getRenderer() {
        return panel.getRenderer();
    }

    /**
     * @return the root group of the scene
     */
    public Group getScene() {
        return scene;
    }

    /**
     * @return where load reports go
     */
    public ResourceListener getResourceListener() {
        return resourceListener;
    }

    /**
     * @return where device input goes
     */
    public DeviceListener getDeviceListener() {
        return deviceListener;
    }

    /**
     * Loads scene files below a node: the nodes read from each are added to its children, and each
     * load is reported, as failed where the file can't be read, in this thread or (when asked) in
     * another one.
     * @param urls the addresses
     * @param root the node to hold what is read
     * @throws Shout3DException never here
     */
    public void loadURL(final String[] urls, final Transform root) throws Shout3DException {
        Runnable report = new Runnable() {
            public void run() {
                for (int i = 0; i < urls.length; i++) resourceListener.loadDone(urls[i], read(urls[i], root));
            }
        };
        if (loadInSeparateThread) new Thread(report, "Shout3D loader").start();
        else report.run();
    }

    /**
     * @param separate whether loads run in a thread of their own
     */
    public void setLoadResourcesInSeparateThread(boolean separate) {
        loadInSeparateThread = separate;
    }

    /**
     * @return whether loads run in a thread of their own
     */
    public boolean isLoadResourcesInSeparateThread() {
        return loadInSeparateThread;
    }

    /**
     * The stand-in keeps no caches of loaded images or files.
     */
    public void clearResourceCaches() {
    }

    /**
     * @param name a DEF name
     * @return the first node of the scene with that name, or null
     * @throws Shout3DException never here
     */
    public Node getNodeByName(String name) throws Shout3DException {
        return find(scene, name);
    }

    private static Node find(Node node, String name) {
        if (node == null) return null;
        if (name.equals(node.getDEFName())) return node;
        Node[] children = node instanceof Group ? ((Group) node).children.getValue()
                : node instanceof Switch ? ((Switch) node).choice.getValue() : null;
        for (int i = 0; children != null && i < children.length; i++) {
            Node n = find(children[i], name);
            if (n != null) return n;
        }
        return null;
    }

    /**
     * @return a new picker of this applet's scene
     */
    public Picker getNewPicker() {
        return new Picker(this);
    }

    /**
     * Asks the panel for one frame.
     */
    public void renderOnce() {
        panel.renderOnce();
    }

    /**
     * @param paused whether the panel renders frames only when asked
     */
    public void setRenderLoopPaused(boolean paused) {
        panel.setRenderLoopPaused(paused);
    }

    /**
     * @return whether the panel renders frames only when asked
     */
    public boolean isRenderLoopPaused() {
        return panel.isRenderLoopPaused();
    }

    /**
     * @param on whether edges are smoothed
     */
    public void setAntiAliased(boolean on) {
        antiAliased = on;
    }

    /**
     * @param on whether textures are filtered
     */
    public void setBilinearFiltering(boolean on) {
        bilinearFiltering = on;
    }

    /**
     * @param on whether pixels are doubled
     * @param smooth whether doubled pixels are smoothed
     */
    public void setPixelDoubling(boolean on, boolean smooth) {
        pixelDoubling = on;
        pixelDoublingSmooth = smooth;
    }

    /**
     * @param fills whether the panel fills the applet (from the next init)
     */
    public void setPanelAutoFillsApplet(boolean fills) {
        panelAutoFillsApplet = fills;
    }

    /**
     * Reads a scene file into a group; an address without a protocol is taken from the code base
     * (outside an applet host, from the working directory).
     * @return whether it was read
     */
    boolean read(String url, Group into) {
        try {
            URL base;
            try {
                base = getCodeBase();
            } catch (NullPointerException noHost) {
                base = new File("").getAbsoluteFile().toURI().toURL();
            }
            into.addChildren(new SceneReader(new URL(base, url)).readScene());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // the "src" parameter, or null outside an applet host
    String getSource() {
        try {
            return getParameter("src");
        } catch (NullPointerException noHost) {
            return null;
        }
    }
}
