/*
 * Runs one named job of the client in its own JVM and prints what it finds as "result key=value"
 * lines on standard output. main calls job, which loads the configuration, builds the client on
 * the event thread and then branches on the first argument. Each branch starts actions through
 * perform, answers the dialogs they open through answer, type or a DialogClicker, and reports
 * values through result. The static client is set once in job and read later by the branches,
 * roomJob, wizard and the probes of clickAll, so job has to run first. The helpers that watch for
 * windows poll Window.getWindows from other threads while the actions run on the event thread.
 */
package com.belretra.parkettstudio;

import com.belretra.eroom.DimensioningLine;
import com.belretra.eroom.EroomViewer;
import com.belretra.eroom.ExpansionJoint;
import com.belretra.eroom.PropertiesPanel;
import com.belretra.eroom.Wall;
import com.belretra.eroom.editor.UnitValueEditor;
import com.belretra.eroom.undoable.AddDimensioningLineAction;
import com.belretra.eroom.undoable.AddExpansionJointAction;
import com.belretra.eroom.undoable.ChangeDimensioningLineSnappingAction;
import com.belretra.generic_client.B3DClient;
import com.belretra.generic_client.actions.BaseAction;
import com.belretra.license.DialogClicker;
import com.belretra.parkettstudio.actions.AddFavoriteFileAction;
import com.belretra.parkettstudio.actions.AddRoomTemplateFileAction;
import com.belretra.parkettstudio.actions.ArConCancelAction;
import com.belretra.parkettstudio.actions.ArConCommitAction;
import com.belretra.parkettstudio.actions.ChangeLicenseAction;
import com.belretra.parkettstudio.actions.FavoritesFileListAction;
import com.belretra.parkettstudio.actions.ImportModuleAction;
import com.belretra.parkettstudio.actions.NewAction;
import com.belretra.parkettstudio.actions.RoomTemplatesFileListAction;
import com.belretra.parkettstudio.actions.RunWizardAction;
import com.belretra.parkettstudio.actions.ShowHelpTopicsAction;
import com.belretra.parkettstudio.actions.ViewFullScreenImageAction;
import com.belretra.parkettstudio.actions.ViewSlideshowAction;
import com.belretra.parkettstudio.ui.Eroom2DTopComponent;
import com.belretra.parkettstudio.ui.EroomPropertiesTopComponent;
import com.belretra.util.ApplicationConfig;
import com.belretra.util.ApplicationConfigBuilder;

import esign.InputDialog;
import esign.MeasureImagePanel;
import esign.ShapeWizardPage;
import esign.SlideshowViewer;
import esign.UnitValueField;
import esign.WizardDialog;
import esign.WizardPage;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * One job of the Parkettstudio client, run in a child JVM whose working directory holds a copy of
 * its config/ (see ParkettstudioClientJobsTest): the client is built as its start builds it
 * behind the licence check (new ParkettstudioClient() and initComponents()), the job's action is
 * performed, the dialogs it opens are answered as a user would. Output lines "result key=value"
 * report values; the exit code is 0 when the job ran through.
 */
public class ParkettstudioClientChild {
    /**
     * Assigned on the event thread inside job before any branch runs; roomJob, wizard, clickAll
     * and the probes of clickAll read it afterwards, so none of them can be called before job.
     */
    static ParkettstudioClient client;

    public static void main(String[] args) {
        // Any Throwable, errors included, prints its stack trace and gives exit code 1;
        // System.exit ends the JVM even while the client's windows or threads still exist, so the
        // parent sees the outcome in the exit code.
        try {
            job(args);
        } catch (Throwable t) {
            t.printStackTrace();
            System.exit(1);
        }
        System.exit(0);
    }

