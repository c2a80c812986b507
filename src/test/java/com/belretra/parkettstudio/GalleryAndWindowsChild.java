/*
 * Runs one job named by the first program argument, with an optional second argument, in its own
 * JVM, and exits with 0 on success or 1 after printing any throwable. Every job first loads the
 * client's configuration; apart from java3d, which only records why the client fails to start,
 * each then builds the client on the event dispatch thread, makes it B3DClient.instance and shows
 * its 1000 x 600 main frame. The job then drives actions through perform, handles the dialogs they
 * open through answer or DialogClicker, and records what the gallery, windows, 3D scene or files
 * hold. top is set only by the layouts job and read by places.
 */
package com.belretra.parkettstudio;

import static com.belretra.parkettstudio.ParkettstudioClientChild.answer;
import static com.belretra.parkettstudio.ParkettstudioClientChild.find;
import static com.belretra.parkettstudio.ParkettstudioClientChild.perform;
import static com.belretra.parkettstudio.ParkettstudioClientChild.result;

import com.belretra.generic_client.B3DClient;
import com.belretra.generic_client.actions.EditViewAction;
import com.belretra.license.DialogClicker;
import com.belretra.parkettstudio.ui.BrowseImageAction;
import com.belretra.assortment.dialog.InteriorManagerDialog;
import com.belretra.parkettstudio.ui.EditGalleryAction;
import com.belretra.parkettstudio.ui.EditInstallationAction;
import com.belretra.parkettstudio.ui.ImportItemAction;
import com.belretra.parkettstudio.ui.Eroom2DTopComponent;
import com.belretra.parkettstudio.ui.Eroom3DTopComponent;
import com.belretra.parkettstudio.ui.EroomPropertiesTopComponent;
import com.belretra.generic_client.actions.BaseAction;
import com.belretra.parkettstudio.actions.ImportOptiAufmassAction;
import com.belretra.parkettstudio.actions.Maximize3DViewAction;
import com.belretra.parkettstudio.actions.PaletteAction;
import com.belretra.parkettstudio.actions.ResetWindowSystemAction;
import com.belretra.parkettstudio.actions.UpdateAction;
import com.belretra.parkettstudio.ui.MaximizeWorkspaceAction;
import com.belretra.parkettstudio.ui.PaletteTopComponent;
import com.belretra.parkettstudio.ui.PrintImageAction;
import com.belretra.parkettstudio.ui.RefreshInstallationAction;
import com.belretra.parkettstudio.ui.SaveImageAsAction;
import com.belretra.util.ApplicationConfig;
import com.belretra.util.ApplicationConfigBuilder;

import com.belretra.xml.XMLWriter;

import esign.AlignedItem;
import esign.CatalogManager;
import esign.DecimalField2;
import esign.Identifier;
import esign.ImageGallery;
import esign.InstallationDialog;
import esign.InteriorManager;
import esign.ItemBinding;
import esign.ItemSnapshot;
import esign.NumericValue;
import esign.PatternLibrary;
import esign.TreeNode4;

import com.belretra.x3d.X3DBrowser;
import com.belretra.x3d.shout3d.Shout3DBrowser;

import esign.Described;
import esign.ValueDescriptor2;
import esign.Vector3;
import esign.Vector4f;
import esign.X3DHelpPanel;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.TextField;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.openide.util.actions.CallableSystemAction;
import org.openide.util.actions.SystemAction;
import org.openide.windows.TopComponent;

import shout3d.core.Background;
import shout3d.core.Node;
import shout3d.core.Viewpoint;

/**
 * One gallery or window job of the Parkettstudio client, run in a child JVM (see
 * GalleryAndWindowsJobsTest) as ParkettstudioClientChild runs its jobs: the client is built behind
 * the licence check (new ParkettstudioClient() and initComponents()), its main frame shown.
 */
public class GalleryAndWindowsChild {
    /**
     * Set on the event dispatch thread before any job except java3d; every helper reads it.
     */
    static ParkettstudioClient client;

    public static void main(String[] args) {
        try {
            // args[0] must be present; arg is null when no second argument is given.
            job(args[0], args.length > 1 ? args[1] : null);
        } catch (Throwable t) {
            t.printStackTrace();
            System.exit(1);
        }
        // The exit is explicit because a shown Swing frame keeps the AWT event thread, and so the
        // JVM, running.
        System.exit(0);
    }