    static void job(String[] args) throws Exception {
        // Loaded before anything else, from the config/ copy in the working directory, so the
        // licence flags set below come after it.
        new ApplicationConfigBuilder().loadConfigurations(ApplicationConfig.instance, "ParkettstudioClient");
        // The first argument names the job; with no argument this throws, and main turns that into
        // exit code 1.
        String job = args[0];
        // Created before the client is built so it can catch an Error dialog raised during the
        // start; it is given 1 only for arconMissing, the job started without a room file, and
        // openError.clicked() later reports how many it answered.
        DialogClicker openError = new DialogClicker("Error", "OK", job.equals("arconMissing") ? 1 : 0);
        // Only the exact second argument "licensed" sets the three flags; the wizard jobs pass
        // their choices in the same place, e.g. "Rectangle - 5000mm 30dm", which sets none.
        if (args.length > 1 && args[1].equals("licensed")) {
            // the flags that a licence sets (test code alone sets them)
            for (String flag : new String[] {"pl", "oa", "rp"}) {
                ApplicationConfig.setProperty("License.enable_" + flag, "true");
            }
        }
        // invokeAndWait returns only after initComponents has finished on the event thread;
        // client.args is assigned before initComponents runs, so the -arcon start sees room.xml.
        SwingUtilities.invokeAndWait(() -> {
            client = new ParkettstudioClient();
            if (job.startsWith("arcon")) {
                client.args = new String[] {"-arcon", "room.xml"};
            }
            B3DClient.instance = client;
            client.initComponents();
        });
        if (job.equals("menus")) {
            // The menus job reports each menu's item texts, then the tool bar's size, and with a
            // third argument of any value clicks every item.
            JMenuBar bar = ((JFrame) client.getMainFrame()).getJMenuBar();
            // the menu folders' texts come in after the bar is laid out
            for (int i = 0; i < 100 && (bar.getMenuCount() == 0 || bar.getMenu(bar.getMenuCount() - 1).getText().isEmpty()); i++) {
                Thread.sleep(50);
            }
            for (int i = 0; i < bar.getMenuCount(); i++) {
                final JMenu menu = bar.getMenu(i);
                // getPopupMenu is called on the event thread so the popup holding the items exists
                // before texts counts them.
                SwingUtilities.invokeAndWait(() -> menu.getPopupMenu());
                // A menu that is not visible is reported with the prefix "hidden ", e.g. the
                // Window menu outside the construction perspective.
                result(menu.getText(), (menu.isVisible() ? "" : "hidden ") + texts(menu));
            }
            // Child count of the content pane's first component, which the test expects to be the
            // tool bar with 11 entries.
            result("toolbar", ((Container) ((JFrame) client.getMainFrame()).getContentPane().getComponent(0)).getComponentCount());
            if (args.length > 2) {
                clickAll(bar);
            }
        } else if (job.equals("new")) {
            // An added wall element plus the modified flag give New unsaved changes to ask about;
            // the test expects "0 false null" afterwards.
            client.project.getDocumentElement().appendChild(client.project.createElement("wall"));
            client.setModified(Boolean.TRUE);
            DialogClicker no = new DialogClicker("Warning", "No", 1);
            perform(NewAction.class);
            result("asked", no.clicked().size());
            result("project", client.project.getDocumentElement().getChildCount() + " " + client.modified + " " + client.projectName);
        } else if (job.equals("lists")) {
            // Each answer is registered before its perform, because perform blocks until the
            // action returns and answer only matches dialogs opened after the call.
            answer("Save as favorite...", dialog -> type(dialog, "kitchen"));
            perform(AddFavoriteFileAction.class);
            answer("Save as room template...", dialog -> type(dialog, "hall"));
            perform(AddRoomTemplateFileAction.class);
            result("title", client.getMainFrame().getTitle());
            JMenu favorites = (JMenu) BaseAction.get(FavoritesFileListAction.class).getMenuPresenter();
            JMenu templates = (JMenu) BaseAction.get(RoomTemplatesFileListAction.class).getMenuPresenter();
            result("favorites", texts(favorites));
            result("templates", texts(templates));
            // Clears the project first, so what "opened" reports comes from the template that the
            // list item opens.
            client.newDocument(false);
            // The first entry of the list menu; the test expects the list to hold only "hall".
            SwingUtilities.invokeAndWait(() -> templates.getItem(0).doClick());
            result("opened", client.projectName + " " + client.projectFile);
            // a favourite shows in the room windows' first layout, as a project of its own
            SwingUtilities.invokeAndWait(() -> favorites.getItem(0).doClick());
            result("favorite", client.projectName + " " + client.projectFile + " " + client.getMode() + " "
                + client.getPerspective() + " " + client.constructionLayout + " " + client.autoSaveTimer.isRunning());
        } else if (job.equals("keepFavorite")) {
            // the name of an existing favourite; the question whether to overwrite it is closed
            answer("Save as favorite...", dialog -> type(dialog, "kitchen"));
            // The overwrite question is disposed without clicking any of its buttons, and the test
            // checks that the favourite file is left as it was.
            answer("Warning", Dialog::dispose);
            perform(AddFavoriteFileAction.class);
        } else if (job.equals("name")) {
            // The first name "a/b" is refused with an Error dialog; the nested answer is
            // registered inside the first callback, after the first dialog exists, so it matches
            // only a dialog with the same title that opens later, and the test expects " ok " back
            // as "ok".
            answer("Save as favorite...", dialog -> {
                type(dialog, "a/b");
                answer("Save as favorite...", again -> type(again, " ok "));
            });
            DialogClicker refused = new DialogClicker("Error", "OK", 1);
            // A one-element array carries the dialog's return value out of the lambda.
            final String[] name = new String[1];
            SwingUtilities.invokeAndWait(() -> name[0] = InputDialog.showInputDialog(client, "AddFavoriteAction"));
            result("refused", refused.clicked().size() + " " + refused.messages);
            result("name", name[0]);
        } else if (job.startsWith("arcon")) {
            // Prints whether the commit action and the New action can be presented in this start;
            // the test expects "true false".
            result("offered", BaseAction.get(ArConCommitAction.class).isPresentable() + " " + BaseAction.get(NewAction.class).isPresentable());
            // The added wall is what the tests look for in room.xml after a commit, and what is
            // missing from it after a cancel.
            client.project.getDocumentElement().appendChild(client.project.createElement("wall"));
            result("openError", openError.clicked().size());
            if (job.equals("arconFavorite")) {
                answer("Save as favorite...", dialog -> type(dialog, "copy"));
                perform(AddFavoriteFileAction.class);
            }
            // Both the commit and the cancel action end the arcon session; the tests look for its
            // closing line in the output.
            perform(job.equals("arconCancel") ? ArConCancelAction.class : ArConCommitAction.class);
        } else if (job.startsWith("room")) {
            roomJob(job);
        } else if (job.equals("license")) {
            DialogClicker yes = new DialogClicker("Message", "Yes", 1);
            perform(ChangeLicenseAction.class);
            result("asked", yes.clicked().size());
        } else if (job.equals("module")) {
            answer("Open", dialog -> {
                JFileChooser chooser = (JFileChooser) find(dialog, JFileChooser.class);
                chooser.setSelectedFile(new File("module.rps").getAbsoluteFile());
                chooser.approveSelection();
            });
            DialogClicker message = new DialogClicker("Message", "OK", 1);
            perform(ImportModuleAction.class);
            result("message", message.clicked().size() + " " + message.messages);
            result("updatePath", ApplicationConfig.getProperty("Parkettstudio.updatePath"));
        } else if (job.equals("slideshow")) {
            // Sets the gallery's selection directly instead of clicking a picture, so show sees a
            // picture already chosen.
            client.imageGallery.selectedImage = new File("cache/a.jpg");
            result("image", show(ViewFullScreenImageAction.class));
            result("slideshow", show(ViewSlideshowAction.class));
        } else if (job.startsWith("wizard")) {
            // args[1] holds the blank-separated wizard choices; wizardFinish clicks Finish on the
            // size page instead of Next.
            result("wizard", wizard(args.length > 1 ? args[1] : null, job.equals("wizardFinish")));
            List<String> walls = new ArrayList<String>();
            for (Object object : client.viewer.getObjects()) {
                // Wall widths are rounded to three decimals, e.g. 2.99996 gives round(2999.96) =
                // 3000, then 3.0; any other object is reported by its simple class name, e.g.
                // Floor.
                walls.add(object instanceof Wall ? String.valueOf(Math.round(((Wall) object).getWidthInternal() * 1000) / 1000.0) : object.getClass().getSimpleName());
            }
            result("walls", walls);
            // the first wall's length as the properties window shows it
            result("shown", ((Wall) client.viewer.getObjects().get(0)).getWidth());
            // Picks the editor whose parameter is named Angle and reports its field's text, which
            // the test expects as 90 degrees.
            for (Object editor : client.properties.panel.editors) {
                if (editor instanceof UnitValueEditor && ((UnitValueEditor) editor).getParameter().name.equals("Angle")) {
                    result("angle", ((UnitValueEditor) editor).valueField.getText());
                }
            }
            // A single undo; the test expects 0 objects afterwards, so all the walls and the floor
            // go away in one undo step.
            SwingUtilities.invokeAndWait(() -> client.undoAction.actionPerformed(null));
            result("undone", client.viewer.getObjects().size());
        } else if (job.equals("help")) {
            final List<String> logged = new ArrayList<String>();
            // The handler is attached before the action runs so that the message it logs is
            // collected.
            Logger.getLogger("com.belretra.parkettstudio.actions.ShowHelpTopicsAction").addHandler(new Handler() {
                public void publish(LogRecord record) {
                    logged.add(record.getMessage());
                }
                public void flush() {
                }
                public void close() {
                }
            });
            // no program opens the file here: the client says why in a message
            answer("Message", dialog -> {
                // The dialog's content pane is assumed to hold a JOptionPane as its first
                // component; its message is reported before the dialog is closed.
                result("said", ((javax.swing.JOptionPane) ((javax.swing.JDialog) dialog).getContentPane().getComponent(0)).getMessage());
                dialog.dispose();
            });
            perform(ShowHelpTopicsAction.class);
            result("logged", logged);
        }
    }