    static void job(String job, final String arg) throws Exception {
        // Loaded before any client is built, so the properties set below act on the loaded
        // configuration.
        new ApplicationConfigBuilder().loadConfigurations(ApplicationConfig.instance, "ParkettstudioClient");
        if (job.equals("java3d")) {
            // the Java 3D browser is chosen; its canvas needs Java 3D's native part, which is not here
            ApplicationConfig.setProperty("Setup3D.selectedBrowser", "1");
            try {
                // The client's start is expected to throw here; invokeAndWait wraps the error, and
                // the record gives the cause's class, the class of its top stack frame and whether
                // initCanvas appears among its frames. If nothing is thrown, nothing is recorded.
                SwingUtilities.invokeAndWait(() -> new ParkettstudioClient().initComponents());
            } catch (InvocationTargetException e) {
                result("start", e.getCause().getClass().getSimpleName() + " " + e.getCause().getStackTrace()[0].getClassName()
                    + " " + Arrays.toString(e.getCause().getStackTrace()).contains("Java3DViewerPanel.initCanvas"));
            }
            return;
        }
        // The catalogue files for treeInstallation are written before the client starts, so they
        // exist when it loads.
        if (job.equals("treeInstallation")) {
            // the client's catalogue holds the board; the interior catalogue holds room1, laid with it
            CatalogManager catalog = new CatalogManager();
            // A board named oak with length 490 and width 100, both set as string properties.
            DecimalField2 oak = new DecimalField2("oak");
            oak.setProperty("length", "490");
            oak.setProperty("width", "100");
            catalog.productList.add(oak);
            // Written to catalog.xml.gz in the working directory.
            catalog.saveToFile(catalog.createXStream(), "catalog.xml.gz");
            InteriorManager manager = new InteriorManager();
            manager.ensureDefaultCategories();
            ItemBinding layout = new ItemBinding();
            // The room's layout uses the regular_1_2 pattern from PatternLibrary, with oak as item
            // 0.
            layout.setModel(new PatternLibrary().createRegular1_2("regular_1_2"));
            layout.setItem(0, new AlignedItem(oak, null, null));
            manager.storePattern(manager.createItem("room1"), layout);
            // room1 is linked under the "interior" category so it shows in that part of the tree.
            manager.store.model.link(new Identifier("interior"), new Identifier("room1"));
            manager.saveCatalog();
        }
        SwingUtilities.invokeAndWait(() -> {
            client = new ParkettstudioClient();
            B3DClient.instance = client;
            client.initComponents();
            client.getMainFrame().setSize(1000, 600);
            client.getMainFrame().setVisible(true);
        });
        // Read only after the client is built, since the gallery belongs to it.
        final ImageGallery gallery = client.imageGallery;
        if (job.equals("save")) {
            SwingUtilities.invokeAndWait(() -> gallery.pictures.setSelectedIndex(0));
            // The chooser's answer and the Error clicker are registered before perform, so both
            // are ready when the action opens its dialogs; arg is the target file, made absolute.
            answer("Save", dialog -> {
                JFileChooser chooser = (JFileChooser) find(dialog, JFileChooser.class);
                chooser.setSelectedFile(new File(arg).getAbsoluteFile());
                chooser.approveSelection();
            });
            DialogClicker error = new DialogClicker("Error", "OK", 1);
            perform(SaveImageAsAction.class);
            result("error", error.messages);
        } else if (job.equals("browse")) {
            SwingUtilities.invokeAndWait(() -> gallery.pictures.setSelectedIndex(0));
            // arg is a comma-separated list of files, each opened in turn; "a.jpg,b.png" runs the
            // action twice and records, for each file, the selected tab's title, the tab count,
            // and the shown image's size or "none".
            for (final String name : arg.split(",")) {
                answer("Open", dialog -> {
                    JFileChooser chooser = (JFileChooser) find(dialog, JFileChooser.class);
                    chooser.setSelectedFile(new File(name).getAbsoluteFile());
                    chooser.approveSelection();
                });
                perform(BrowseImageAction.class);
                JTabbedPane tabs = (JTabbedPane) gallery.splitPane.getRightComponent();
                java.awt.image.BufferedImage shown = gallery.originalPanel.image;
                result(name, tabs.getTitleAt(tabs.getSelectedIndex()) + " " + tabs.getTabCount() + " "
                    + (shown == null ? "none" : shown.getWidth() + "x" + shown.getHeight()));
            }
            // Records the location the client stored under LastVisitedMRU.Gallery after the opens.
            result("remembered", ApplicationConfig.getProperty("LastVisitedMRU.Gallery"));
        } else if (job.equals("editGallery")) {
            // An interior catalogue with a category "floors" under "interior" and an item oak1
            // titled "Oak, herringbone" is saved before the action runs.
            InteriorManager manager = new InteriorManager();
            manager.ensureDefaultCategories();
            manager.store.model.addChild(new Identifier("interior"), new TreeNode4("floors"));
            manager.createItem("oak1").title = "Oak, herringbone";
            manager.store.model.link(new Identifier("floors"), new Identifier("oak1"));
            manager.saveCatalog();
            // The project gets an extra wall element and is marked modified; any "Message" dialog
            // is answered with the button whose text is arg.
            client.project.getDocumentElement().appendChild(client.project.createElement("wall"));
            client.setModified(Boolean.TRUE);
            DialogClicker question = new DialogClicker("Message", arg, 1);
            // A separate thread looks for the showing InteriorManagerDialog, checking every 100 ms
            // for at most 100 tries; the one-element array holds the dialog because a variable
            // used in the lambda must be effectively final.
            Thread user = new Thread(() -> {
                try {
                    InteriorManagerDialog[] dialog = new InteriorManagerDialog[1];
                    for (int i = 0; i < 100 && dialog[0] == null; i++) {
                        for (java.awt.Window w : java.awt.Window.getWindows()) {
                            if (w instanceof InteriorManagerDialog && w.isShowing()) {
                                dialog[0] = (InteriorManagerDialog) w;
                            }
                        }
                        Thread.sleep(100);
                    }
                    SwingUtilities.invokeAndWait(() -> {
                        JTree tree = dialog[0].tree;
                        // Rows are expanded while being walked, so getRowCount grows and children
                        // come into view in time to be visited; each later NumericValue row
                        // replaces the selection, so the last one found stays selected.
                        for (int row = 0; row < tree.getRowCount(); row++) {
                            tree.expandRow(row);
                            if (tree.getPathForRow(row).getLastPathComponent() instanceof NumericValue) {
                                tree.setSelectionRow(row);
                            }
                        }
                        dialog[0].ok.doClick();
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            // Marked daemon, so it does not by itself keep the JVM running.
            user.setDaemon(true);
            user.start();
            perform(EditGalleryAction.class);
            result("asked", question.messages);
            StringWriter project = new StringWriter();
            // The project's root element is written as XML, and whitespace runs are collapsed to
            // single spaces so the record sits on one line.
            client.project.getDocumentElement().writeTo(new XMLWriter(project));
            result("project", client.mode + " " + client.modified + " " + project.toString().replaceAll("\\s+", " ").trim());
        } else if (job.equals("newCategory")) {
            // In the interior manager, "New category" is clicked first, then OK.
            answer("Interior manager", dialog -> {
                ((javax.swing.JButton) ParkettstudioClientChild.findButton(dialog, "New category")).doClick();
                ((InteriorManagerDialog) dialog).ok.doClick();
            });
            perform(EditGalleryAction.class);
            SwingUtilities.invokeAndWait(() -> gallery.tree.expandTree());
            // The tree is fully expanded first, because rows lists only the visible rows; whether
            // interiorcatalog.xml.gz exists is added.
            result("tree", rows(gallery.tree) + " " + new File("interiorcatalog.xml.gz").exists());
        } else if (job.equals("treeInstallation")) {
            // the gallery resolves the interior catalogue's patterns through the patterns of the client's start
            SwingUtilities.invokeAndWait(() -> {
                gallery.tree.expandTree();
                // Selects the row whose text is room1; if no row has that text, indexOf gives -1.
                gallery.tree.setSelectionRow(rows(gallery.tree).indexOf("room1"));
            });
            answer("Installation", dialog -> {
                InstallationDialog installation = (InstallationDialog) dialog;
                try {
                    // The installation view is painted into an RGB image of its own size; the
                    // record gives the number of bars and, in hex, the pixel 5 px in from the
                    // bottom-left corner.
                    java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(installation.view.getWidth(),
                        installation.view.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
                    installation.view.paint(image.getGraphics());
                    result("bars", installation.bars.size() + " " + Integer.toHexString(image.getRGB(5, image.getHeight() - 5)));
                } finally {
                    // In a finally block, so OK is clicked and the dialog closes even when
                    // painting throws.
                    installation.ok.doClick();
                }
            });
            perform(EditInstallationAction.class);
            result("installations", gallery.installations);
        } else if (job.equals("installation")) {
            SwingUtilities.invokeAndWait(() -> {
                // The gallery gets a fresh InteriorManager; only when arg is not null does it also
                // get room1, laid in regular_1_2 with an oak board of base value 0.49 and offset
                // 0.1, as its interior. arg's text is not read, only whether it is null.
                gallery.setManager(new InteriorManager());
                if (arg != null) {
                    DecimalField2 room = gallery.interiorManager.createItem("room1");
                    ItemSnapshot board = new ItemSnapshot("oak");
                    board.baseValue = 0.49;
                    board.offset = 0.1;
                    ItemBinding layout = new ItemBinding();
                    layout.setModel(new PatternLibrary().createRegular1_2("regular_1_2"));
                    layout.setItem(0, board);
                    gallery.interiorManager.storePattern(room, layout);
                    gallery.interior = room;
                }
            });
            answer("Installation", dialog -> ((InstallationDialog) dialog).ok.doClick());
            perform(EditInstallationAction.class);
            // Records the installations and whether the busy indicator is still indeterminate.
            result("installations", gallery.installations + " " + gallery.busyIndicator.isIndeterminate());
        } else if (job.equals("importItem")) {
            // The catalogue file is saved and the gallery is given a manager after the save; the
            // file is then deleted, so the import runs with it gone.
            InteriorManager manager = new InteriorManager();
            manager.ensureDefaultCategories();
            manager.store.productList.add(new DecimalField2("oak1"));
            manager.store.model.link(new Identifier("interior"), new Identifier("oak1"));
            manager.saveCatalog();
            SwingUtilities.invokeAndWait(() -> gallery.setManager(new InteriorManager()));
            new File("interiorcatalog.xml.gz").delete();
            perform(ImportItemAction.class);
            // If nothing is selected after the import, path is null, the job throws and main exits
            // with 1.
            javax.swing.tree.TreePath path = gallery.tree.getSelectionPath();
            result("selected", gallery.tree.convertValueToText(path.getPathComponent(0), false, false, false, 0, false) + " "
                + ((esign.CatalogItem) path.getLastPathComponent()).getKey().name + " " + new File("interiorcatalog.xml.gz").exists());
        } else if (job.equals("maximize")) {
            final JSplitPane split = gallery.splitPane;
            SwingUtilities.invokeAndWait(() -> {
                // arg gives the divider position in pixels; the right side's preferred size is 300
                // x 200, and the record gives the divider location, the split pane's width and the
                // divider size after the action.
                split.setDividerLocation(Integer.parseInt(arg));
                split.getRightComponent().setPreferredSize(new java.awt.Dimension(300, 200));
                split.validate();
            });
            perform(MaximizeWorkspaceAction.class);
            result("divider", split.getDividerLocation() + " of " + split.getWidth() + " - " + split.getDividerSize());
        } else if (job.equals("refresh")) {
            // cache/a.jpg is selected by value; the record tells whether the gallery then holds an
            // image, and after the refresh it gives the cache directory's files in sorted order,
            // the picture count and whether an image is still held.
            SwingUtilities.invokeAndWait(() -> gallery.pictures.setSelectedValue(new File("cache/a.jpg"), false));
            result("shown", gallery.state.image != null);
            perform(RefreshInstallationAction.class);
            String[] left = new File("cache").list();
            Arrays.sort(left);
            result("left", Arrays.asList(left) + " " + gallery.pictures.getModel().getSize() + " " + (gallery.state.image != null));
        } else if (job.equals("view3d")) {
            // arg: a measurement file, whose room the 3D view's scene holds
            importFlat(arg);
            Node[] scene = startScene();
            // startScene returns root, background and viewpoint in that order, so index 1 is the
            // background and index 2 the viewpoint.
            Background background = (Background) scene[1];
            Viewpoint viewpoint = (Viewpoint) scene[2];
            SwingUtilities.invokeAndWait(() -> result("3d", shows(Eroom3DTopComponent.findDefault(), client.getView())
                + " " + ((Container) client.getView()).getComponent(0).getClass().getSimpleName() + " " + background.isBound.getValue()));
            X3DBrowser browser = client.control.browser;
            Component panel = browser.getComponent();
            // A pick at the centre of the 3D panel before the view is moved; the record says
            // whether it found no nodes.
            result("missed", browser.createPicker().findNodes(panel.getWidth() / 2, panel.getHeight() / 2) == null);
            X3DHelpPanel help = (X3DHelpPanel) browser.helpPanel;
            SwingUtilities.invokeAndWait(() -> {
                // A view named wall is added to the help panel's list, the list is rebuilt, and
                // the new last view is selected; the viewpoint's position and the camera's target
                // type are then recorded.
                help.viewController.items.add(new ValueDescriptor2("wall", new Vector3(6, 1, 10), new Vector4f(0, 0, 1, 0), new Vector3(3, 0, 0)));
                help.populateViews();
                help.selectLastView();
            });
            result("moved", Arrays.toString(viewpoint.position.getValue()) + " " + browser.camera.targetType);
            Described[] path = browser.createPicker().findNodes(panel.getWidth() / 2, panel.getHeight() / 2);
            // the room object whose 3D view holds the shape picked
            for (Object object : client.viewer.getObjects()) {
                for (Object view : ((com.belretra.eroom.RoomObject) object).getRepresentations()) {
                    if (view instanceof com.belretra.eroom.representation.Representation3D
                        && Arrays.asList(path).contains(((com.belretra.eroom.representation.Representation3D) view).getNode())) {
                        result("picked", object.getClass().getSimpleName() + " " + ((com.belretra.eroom.Wall) object).getPoint(0).x
                            + " " + ((com.belretra.eroom.Wall) object).getPoint(0).y);
                    }
                }
            }
            // Selecting view 0 again records where the viewpoint returns to.
            SwingUtilities.invokeAndWait(() -> help.selectView(0));
            result("back", Arrays.toString(viewpoint.position.getValue()));
        } else if (job.equals("brokenScene")) {
            final List<String> logged = new ArrayList<String>();
            // Collects only SEVERE messages from the X3DControl logger while the scene starts; the
            // record gives the three scene nodes and those messages.
            java.util.logging.Logger.getLogger("com.belretra.generic_client.X3DControl").addHandler(new java.util.logging.Handler() {
                public void publish(java.util.logging.LogRecord record) {
                    if (record.getLevel() == java.util.logging.Level.SEVERE)
                        logged.add(record.getMessage());
                }
                public void flush() {
                }
                public void close() {
                }
            });
            Node[] scene = startScene();
            result("scene", Arrays.asList(scene) + " " + logged);
        } else if (job.equals("views")) {
            Viewpoint viewpoint = (Viewpoint) startScene()[2];
            X3DBrowser browser = client.control.browser;
            X3DHelpPanel help = (X3DHelpPanel) browser.helpPanel;
            // the views' list shows where the panel is wide enough
            SwingUtilities.invokeAndWait(() -> {
                // The help panel's window is resized to 600 x 500, and the empty invokeAndWait
                // that follows lets the events queued by the resize be handled before the combo
                // box is looked up.
                SwingUtilities.getWindowAncestor(help).setSize(600, 500);
                SwingUtilities.getWindowAncestor(help).validate();
            });
            SwingUtilities.invokeAndWait(() -> { });
            JComboBox views = (JComboBox) find(help, JComboBox.class);
            // the camera moved off the start view by a drag of the plan's cursor, then stored by the
            // help panel's button beside the views
            perform(com.belretra.parkettstudio.actions.Eroom2DAction.class);
            final esign.DrawingCanvas canvas = client.viewer.getGraphicsManager();
            // the plan shows its cursor, where the camera now stands
            for (int i = 0; i < 200 && Arrays.toString(viewpoint.position.getValue()).equals("[2.5, 1.6, 10.0]"); i++) {
                Thread.sleep(50);
            }
            // Drags on the plan's canvas with the first mouse button; the viewpoint's position and
            // orientation are then recorded.
            SwingUtilities.invokeAndWait(() -> ClientActionsChild.drag(canvas, java.awt.event.InputEvent.BUTTON1_DOWN_MASK, 10, 10, 200, 150));
            result("moved", Arrays.toString(viewpoint.position.getValue()) + " " + Arrays.toString(viewpoint.orientation.getValue()));
            // The "Store view" dialog is an AWT one, so typeAwt fills its TextField with "window"
            // and presses its OK button.
            answer("Store view", dialog -> typeAwt(dialog, "window"));
            SwingUtilities.invokeAndWait(() -> {
                // The store button is taken as the component right after the combo box in the same
                // parent, and gets a MOUSE_CLICKED event with a click count of 1 dispatched
                // straight to it.
                Component store = views.getParent().getComponent(Arrays.asList(views.getParent().getComponents()).indexOf(views) + 1);
                store.dispatchEvent(new MouseEvent(store, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
            });
            // View 0 gives the start position; view 1, the stored one, gives the combo box's
            // selection and the restored position and orientation.
            SwingUtilities.invokeAndWait(() -> help.selectView(0));
            result("start", Arrays.toString(viewpoint.position.getValue()));
            SwingUtilities.invokeAndWait(() -> help.selectView(1));
            result("restored", views.getSelectedItem() + " " + Arrays.toString(viewpoint.position.getValue())
                + " " + Arrays.toString(viewpoint.orientation.getValue()));
            // The rename handler is registered inside the stored-views handler, before Rename is
            // clicked; items are recorded after the rename, and after the delete together with the
            // help panel's view count, before Close.
            answer("Stored views", dialog -> {
                answer("Rename view", rename -> typeAwt(rename, "balcony"));
                ((JButton) ParkettstudioClientChild.findButton(dialog, "Rename")).doClick();
                result("renamed", items(views));
                ((JButton) ParkettstudioClientChild.findButton(dialog, "Delete")).doClick();
                result("deleted", items(views) + " " + help.viewController.items.size());
                ((JButton) ParkettstudioClientChild.findButton(dialog, "Close")).doClick();
            });
            // This action opens the "Stored views" dialog handled above.
            perform(EditViewAction.class);
        } else if (job.equals("render")) {
            // a product below "WoodenFloor" of the client's catalogue, which the batch renderer picks through
            // the gallery's pattern context of the client's start; the 3D view renders its picture into the cache
            CatalogManager catalog = gallery.context.catalog;
            // Builds the categories WoodenFloor, then Parkett, in the client's catalogue, holding
            // one product with a manufacturer property.
            TreeNode4 floor = new TreeNode4("WoodenFloor");
            catalog.model.addChild(catalog.model.root.key, floor);
            TreeNode4 parquet = new TreeNode4("Parkett");
            catalog.model.addChild(floor.key, parquet);
            DecimalField2 oak = new DecimalField2("4032473866070");
            oak.setProperty("manufacturer", "Joka");
            catalog.productList.add(oak);
            catalog.model.link(parquet.key, oak.key);
            startScene();
            // The 3D window is shown before the batch, so its view is on screen to render into.
            SwingUtilities.invokeAndWait(() -> shows(Eroom3DTopComponent.findDefault(), client.getView()));
            Component panel = client.control.browser.getComponent();
            // the graphics the shown 3D view paints through
            Shout3DBrowser.instance.applet2.getPanel().getGraphics();
            // the action's dialog shows until the batch is done
            perform(com.belretra.parkettstudio.actions.GalleryBatchRendererAction.class);
            // the task shows the picture on the event dispatch thread
            SwingUtilities.invokeAndWait(() -> { });
            List<String> open = new ArrayList<String>();
            // Titles of the dialogs still showing after the batch are collected.
            for (java.awt.Window window : java.awt.Window.getWindows()) {
                if (window instanceof java.awt.Dialog && window.isShowing()) {
                    open.add(((java.awt.Dialog) window).getTitle());
                }
            }
            // Records the cached file, whether the gallery's image is as wide as the 3D panel, and
            // the open dialogs.
            result("cached", gallery.getCachedFile() + " " + (gallery.state.image.getWidth() == panel.getWidth()) + " " + open);
        } else if (job.equals("print")) {
            SwingUtilities.invokeAndWait(() -> gallery.pictures.setSelectedIndex(0));
            // Only PDFs in the temp directory whose names start with photo and that were modified
            // no earlier than 2 s before this point are counted.
            final long start = System.currentTimeMillis() - 2000;
            // no PDF reader is installed: the client asks for one; the report is written by then
            answer("Choose the PDF reader", dialog -> {
                File[] pdfs = new File(System.getProperty("java.io.tmpdir")).listFiles(
                    (d, name) -> name.startsWith("photo") && name.endsWith(".pdf") && new File(d, name).lastModified() >= start);
                try {
                    // The bytes are read as ISO-8859-1, so each byte becomes one char; spaces are
                    // removed before searching for "/Subtype/Image", the PDF marker of an embedded
                    // image.
                    result("pdf", pdfs.length + " " + new String(java.nio.file.Files.readAllBytes(pdfs[0].toPath()), "ISO-8859-1").replace(" ", "").contains("/Subtype/Image"));
                } catch (java.io.IOException e) {
                    result("pdf", e);
                }
                dialog.dispose();
            });
            perform(PrintImageAction.class);
            // Records whether the compiled report exists after printing.
            result("compiled", new File("report/gallery.jasper").exists());
        } else if (job.equals("update")) {
            // the update server on this machine gives the version list arg; without arg nothing listens there
            com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("localhost", 0), 0);
            ApplicationConfig.setProperty("Update.url", "http://localhost:" + server.getAddress().getPort() + "/update/updates.xml");
            if (arg == null) {
                server.stop(0);
            } else {
                // Answers with arg as UTF-8 bytes, status 200 and the exact byte length.
                server.createContext("/update/updates.xml", exchange -> {
                    byte[] list = arg.getBytes("UTF-8");
                    exchange.sendResponseHeaders(200, list.length);
                    exchange.getResponseBody().write(list);
                    exchange.close();
                });
                server.start();
            }
            // The dialog expected is "Error" when there is no server and "Message" otherwise; the
            // record gives how many were clicked and their messages.
            DialogClicker said = new DialogClicker(arg == null ? "Error" : "Message", "OK", 1);
            perform(UpdateAction.class);
            result("said", said.clicked().size() + " " + said.messages);
        } else if (job.equals("updateClosed")) {
            // the list arg names a newer version; its question is closed, not answered
            com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("localhost", 0), 0);
            ApplicationConfig.setProperty("Update.url", "http://localhost:" + server.getAddress().getPort() + "/update/updates.xml");
            final java.util.Vector<String> fetched = new java.util.Vector<String>();
            // The context "/update/" serves every path below it with the same list, and each path
            // fetched is recorded; the Vector's synchronized methods let the server's thread add
            // while this thread reads.
            server.createContext("/update/", exchange -> {
                fetched.add(exchange.getRequestURI().getPath());
                byte[] list = arg.getBytes("UTF-8");
                exchange.sendResponseHeaders(200, list.length);
                exchange.getResponseBody().write(list);
                exchange.close();
            });
            server.start();
            // The question is closed by disposing the dialog, not by any of its buttons.
            answer("Message", java.awt.Dialog::dispose);
            perform(UpdateAction.class);
            result("fetched", fetched.toString());
        } else if (job.equals("layouts")) {
            // the main frame is 1000 x 600 at 0, 0 below its menu bar and tool bar, once the menu
            // folders' texts are in
            javax.swing.JMenuBar bar = ((javax.swing.JFrame) client.getMainFrame()).getJMenuBar();
            // Waits up to 100 x 50 ms until the menu bar has menus and the last one's text is
            // filled in.
            for (int i = 0; i < 100 && (bar.getMenuCount() == 0 || bar.getMenu(bar.getMenuCount() - 1).getText().isEmpty()); i++) {
                Thread.sleep(50);
            }
            SwingUtilities.invokeAndWait(() -> {
                javax.swing.JFrame frame = (javax.swing.JFrame) client.getMainFrame();
                frame.validate();
                // top is where the tool bar ends plus the content pane's offset; the record
                // compares it with the menu bar's and tool bar's heights, and the frame is then
                // made taller by top so 600 px stay below them.
                top = client.actionBuilder.toolBar.getY() + client.actionBuilder.toolBar.getHeight() + frame.getContentPane().getY();
                result("top", top + " " + (frame.getJMenuBar().getHeight() + client.actionBuilder.toolBar.getHeight()));
                frame.setSize(1000, 600 + top);
                frame.validate();
            });
            for (int layout = 1; layout <= 4; layout++) {
                // Loads the nested classes Layout1 to Layout4 by name and performs each through
                // SystemAction on the event dispatch thread, recording the window places after
                // each.
                final Class type = Class.forName("com.belretra.parkettstudio.actions.ChangeConstructionLayoutAction$Layout" + layout);
                SwingUtilities.invokeAndWait(() -> ((CallableSystemAction) SystemAction.get(type)).performAction());
                result("layout" + layout, places());
            }
            // Records whether the menu bar's menus at index 4 and 7 are visible after the layouts.
            result("menus", ((javax.swing.JFrame) client.getMainFrame()).getJMenuBar().getMenu(4).isVisible() + " " + ((javax.swing.JFrame) client.getMainFrame()).getJMenuBar().getMenu(7).isVisible());
            // Run twice, recording the places and the action's name after each run, then the
            // window system is reset.
            perform(Maximize3DViewAction.class);
            result("maximized", places() + " " + BaseAction.get(Maximize3DViewAction.class).getName());
            perform(Maximize3DViewAction.class);
            result("restored", places() + " " + BaseAction.get(Maximize3DViewAction.class).getName());
            perform(ResetWindowSystemAction.class);
            result("reset", places());
        } else if (job.equals("importFlat")) {
            // The "Error" clicker is ready before the import, and the record gives the class names
            // of the room's objects afterwards.
            DialogClicker error = new DialogClicker("Error", "OK", 1);
            importFlat(arg);
            List<String> objects = new ArrayList<String>();
            for (Object object : client.viewer.objects) {
                objects.add(object.getClass().getSimpleName());
            }
            result("objects", objects);
            result("error", error.messages);
        } else if (job.equals("palette")) {
            // The command panel's component count is taken before the palette opens, to compare
            // with the palette's first component's children.
            int buttons = client.commandPanel.getComponentCount();
            perform(PaletteAction.class);
            SwingUtilities.invokeAndWait(() -> result("palette", PaletteTopComponent.findDefault().isOpened() + " "
                + PaletteTopComponent.findDefault().getName() + " "
                + (((Container) PaletteTopComponent.findDefault().getComponent(0)).getComponentCount() == buttons)));
        } else if (job.equals("windows")) {
            SwingUtilities.invokeAndWait(() -> {
                // For the 2D window, the record also tells whether the side panel sits directly in
                // it.
                result("2d", shows(Eroom2DTopComponent.findDefault(), client.eroomViewer)
                    + " " + (client.sidePanel.getParent() == Eroom2DTopComponent.findDefault()));
                result("3d", shows(Eroom3DTopComponent.findDefault(), client.getView()));
                result("properties", shows(EroomPropertiesTopComponent.findDefault(), client.properties.getPropertiesPanel()));
            });
        }
    }

    /** The height of the main frame's menu bar and tool bar in the layouts job, else 0. */
    static int top;

    /**
     * @return the places of the 2D, 3D, properties and palette windows' frames: x y width height,
     *         x and y from the main frame's corner below its menu bar and tool bar
     */
    static String places() throws Exception {
        // Each room window's enclosing window bounds are moved to the main frame's corner, less
        // top; a window at (1010, 90) with the frame at (10, 10) and top 60 gives "1000 20 ...".
        final List<String> places = new ArrayList<String>();
        SwingUtilities.invokeAndWait(() -> {
            for (TopComponent window : client.getRoomWindows()) {
                java.awt.Rectangle b = SwingUtilities.getWindowAncestor(window).getBounds();
                b.translate(-client.getMainFrame().getX(), -client.getMainFrame().getY() - top);
                places.add(b.x + " " + b.y + " " + b.width + " " + b.height);
            }
        });
        return places.toString();
    }

    /**
     * Shows the 3D window: its view reads the shipped start scene x3d/start.wrl.
     * @return the start scene's root, background and viewpoint
     */
    static Node[] startScene() throws Exception {
        // The 3D window is shown first, then the nodes are looked up by name in the order root,
        // background, viewpoint, which callers rely on.
        SwingUtilities.invokeAndWait(() -> shows(Eroom3DTopComponent.findDefault(),
            ((ParkettstudioClient) com.belretra.generic_client.B3DClient.instance).getView()));
        Node[] scene = new Node[3];
        String[] names = {"X3DRoot", "X3DBackground", "X3DView"};
        for (int i = 0; i < 3; i++) {
            scene[i] = Shout3DBrowser.instance.applet2.getNodeByName(names[i]);
        }
        return scene;
    }

    /** Imports the measurement file from File > Import measurement, chosen in the action's file chooser. */
    static void importFlat(String file) throws Exception {
        // The chooser's answer is registered before perform, so it is ready when the import action
        // opens its file chooser.
        answer("Open", dialog -> {
            JFileChooser chooser = (JFileChooser) find(dialog, JFileChooser.class);
            chooser.setSelectedFile(new File(file).getAbsoluteFile());
            chooser.approveSelection();
        });
        perform(ImportOptiAufmassAction.class);
    }

    /** Types the text into the AWT dialog's text field and presses its OK button. */
    static void typeAwt(Dialog dialog, String text) {
        ((TextField) find(dialog, TextField.class)).setText(text);
        pressOk(dialog);
    }

    /** Presses the AWT button "OK" in the container. */
    static void pressOk(Container container) {
        // Searches the container's components recursively; the listeners of every AWT Button
        // labelled "OK" are called directly with an ACTION_PERFORMED event instead of going
        // through the event queue. Button is not a Container, so only other containers are
        // searched further.
        for (Component c : container.getComponents()) {
            if (c instanceof Button && ((Button) c).getLabel().equals("OK")) {
                for (java.awt.event.ActionListener listener : ((Button) c).getActionListeners()) {
                    listener.actionPerformed(new java.awt.event.ActionEvent(c, java.awt.event.ActionEvent.ACTION_PERFORMED, "OK"));
                }
            } else if (c instanceof Container) {
                pressOk((Container) c);
            }
        }
    }

    /** @return the names in the combo box */
    static java.util.List<Object> items(JComboBox box) {
        java.util.List<Object> items = new java.util.ArrayList<Object>();
        // Items are listed in the box's index order.
        for (int i = 0; i < box.getItemCount(); i++) {
            items.add(box.getItemAt(i));
        }
        return items;
    }

    /** @return the texts of the tree's rows */
    static java.util.List<String> rows(JTree tree) {
        java.util.List<String> rows = new java.util.ArrayList<String>();
        // getRowCount counts only visible rows, so children of collapsed nodes are not listed.
        for (int row = 0; row < tree.getRowCount(); row++) {
            rows.add(tree.convertValueToText(tree.getPathForRow(row).getLastPathComponent(), false, false, false, row, false));
        }
        return rows;
    }

    /** Opens the window as its action does and tells its title, whether it shows and what it holds. */
    static String shows(TopComponent window, Component content) {
        // The window is opened and activated; the result gives its name, whether it is showing and
        // whether content lies inside it.
        window.open();
        window.requestActive();
        return window.getName() + " " + window.isShowing() + " " + SwingUtilities.isDescendingFrom(content, window);
    }
}