    /**
     * Runs the room wizard from its action: the shape's button, then the variant's, then the measures
     * typed in the fields of the size page, in their order (blank-separated in choices); there
     * Finish is clicked where finish is true, else Next.
     * @return the wizard's pages, then its shape, variant and whether it made the room
     */
    static List<Object> wizard(String arg, boolean finish) throws Exception {
        // Filled on the event thread inside the callback and read after perform returns, which
        // happens only once the modal wizard has closed.
        final List<Object> pages = new ArrayList<Object>();
        answer("Room wizard...", dialog -> {
            WizardDialog wizard = (WizardDialog) dialog;
            // For "L 90 5m 6000mm 200cm": choices[0] "L" selects the shape on the first page,
            // choices[1] "90" the variant on the second, and choices[2] onward go into the size
            // fields 0, 1 and 2.
            String[] choices = arg != null ? arg.split(" ") : new String[0];
            // At most four pages are handled; the loop stops early once the wizard is hidden after
            // Finish.
            for (int i = 0; i < 4 && wizard.isVisible(); i++) {
                WizardPage page = (WizardPage) wizard.steps.get(wizard.current);
                pages.add(page.getClass().getSimpleName());
                if (page instanceof ShapeWizardPage) {
                    for (Component card : ((ShapeWizardPage) page).shapeContainer.getComponents()) {
                        // Only the visible card, the chosen shape's panel, receives measures;
                        // choice f goes into field f - 2, so a "-" at index 1 is never typed.
                        for (int f = 2; f < choices.length && card.isVisible(); f++) {
                            UnitValueField field = ((MeasureImagePanel) card).valueFields[f - 2];
                            field.setText(choices[f]);
                            field.endEditing();
                        }
                    }
                } else if (i < choices.length) {
                    for (AbstractButton button : buttons(page)) {
                        // Only showing buttons whose action command equals the choice are clicked.
                        if (button.isShowing() && choices[i].equals(button.getActionCommand())) {
                            button.doClick();
                        }
                    }
                }
                (finish && page instanceof ShapeWizardPage ? wizard.finishButton : wizard.nextButton).doClick();
            }
            // Added last: shape, variant and generate flag from the wizard's settings, e.g.
            // "Rectangle 0 true".
            pages.add(wizard.settings.get("Shape") + " " + wizard.settings.get("Variant") + " " + wizard.settings.get("Generate"));
        });
        // The callback is queued with invokeLater and runs inside the modal dialog's event loop
        // while this call is still waiting.
        perform(RunWizardAction.class);
        return pages;
    }

    /**
     * A room editor job: a dimensioning line and an expansion joint are added through their
     * undoable actions, as the room editor's commands add them, and the line snapped to the joint.
     */
    static void roomJob(String job) throws Exception {
        // Each room job first adds a dimensioning line and an expansion joint through their
        // undoable actions and snaps the line to the joint, then checks one aspect of the result.
        final EroomViewer room = client.viewer;
        final DimensioningLine line = new DimensioningLine();
        final ExpansionJoint joint = new ExpansionJoint();
        joint.points[1].set(2, 0);
        // All edits run on the event thread; checked exceptions are wrapped so the lambda
        // compiles, and the wrapper reaches main through invokeAndWait, giving exit code 1.
        SwingUtilities.invokeAndWait(() -> {
            result("empty", room.getObjects().size());
            try {
                new AddDimensioningLineAction(room, line).execute(true);
                new AddExpansionJointAction(room, joint).execute(true);
                // The line is connected before the snapping action is executed; roomUndo expects
                // the line to have no target once that action is undone.
                line.connectTo(joint, 1, 1);
                new ChangeDimensioningLineSnappingAction(line, joint, 1, 1, false).execute(true);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        if (job.equals("roomNew")) {
            // Checks that the 2D window holds the viewer component and that the room's graphics
            // manager sits inside that component.
            SwingUtilities.invokeAndWait(() -> result("2d", (Eroom2DTopComponent.findDefault() == client.eroomViewer.getParent())
                + " " + (room.getGraphicsManager().getParent() == client.eroomViewer)));
            SwingUtilities.invokeAndWait(() -> {
                // Paints a 20 by 10 image with a white background and reads the centre pixel (10,
                // 5); an empty room gives "ffffffff", opaque white.
                room.getGraphicsManager().setBackground(java.awt.Color.white);
                room.getGraphicsManager().setSize(20, 10);
                java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(20, 10, java.awt.image.BufferedImage.TYPE_INT_RGB);
                room.getGraphicsManager().paint(image.getGraphics());
                result("painted", Integer.toHexString(image.getRGB(10, 5)));
            });
            result("added", room.getObjects().size() + " " + client.undoAction.isEnabled());
            // the room's edits are unsaved changes: New asks to save them first (No)
            DialogClicker no = new DialogClicker("Warning", "No", 1);
            perform(NewAction.class);
            result("new", room.getObjects().size() + " " + client.undoAction.isEnabled() + " " + line.getRoom() + " " + no.clicked().size());
        } else if (job.equals("roomUndo")) {
            // Reads the undo action's name before each undo, so "undo0" names the snap, the last
            // step done.
            for (int i = 0; i < 3; i++) {
                String name = (String) client.undoAction.getValue(Action.NAME);
                SwingUtilities.invokeAndWait(() -> client.undoAction.actionPerformed(null));
                result("undo" + i, name + ": " + room.getObjects().size() + " " + (line.getTarget(1) != null));
            }
            // Three redos restore all three steps; "redone" compares the line's target with the
            // same joint object and prints both IDs.
            for (int i = 0; i < 3; i++) {
                SwingUtilities.invokeAndWait(() -> client.redoAction.actionPerformed(null));
            }
            result("redone", room.getObjects().size() + " " + (line.getTarget(1) == joint) + " " + line.getID() + " " + joint.getID());
        } else if (job.equals("roomSelect")) {
            SwingUtilities.invokeAndWait(() -> {
                EroomPropertiesTopComponent window = EroomPropertiesTopComponent.findDefault();
                window.open();
                PropertiesPanel panel = (PropertiesPanel) client.properties.getPropertiesPanel();
                // Selects the line first, then the joint with the other flag value; the test
                // expects the panel to show the line alone, then a MultiSelection of two.
                room.setSelectedObjects(line, true);
                result("one", SwingUtilities.isDescendingFrom(panel, window) + " " + (panel.target == line));
                room.setSelectedObjects(joint, false);
                result("two", panel.target.getClass().getSimpleName() + " " + ((com.belretra.eroom.MultiSelection) panel.target).getObjects().size());
            });
            // Two undos remove the snap and the joint; "left" checks that the properties panel
            // again targets the line.
            SwingUtilities.invokeAndWait(() -> client.undoAction.actionPerformed(null));
            SwingUtilities.invokeAndWait(() -> client.undoAction.actionPerformed(null));
            result("left", ((PropertiesPanel) client.properties.getPropertiesPanel()).target == line);
        }
    }

    /**
     * Clicks each visible, enabled item of the shown menus once, as a user does, but Exit, which
     * ends the program, from the last menu to the first: those at the start, a gallery picture
     * selected (the favourite opened from its list shows the room's menus), then those that the
     * second construction layout's tool bar toggle shows. Reports per item the titles of the windows it
     * opened (dialogs closed), else what it changed: "before -> after" of its probe.
     */
    static void clickAll(JMenuBar bar) throws Exception {
        // Messages of the help action's logger are collected here for the "Help topics" probe.
        final List<String> logged = new ArrayList<String>();
        Logger.getLogger(ShowHelpTopicsAction.class.getName()).addHandler(new Handler() {
            public void publish(LogRecord record) {
                logged.add(record.getMessage());
            }
            public void flush() {
            }
            public void close() {
            }
        });
        // A visible frame of fixed size, the first gallery picture selected and the divider at 900
        // give the probes a known start; "Enlarge picture" is seen as the divider moving below
        // 900.
        SwingUtilities.invokeAndWait(() -> {
            client.getMainFrame().setSize(1000, 600);
            client.getMainFrame().setVisible(true);
            client.imageGallery.pictures.setSelectedIndex(0);
            client.imageGallery.splitPane.setDividerLocation(900);
        });
        // Probes are keyed by item text; an item text that is not a key falls back to the project
        // name, and any "Layout..." item probes the construction layout.
        java.util.Map<String, java.util.concurrent.Callable<Object>> probes = new java.util.HashMap<String, java.util.concurrent.Callable<Object>>();
        probes.put("Enlarge picture", () -> client.imageGallery.splitPane.getDividerLocation() < 900);
        probes.put("Edit installation...", () -> client.imageGallery.installations);
        probes.put("Import item", () -> client.imageGallery.tree.getSelectionPath() != null);
        probes.put("Refresh picture", () -> new File("cache/a.jpg").exists());
        probes.put("Help topics", () -> logged);
        probes.put("Maximize 3D view", () -> client.maximizeState.maximized);
        // the colour of the background of the 3D view's start scene (the Window menu's items showed the view)
        probes.put("", () -> java.util.Arrays.toString(((shout3d.core.Background) com.belretra.x3d.shout3d.Shout3DBrowser.instance.applet2
            .getNodeByName("X3DBackground")).color.getValue()));
        // Each window item probes the name of the activated window, e.g. "Palette -> Floor plan".
        for (String window : new String[] {"Floor plan", "3D view", "Properties", "Palette"}) {
            probes.put(window, () -> org.openide.windows.TopComponent.getRegistry().getActivated().getName());
        }
        List<String> clicked = new ArrayList<String>();
        // Two passes; after the first the room templates toggle is clicked so the room's menus
        // show, and the clicked list keeps items of the first pass from being clicked again.
        for (int pass = 0; pass < 2; pass++) {
            // Menus are walked from the last to the first.
            for (int m = bar.getMenuCount() - 1; m >= 0; m--) {
                JMenu menu = bar.getMenu(m);
                List<JMenuItem> items = new ArrayList<JMenuItem>();
                // A submenu contributes its own items followed by a null; a separator also
                // contributes a null, since getItem returns null for it.
                for (int i = 0; menu.isVisible() && i < menu.getItemCount(); i++) {
                    JMenu list = menu.getItem(i) instanceof JMenu ? (JMenu) menu.getItem(i) : null;
                    for (int j = 0; list != null && j < list.getItemCount(); j++) {
                        items.add(list.getItem(j));
                    }
                    items.add(list == null ? menu.getItem(i) : null);
                }
                for (JMenuItem item : items) {
                    // Items with an empty text get their index in the list appended, which keeps
                    // their names apart.
                    String name = item == null ? null : menu.getText() + "/" + item.getText() + (item.getText().isEmpty() ? items.indexOf(item) : "");
                    // Skips nulls, hidden and disabled items, Exit and names already clicked.
                    if (item != null && item.isVisible() && item.isEnabled() && !item.getText().equals("Exit") && !clicked.contains(name)) {
                        clicked.add(name);
                        java.util.concurrent.Callable<Object> probe = item.getText().startsWith("Layout")
                            ? () -> client.constructionLayout : probes.get(item.getText());
                        result("clicked " + name, click(item, probe == null ? () -> client.projectName : probe));
                    }
                }
            }
            SwingUtilities.invokeAndWait(() -> ((esign.ParkettstudioMenuBuilder) client.actionBuilder).roomTemplatesToggle.doClick());
        }
    }

    /**
     * Clicks the item on the event thread and closes the dialogs it opens.
     * @return the titles of the windows it opened, else its probe's values before and after
     */
    static String click(final JMenuItem item, java.util.concurrent.Callable<Object> probe) throws Exception {
        // Windows existing before the click are not counted as opened by it.
        final List<Window> before = new ArrayList<Window>(java.util.Arrays.asList(Window.getWindows()));
        final boolean[] done = new boolean[1];
        final Object[] value = new Object[1];
        // The probe's value before the click is taken on the event thread.
        SwingUtilities.invokeAndWait(() -> value[0] = call(probe));
        // invokeLater leaves this thread free to watch for windows while a modal dialog keeps
        // doClick from returning.
        SwingUtilities.invokeLater(() -> {
            item.doClick();
            done[0] = true;
        });
        List<String> opened = new ArrayList<String>();
        // Polls every 50 ms for at most 600 rounds, about 30 s; it stops only once the click has
        // returned, on a round divisible by 10, and once a window has opened or 20 rounds have
        // passed. For example, if the click finishes at round 3 and nothing opens, it stops at 20;
        // if a window opens at 4 and the click ends at 6, it stops at 10.
        for (int i = 0; i < 600 && !(done[0] && i % 10 == 0 && (!opened.isEmpty() || i >= 20)); i++) {
            Thread.sleep(50);
            for (final Window window : Window.getWindows()) {
                if (window.isShowing() && !before.contains(window)) {
                    before.add(window);
                    // A dialog with a non-empty title is reported by that title; any other window
                    // is reported by its simple class name, e.g. SlideshowViewer or JFrame.
                    boolean dialog = window instanceof Dialog && ((Dialog) window).getTitle() != null && !((Dialog) window).getTitle().isEmpty();
                    opened.add(dialog ? ((Dialog) window).getTitle() : window.getClass().getSimpleName());
                    if (window instanceof Dialog) {
                        // Only dialogs are closed; new frames stay open.
                        SwingUtilities.invokeLater(() -> window.dispose());
                    }
                }
            }
        }
        SwingUtilities.invokeAndWait(() -> value[0] = value[0] + " -> " + call(probe));
        // The prefix "unfinished " shows that doClick had not returned within the wait; opened
        // windows take precedence over the probe's "before -> after".
        return (done[0] ? "" : "unfinished ") + (opened.isEmpty() ? value[0] : opened);
    }

    static Object call(java.util.concurrent.Callable<Object> probe) {
        try {
            // A List is copied, so a later addition, e.g. to the logged messages, does not change
            // the "before" value; an exception is returned as the value so a failing probe shows
            // up in the result instead of ending the job.
            Object value = probe.call();
            return value instanceof List ? new ArrayList<Object>((List) value) : value;
        } catch (Exception e) {
            return e;
        }
    }

    /** Performs the shared instance of the action class as its menu item does. */
    static void perform(final Class type) throws Exception {
        // invokeAndWait returns only when performAction does, which includes the time any modal
        // dialog it shows stays open.
        SwingUtilities.invokeAndWait(() -> ((BaseAction) BaseAction.get(type)).performAction());
    }

    /**
     * Performs a gallery action and reports what its viewer shows: the number of pictures and
     * whether it turns them by its timer; then closes the viewer as a click does.
     */
    static String show(final Class type) throws Exception {
        // The empty title matches only a SlideshowViewer whose title is null or empty; see answer.
        final String[] shown = new String[1];
        answer("", dialog -> {
            SlideshowViewer viewer = (SlideshowViewer) dialog;
            try {
                // Reads the items field of the type declared by the viewer's public field batch,
                // made accessible by reflection.
                java.lang.reflect.Field items = SlideshowViewer.class.getField("batch").getType().getField("items");
                items.setAccessible(true);
                List<Object> pictures = new ArrayList<Object>((List) items.get(SlideshowViewer.class.getField("batch").get(viewer)));
                // The pictures are sorted by their strings so the result does not depend on the
                // order they were listed in.
                pictures.sort((a, b) -> a.toString().compareTo(b.toString()));
                // A non-null timer is reported as the viewer turning pictures by itself: false for
                // the full-screen image and true for the slideshow in the test.
                shown[0] = pictures + " " + (viewer.timer != null);
            } catch (Exception e) {
                shown[0] = e.toString();
            }
            viewer.close();
        });
        perform(type);
        return shown[0];
    }

    /** Types the text into the dialog's text field and clicks OK. */
    static void type(Dialog dialog, String text) {
        ((JTextField) find(dialog, JTextField.class)).setText(text);
        ((javax.swing.JButton) findButton(dialog, "OK")).doClick();
    }

    /**
     * Waits in a thread of its own for the next showing dialog with the title and acts on it on
     * the event thread.
     */
    static void answer(final String title, final Consumer<Dialog> act) {
        // Windows are captured when answer is called, so it has to be called before the action
        // opens the dialog; a dialog already showing is never matched.
        final List<Window> before = new ArrayList<Window>();
        for (Window window : Window.getWindows()) {
            before.add(window);
        }
        Thread thread = new Thread(() -> {
            // Gives up silently after 400 polls of 50 ms, about 20 s, and the job then goes on
            // without the dialog being answered.
            for (int i = 0; i < 400; i++) {
                for (final Window window : Window.getWindows()) {
                    // Titles are compared with null taken as ""; an empty title matches only a
                    // SlideshowViewer.
                    if (window instanceof Dialog && window.isShowing() && !before.contains(window)
                        && title.equals(((Dialog) window).getTitle() == null ? "" : ((Dialog) window).getTitle())
                        && (title.length() > 0 || window instanceof SlideshowViewer)) {
                        // Acts once on the first match and ends the thread.
                        SwingUtilities.invokeLater(() -> act.accept((Dialog) window));
                        return;
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        // A daemon thread, so a watcher still waiting does not keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Depth-first search in component order; returns the first match or null, and type() fails if
     * no text field or OK button is found.
     */
    static Component find(Container container, Class type) {
        for (Component c : container.getComponents()) {
            if (type.isInstance(c)) {
                return c;
            }
            Component found = (c instanceof Container) ? find((Container) c, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Collects every AbstractButton depth-first, without looking inside the buttons themselves.
     */
    static List<AbstractButton> buttons(Container container) {
        List<AbstractButton> buttons = new ArrayList<AbstractButton>();
        for (Component c : container.getComponents()) {
            if (c instanceof AbstractButton) {
                buttons.add((AbstractButton) c);
            } else if (c instanceof Container) {
                buttons.addAll(buttons((Container) c));
            }
        }
        return buttons;
    }

    /**
     * Matches only JButtons with exactly this text, depth-first.
     */
    static Component findButton(Container container, String text) {
        for (Component c : container.getComponents()) {
            if (c instanceof javax.swing.JButton && text.equals(((javax.swing.JButton) c).getText())) {
                return c;
            }
            Component found = (c instanceof Container) ? findButton((Container) c, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** @return the texts of the menu's items, a separator as "-" */
    static List<String> texts(JMenu menu) {
        // Separators come back from getItem as null and show as "-".
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < menu.getItemCount(); i++) {
            JMenuItem item = menu.getItem(i);
            texts.add(item == null ? "-" : item.getText());
        }
        return texts;
    }

    static void result(String key, Object value) {
        // Values print through their toString, so a list shows as "[a, b]".
        System.out.println("result " + key + "=" + value);
    }
}
