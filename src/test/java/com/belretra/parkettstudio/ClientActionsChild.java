/*
 * Runs one scripted job against a fully started client in its own process. main runs the shared
 * "start" job to build the client, keeps it in the static client field, then dispatches on the job
 * name given as the first argument. Each job prepares the project or the views, registers answers
 * for the dialogs its action opens, performs the action and reports what it sees through result.
 * Names starting with walls, views, patterns, commands or quotes go to other child classes, and
 * any other unknown name goes to FloorRegionsChild. The helpers build offers, products and
 * regions, follow welcome-page links, and read menus and the 3D scene.
 */
package com.belretra.parkettstudio;

import static com.belretra.parkettstudio.ParkettstudioClientChild.answer;
import static com.belretra.parkettstudio.ParkettstudioClientChild.find;
import static com.belretra.parkettstudio.ParkettstudioClientChild.findButton;
import static com.belretra.parkettstudio.ParkettstudioClientChild.perform;
import static com.belretra.parkettstudio.ParkettstudioClientChild.result;
import static com.belretra.parkettstudio.ParkettstudioClientChild.texts;

import com.belretra.eroom.FloorRegion;
import com.belretra.eroom.geom.PathUtilities;
import com.belretra.generic_client.actions.AboutAction;
import com.belretra.generic_client.actions.BaseAction;
import com.belretra.generic_client.actions.DeleteRetargetAction;
import com.belretra.generic_client.actions.ExitAction;
import com.belretra.generic_client.actions.OpenAction;
import com.belretra.generic_client.actions.RedoRetargetAction;
import com.belretra.generic_client.actions.RetargetAction;
import com.belretra.generic_client.actions.SaveAsAction;
import com.belretra.generic_client.actions.UndoRetargetAction;
import com.belretra.license.DialogClicker;
import com.belretra.parkettstudio.actions.CalculateWasteAction;
import com.belretra.parkettstudio.actions.EditFavoriteFileAction;
import com.belretra.parkettstudio.actions.Eroom2DAction;
import com.belretra.parkettstudio.actions.Eroom3DAction;
import com.belretra.parkettstudio.actions.ExportToVRMLAction;
import com.belretra.parkettstudio.actions.EroomPropertiesAction;
import com.belretra.parkettstudio.actions.FavoritesFileListAction;
import com.belretra.parkettstudio.actions.SaveAction;
import com.belretra.parkettstudio.actions.ShowCustomersAction;
import com.belretra.parkettstudio.ui.Eroom2DTopComponent;
import com.belretra.parkettstudio.ui.Eroom3DTopComponent;
import com.belretra.parkettstudio.ui.EroomPropertiesTopComponent;

import com.belretra.parquet.pattern.InstallableItem;

import esign.CameraController;
import esign.CopyState;
import esign.DrawingCanvas;
import esign.Vector3;
import esign.Customer;
import esign.DecimalField2;
import esign.InvoiceLine;
import esign.ItemBinding;
import esign.ItemSnapshot;
import esign.ModelRecord;
import esign.PatternLibrary;
import esign.PolygonRegion;
import esign.Quote;
import esign.TreeNode3;
import esign.MasterDetailPanel;
import esign.ItemStatistics;
import esign.PatternShape;
import esign.Vector2d;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.UndoableEdit;

import shout3d.core.Background;

/**
 * One job of the client's own actions, run in a child JVM as ParkettstudioClientChild runs
 * its jobs: the client is built behind the licence check as that child builds it, then the job's
 * action is performed from its menu and its dialogs are answered as a user would.
 */
public class ClientActionsChild {
    /**
     * Shared by every job and helper and set in main before any job runs, so the helpers assume it
     * is not null.
     */
    static ParkettstudioClient client;

    /**
     * The exit status is 0 when the job returns and 1 after any Throwable, whose stack trace is
     * printed first. The explicit exit ends the process even while Swing windows are still open.
     */
    public static void main(String[] args) {
        try {
            ParkettstudioClientChild.job(new String[] {"start"});
            client = ParkettstudioClientChild.client;
            // A second argument is passed on as arg, and it is null when there is none.
            job(args[0], args.length > 1 ? args[1] : null);
        } catch (Throwable t) {
            t.printStackTrace();
            System.exit(1);
        }
        System.exit(0);
    }

    static void job(String job, final String arg) throws Exception {
        // The chooser answer and the Error clicker are set up before perform, so they are ready
        // when the action opens its dialogs.
        if (job.equals("open")) {
            choose("Open", arg);
            DialogClicker error = new DialogClicker("Error", "OK", 1);
            perform(OpenAction.class);
            // Reports the project name and the number of elements under its root.
            result("project", client.projectName + " " + client.project.getDocumentElement().getChildCount());
            // A null project file means the open failed, so the report gives the error dialogs
            // clicked and their messages. Otherwise it gives the file's version attribute.
            if (client.projectFile == null) {
                result("error", error.clicked().size() + " " + messageTexts(error.messages));
            } else {
                result("version", client.project.getDocumentElement().getAttribute("version"));
            }
        } else if (job.equals("save")) {
            // addWall marks the project modified, so the save has something to write. The result
            // after Save As shows the name and whether the modified flag was cleared.
            addWall();
            choose("Save", "saved");
            perform(SaveAsAction.class);
            result("saveAs", client.projectName + " " + client.modified);
            addWall();
            // No chooser is registered for this plain save. The file reopened below is saved.xml,
            // although the chooser was given "saved", so the job relies on the extension being
            // added.
            perform(SaveAction.class);
            client.newDocument(false);
            client.openProject(new File("saved.xml"), 0);
            result("opened", client.projectName + " " + client.project.getDocumentElement().getChildCount());
        } else if (job.equals("saveOver")) {
            // save as onto the existing old.xml: No, or closing the question, keeps it and the chooser open, Yes overwrites it
            addWall();
            // Three slots: the messages of the No answer, the file length and chooser visibility
            // after No and after closing, and the messages of the Yes answer.
            final Object[] asked = new Object[3];
            answer("Save", dialog -> {
                JFileChooser chooser = (JFileChooser) find(dialog, JFileChooser.class);
                chooser.setSelectedFile(new File("old.xml").getAbsoluteFile());
                DialogClicker no = new DialogClicker("Warning", "No", 1);
                // Approving the existing old.xml asks for confirmation, which is answered No. The
                // length and isShowing recorded next show whether the file is unchanged and the
                // chooser is still open.
                chooser.approveSelection();
                asked[0] = no.messages;
                asked[1] = new File("old.xml").length() + " " + dialog.isShowing();
                // This time the warning is closed without pressing a button.
                answer("Warning", Dialog::dispose);
                chooser.approveSelection();
                asked[1] += " " + new File("old.xml").length() + " " + dialog.isShowing();
                DialogClicker yes = new DialogClicker("Warning", "Yes", 1);
                // The third approval is answered Yes, which lets Save As write over old.xml.
                chooser.approveSelection();
                asked[2] = yes.messages;
            });
            perform(SaveAsAction.class);
            result("no", asked[0] + " " + asked[1]);
            result("yes", asked[2] + " " + client.projectName);
        } else if (job.equals("exit")) {
            addWall();
            client.projectFile = new File("exit.xml");
            // arg names the button pressed on the exit question. projectFile is set so that saving
            // on exit has a target. The results show whether the question came up and whether the
            // project is still modified.
            DialogClicker question = new DialogClicker("Warning", arg, 1);
            perform(ExitAction.class);
            result("asked", question.clicked().size() + " " + question.messages);
            result("open", client.modified);
        } else if (job.equals("about")) {
            final String[] shown = new String[2];
            answer("About Parkettstudio", dialog -> {
                JTextArea text = (JTextArea) find(dialog, JTextArea.class);
                // Newlines are replaced by '|' so the reported text stays on one line.
                shown[0] = text.getText().replace('\n', '|');
                // the height it has, and the height its lines need
                shown[1] = text.getHeight() + " " + text.getPreferredSize().height;
                ((JButton) findButton(dialog, "OK")).doClick();
            });
            perform(AboutAction.class);
            result("about", shown[0]);
            result("aboutHeight", shown[1]);
        } else if (job.equals("retarget")) {
            final boolean[] undone = new boolean[1];
            // A minimal edit whose undo and redo flip undone[0], so the job can see that the Undo
            // and Redo actions reached it.
            final UndoableEdit wall = new AbstractUndoableEdit() {
                public void undo() {
                    super.undo();
                    undone[0] = true;
                }

                public void redo() {
                    super.redo();
                    undone[0] = false;
                }

                public String getPresentationName() {
                    return "wall";
                }
            };
            // Posted on the event thread and waited for, so the edit is in the undo manager before
            // edit() reads the actions' state.
            SwingUtilities.invokeAndWait(() -> client.getUndoManager().postEdit(wall));
            result("edited", edit());
            perform(UndoRetargetAction.class);
            result("undone", undone[0] + " " + edit());
            perform(RedoRetargetAction.class);
            result("redone", undone[0] + " " + edit());
            // the delete of a view that becomes active, and none again
            final List<String> deleted = new ArrayList<String>();
            // The delete action runs its target. Here the target records "wall", and setting null
            // afterwards shows the Edit menu with no target.
            RetargetAction delete = (RetargetAction) BaseAction.get(DeleteRetargetAction.class);
            delete.setTarget(new AbstractAction("Delete wall") {
                public void actionPerformed(ActionEvent e) {
                    deleted.add("wall");
                }
            });
            perform(DeleteRetargetAction.class);
            result("delete", edit() + " " + deleted);
            delete.setTarget(null);
            result("noView", edit());
        } else if (job.equals("editFavorites")) {
            // arg holds the old and new favourite names separated by a space. The old one is
            // selected and renamed, then "b" is selected and deleted, and the dialog is closed.
            answer("Edit favorites", dialog -> {
                JList list = (JList) find(dialog, JList.class);
                list.setSelectedValue(arg.split(" ")[0], false);
                // Registered before Rename is clicked, because the click opens the Input dialog.
                answer("Input", input -> {
                    ((javax.swing.JTextField) find(input, javax.swing.JTextField.class)).setText(arg.split(" ")[1]);
                    ((JButton) findButton(input, "OK")).doClick();
                });
                ((JButton) findButton(dialog, "Rename")).doClick();
                list.setSelectedValue("b", false);
                // Answers the delete confirmation with Yes. Its result is not checked.
                new DialogClicker("Warning", "Yes", 1);
                ((JButton) findButton(dialog, "Delete")).doClick();
                ((JButton) findButton(dialog, "Close")).doClick();
            });
            perform(EditFavoriteFileAction.class);
            result("favorites", texts((JMenu) BaseAction.get(FavoritesFileListAction.class).getMenuPresenter()));
        } else if (job.equals("customers")) {
            // One customer is inserted so the customers tab has exactly one row to report.
            client.getDatabase().getCustomerDao().insert(new Customer(-1, null, "", "Anna", "Berg", "", "", "",
                "Fulda", "", "", "", "", "", "", ""));
            final String[] shown = new String[1];
            answer("Quotes and customers", dialog -> {
                try {
                    // Tab 1 holds the customers list. The job reads its size and the first entry's
                    // last name.
                    MasterDetailPanel customers = (MasterDetailPanel) ((JTabbedPane) find(dialog, JTabbedPane.class)).getComponentAt(1);
                    shown[0] = customers.getList().getModel().getSize() + " " + ((Customer) customers.getList().getModel().getElementAt(0)).lastName;
                } finally {
                    // Disposed in finally, so the dialog closes even if a cast or lookup fails.
                    dialog.dispose();
                }
            });
            perform(ShowCustomersAction.class);
            result("customers", shown[0]);
        } else if (job.equals("waste")) {
            // With no region selected the action shows a Message dialog, and its count and text
            // are reported.
            DialogClicker none = new DialogClicker("Message", "OK", 1);
            perform(CalculateWasteAction.class);
            result("none", none.clicked().size() + " " + none.messages);
            // The region's fields are set directly rather than derived from a path, and it holds
            // one board statistic with 4 added to its idle count.
            FloorRegion region = new FloorRegion();
            region.name = "Kitchen";
            region.admeasurement = 18;
            region.area = -20;
            PatternShape board = new PatternShape("oak", new Vector2d(6, 3), new double[][] {{0}, {0}}, null, 0, 1, null,
                null, new Vector2d(0, 0), null, true, 0, 1, false);
            board.sizeOverride = board.size;
            ItemStatistics laid = new ItemStatistics(board);
            laid.addIdle(4);
            region.installedItems.add(laid);
            client.viewer.addObject(region);
            client.viewer.setSelectedObjects(region, true);
            // Collects the table's first row as column name=value pairs.
            final List<Object> row = new ArrayList<Object>();
            answer("Waste", dialog -> {
                JTable table = (JTable) find(dialog, JTable.class);
                for (int i = 0; i < table.getColumnCount(); i++) {
                    row.add(table.getColumnName(i) + "=" + table.getValueAt(0, i));
                }
                ((JButton) findButton(dialog, "Close")).doClick();
            });
            perform(CalculateWasteAction.class);
            result("waste", row);
        } else if (job.equals("offer")) {
            // two floor regions laid with the 1/2 bond: oak in the kitchen, beech without a price in the hall
            client.viewer.addObject(region("Kitchen", 2, 1, product("P1", "20.00")));
            client.viewer.addObject(region("Hall", 1, 0.5, product("P2", null)));
            // The offer's stored lines, followed by the first stored quote's amount and discount.
            result("offer", offer());
            Quote stored = (Quote) client.getDatabase().getQuoteDao().loadAll().get(0);
            result("total", stored.amount + " " + stored.discount);
            final String[] listed = new String[1];
            answer("Quotes and customers", dialog -> {
                // The number of quote rows listed in the dialog.
                listed[0] = Integer.toString(((JTable) find(dialog, JTable.class)).getRowCount());
                dialog.dispose();
            });
            perform(ShowCustomersAction.class);
            result("listed", listed[0]);
        } else if (job.equals("room3d")) {
            // a room of the wizard and one of a measurement file with its door and window, then the 3D window
            ParkettstudioClientChild.wizard("Rectangle - 5000mm 30dm", false);
            choose("Open", "flat.xml");
            perform(com.belretra.parkettstudio.actions.ImportOptiAufmassAction.class);
            GalleryAndWindowsChild.startScene();
            choose("Save", "room");
            perform(ExportToVRMLAction.class);
            result("wrl", new String(java.nio.file.Files.readAllBytes(new File("room.wrl").toPath())).replace('\n', '|'));
            // the measurement file's first wall, selected in the 2D view, its start (10, 0) dragged to (9, 0)
            perform(Eroom2DAction.class);
            // Searches every object for a wall starting at (10, 0) and keeps its 3D view. If there
            // are several, the last one found is kept.
            com.belretra.eroom.representation.Wall3D found = null;
            for (Object object : client.viewer.getObjects()) {
                for (Object view : ((com.belretra.eroom.RoomObject) object).getRepresentations()) {
                    if (view instanceof com.belretra.eroom.representation.Wall3D && ((com.belretra.eroom.Wall) object).getPoint(0).x == 10
                        && ((com.belretra.eroom.Wall) object).getPoint(0).y == 0) {
                        found = (com.belretra.eroom.representation.Wall3D) view;
                    }
                }
            }
            // A final copy, so the lambda below can use it.
            final com.belretra.eroom.representation.Wall3D wall3D = found;
            // Set before RoomViewsChild.drag is called below.
            RoomViewsChild.canvas = client.viewer.getGraphicsManager();
            // where the wall's 3D view stands and how long it is
            java.util.function.Supplier<String> shown = () -> String.format(java.util.Locale.ROOT, "%.1f %.1f",
                wall3D.getNode().getTranslation().xValue, wall3D.coordinates.getPoints()[9]);
            result("before", shown.get());
            SwingUtilities.invokeAndWait(() -> {
                java.awt.Window frame = SwingUtilities.getWindowAncestor(RoomViewsChild.canvas);
                // A fixed 600 x 500 window, rescaled, gives the model-to-pixel mapping the drags
                // rely on. The first drag does not move, so it acts as a click. The second moves
                // the wall's start from (10, 0) to (9, 0).
                frame.setSize(600, 500);
                frame.validate();
                client.viewer.rescaleViews();
                RoomViewsChild.drag(12.5, -0.1, 12.5, -0.1);
                RoomViewsChild.drag(10, 0, 9, 0);
            });
            result("after", shown.get());
        } else if (job.equals("doorWizard")) {
            // a measurement file's room, its door clicked in the 2D view, then the wizard's rectangle and File > Open
            choose("Open", "flat.xml");
            perform(com.belretra.parkettstudio.actions.ImportOptiAufmassAction.class);
            perform(Eroom2DAction.class);
            RoomViewsChild.canvas = client.viewer.getGraphicsManager();
            SwingUtilities.invokeAndWait(() -> {
                java.awt.Window frame = SwingUtilities.getWindowAncestor(RoomViewsChild.canvas);
                frame.setSize(600, 500);
                frame.validate();
                client.viewer.rescaleViews();
                // A drag that does not move, made at (0.95, -0.1). The class of the selected
                // object shows what the click picked.
                RoomViewsChild.drag(0.95, -0.1, 0.95, -0.1);
                result("selected", client.viewer.getSelectedObject().getClass().getSimpleName());
            });
            ParkettstudioClientChild.wizard("Rectangle - 5000mm 30dm", false);
            SwingUtilities.invokeAndWait(() -> {
                // The canvas is painted into a 600 x 500 image, and RoomViewsChild.count reports
                // the pixels of the given colour.
                java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(600, 500, java.awt.image.BufferedImage.TYPE_INT_RGB);
                RoomViewsChild.canvas.paintOffscreen(image.getGraphics(), 600, 500, false, false);
                // the new room's walls and floor, and the door's colour no more drawn
                result("room", client.viewer.getObjects().size() + " " + RoomViewsChild.count(image, 0xa05000));
            });
            // Answers for the Warning and Error dialogs that opening kitchen.xml may bring up,
            // registered before the action is performed.
            new DialogClicker("Warning", "No", 1);
            new DialogClicker("Error", "OK", 1);
            choose("Open", "kitchen.xml");
            perform(OpenAction.class);
            result("opened", client.projectName + " " + client.project.getDocumentElement().getChildCount());
        } else if (job.equals("camera")) {
            // the wizard's room, its windows in the first layout (tool bar button 1); the plan's
            // camera cursor dragged below the room, up towards it, exported; then dragged left
            ParkettstudioClientChild.wizard("Rectangle - 5000mm 30dm", false);
            // Clicking the toggle switches to the first layout. The loop then polls up to 200
            // times, 50 ms apart (about 10 s), until the browser's camera is a CameraController.
            SwingUtilities.invokeAndWait(() -> ((esign.ParkettstudioMenuBuilder) client.actionBuilder).favoritesToggle.doClick());
            for (int i = 0; i < 200 && !(client.browser.camera instanceof CameraController); i++) {
                Thread.sleep(50);
            }
            final DrawingCanvas canvas = client.viewer.getGraphicsManager();
            // the room fitted into the plan's window
            for (int i = 0; i < 200 && canvas.transform.scaleX == 1; i++) {
                Thread.sleep(50);
            }
            // Three model points, (0, 3.9), (0, 2.8) and (-3, 3), are turned in place into pixel
            // coordinates. A drag that does not move grabs the camera cursor at the first point,
            // and the next drag moves it to the second.
            final double[] p = {0, 3.9, 0, 2.8, -3, 3};
            SwingUtilities.invokeAndWait(() -> {
                canvas.transform.transformPoints(p, 0, p, 0, 3);
                result("scale", canvas.transform.scaleX);
                drag(canvas, InputEvent.BUTTON1_DOWN_MASK, (int) p[0], (int) p[1], (int) p[0], (int) p[1]);
                drag(canvas, InputEvent.BUTTON1_DOWN_MASK, (int) p[0], (int) p[1], (int) p[2], (int) p[3]);
            });
            choose("Save", "moved");
            perform(ExportToVRMLAction.class);
            String wrl = new String(java.nio.file.Files.readAllBytes(new File("moved.wrl").toPath()));
            // Reports the export from its "DEF X3DView" part onward, on one line.
            result("viewpoint", wrl.substring(wrl.indexOf("DEF X3DView")).replace('\n', '|'));
            result("walls", walls());
            // A drag from the first point to the third, after which walls() shows which walls the
            // scene then holds.
            SwingUtilities.invokeAndWait(() -> drag(canvas, InputEvent.BUTTON1_DOWN_MASK, (int) p[0], (int) p[1], (int) p[4], (int) p[5]));
            result("left", walls());
            // the view stored by the 3D window's button beside its views
            answer("Store view", dialog -> GalleryAndWindowsChild.typeAwt(dialog, "corner"));
            SwingUtilities.invokeAndWait(() -> {
                javax.swing.JComboBox views = (javax.swing.JComboBox) find((java.awt.Container) client.browser.helpPanel, javax.swing.JComboBox.class);
                // The store button is the component right after the view combo box within its
                // parent. It receives a single MOUSE_CLICKED event.
                java.awt.Component store = views.getParent().getComponent(Arrays.asList(views.getParent().getComponents()).indexOf(views) + 1);
                store.dispatchEvent(new MouseEvent(store, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
            });
            SwingUtilities.invokeAndWait(() -> {
                javax.swing.JMenuBar bar = ((JFrame) client.getMainFrame()).getJMenuBar();
                List<String> menus = new ArrayList<String>();
                // Only menus that are visible are listed.
                for (int i = 0; i < bar.getMenuCount(); i++) {
                    if (bar.getMenu(i).isVisible()) {
                        menus.add(bar.getMenu(i).getText());
                    }
                }
                result("menus", menus);
            });
        } else if (job.equals("windows")) {
            perform(Eroom2DAction.class);
            perform(Eroom3DAction.class);
            perform(EroomPropertiesAction.class);
            // Read on the event thread once all three windows have been opened.
            SwingUtilities.invokeAndWait(() -> result("windows", Eroom2DTopComponent.findDefault().isShowing() + " "
                + Eroom3DTopComponent.findDefault().isShowing() + " " + EroomPropertiesTopComponent.findDefault().isShowing()));
        } else if (job.equals("welcome")) {
            SwingUtilities.invokeAndWait(() -> client.getMainFrame().setVisible(true));
            final JEditorPane page = (JEditorPane) find(client.browserPanel.getComponent(), JEditorPane.class);
            // Polls until the welcome page shows its text, with no limit, so the job waits as long
            // as loading takes.
            while (!page.getDocument().getText(0, page.getDocument().getLength()).contains("New project")) {
                Thread.sleep(50);
            }
            result("shown", client.getWorkspace() + " " + client.browserPanel.getComponent().isShowing()
                + " " + page.getPage().getPath().endsWith("doc/welcome.html"));
            // The wall leaves an element under the root while the modified flag is cleared. The
            // child count after "New project" shows whether the project was replaced.
            addWall();
            client.setModified(Boolean.FALSE);
            click(page, "New project");
            result("project", client.project.getDocumentElement().getChildCount());
            click(page, "Gallery");
            result("workspace", client.getWorkspace() + " " + client.imageGallery.splitPane.isShowing());
            // An address naming no known workspace. The result shows the workspace and whether the
            // welcome page is still displayed.
            follow(page, new URL("http://action/selectWorkspace?nowhere"));
            result("unknown", client.getWorkspace() + " " + page.getPage().getPath().endsWith("doc/welcome.html"));
        } else if (job.equals("workspaceUndo")) {
            SwingUtilities.invokeAndWait(() -> client.getMainFrame().setVisible(true));
            JEditorPane page = (JEditorPane) find(client.browserPanel.getComponent(), JEditorPane.class);
            while (!page.getDocument().getText(0, page.getDocument().getLength()).contains("Gallery")) {
                Thread.sleep(50);
            }
            click(page, "Gallery");
            // The undo action's name right after the workspace change.
            result("selected", client.getWorkspace() + " " + client.undoAction.getValue(javax.swing.Action.NAME));
            // Performed on the event thread with a null event.
            SwingUtilities.invokeAndWait(() -> client.undoAction.actionPerformed(null));
            result("undone", client.getWorkspace() + " " + client.browserPanel.getComponent().isShowing());
        } else if (job.equals("background")) {
            // Element 1 of what startScene returns is the scene's Background.
            Background background = (Background) GalleryAndWindowsChild.startScene()[1];
            perform(Eroom3DAction.class);
            // Menu 5 of the bar. Its item 1 is clicked, and the background colour is read
            // afterwards.
            JMenu menu = ((JFrame) client.getMainFrame()).getJMenuBar().getMenu(5);
            result("menu", menu.getText() + " " + menu.getItemCount());
            SwingUtilities.invokeAndWait(() -> menu.getItem(1).doClick());
            result("color", Arrays.toString(background.color.getValue()));
        } else if (job.startsWith("walls")) {
            WallsChild.job(job);
        } else if (job.startsWith("views")) {
            RoomViewsChild.job(job);
        } else if (job.startsWith("patterns")) {
            PatternsChild.job(job);
        } else if (job.startsWith("commands")) {
            RoomCommandsChild.job(job);
        } else if (job.startsWith("quotes")) {
            QuotesChild.job(job, arg);
        } else {
            FloorRegionsChild.job(job);
        }
    }

    /** @return the lines of the room's offer to a customer, as stored: section, product, quantity, unit, price, total */
    static List<String> offer() {
        // A customer and a sales representative are inserted, and the first of each is used for
        // the offer.
        client.getDatabase().getCustomerDao().insert(new Customer(-1, null, "", "Anna", "Berg", "", "", "", "Fulda", "",
            "", "", "", "", "", ""));
        client.getDatabase().getSalesRepresentativeDao().insert(new ModelRecord(-1, "", "Rolf", "Kern", ""));
        Quote quote = client.createOffer((Customer) client.getDatabase().getCustomerDao().findAll().get(0),
            (ModelRecord) client.getDatabase().getSalesRepresentativeDao().findAll().get(0));
        List<String> lines = new ArrayList<String>();
        // The quote is reloaded by its name, so the lines reflect what was stored. Each section's
        // children are its invoice lines.
        for (Object section : client.getDatabase().getQuoteDao().load(quote.name).items) {
            for (Object line : ((TreeNode3) section).children) {
                InvoiceLine l = (InvoiceLine) line;
                lines.add(((TreeNode3) section).label + " " + l.name + " " + l.quantity + " " + l.unit + " " + l.unitPrice + " " + l.lineTotal);
            }
        }
        return lines;
    }

    /** A catalogue product (no price: null) of the 1/2 bond's 0.49 x 0.07 m boards, in packing units of 1 qm. */
    static DecimalField2 product(String key, String price) {
        // Properties are set as strings. Length 490 and width 70 are the board's 0.49 x 0.07 m in
        // millimetres.
        DecimalField2 product = new DecimalField2(key);
        product.title = "Oak " + key;
        product.setProperty("unit", "qm");
        product.setProperty("packingUnit", "1");
        product.setProperty("length", "490");
        product.setProperty("width", "70");
        // A product without a price gets no privateP property at all.
        if (price != null)
            product.setProperty("privateP", price);
        // Added to the client's price list so the offer can find it.
        client.getPriceStore().productList.add(product);
        return product;
    }

    /** A w x h floor region laid with the 1/2 bond of the product's boards. */
    static FloorRegion region(String name, double w, double h, DecimalField2 product) {
        FloorRegion region = new FloorRegion();
        region.name = name;
        // A rectangle from (0, 0) to (w, h). The first of the paths fromArea returns becomes the
        // region's outline.
        region.setPath(PathUtilities.fromArea(PolygonRegion.fromCoordinates(new double[][] {{0, 0}, {w, 0}, {w, h}, {0, h}}))[0]);
        ItemBinding binding = new ItemBinding();
        binding.setModel(new PatternLibrary().createRegular1_2("regular_1_2"));
        ItemSnapshot board = new ItemSnapshot(product.getKey().name);
        board.value = product;
        // The board's length and width in metres, the same as the product's 490 and 70 mm.
        board.baseValue = 0.49;
        board.offset = 0.07;
        binding.setItems(new InstallableItem[] {board});
        CopyState segment = new CopyState();
        segment.geometry = binding;
        region.floorInstallation.addSegment(segment);
        return region;
    }

    /** Follows the page's link with the text as a click does. */
    static void click(final JEditorPane page, String text) throws Exception {
        // Every anchor whose text equals text exactly is followed, with its href resolved against
        // the document base. If none matches, nothing happens.
        HTMLDocument document = (HTMLDocument) page.getDocument();
        for (HTMLDocument.Iterator a = document.getIterator(HTML.Tag.A); a.isValid(); a.next()) {
            if (document.getText(a.getStartOffset(), a.getEndOffset() - a.getStartOffset()).equals(text)) {
                follow(page, new URL(document.getBase(), (String) a.getAttributes().getAttribute(HTML.Attribute.HREF)));
            }
        }
    }

    /** Follows the link to the address as a click does, and waits for what it runs. */
    static void follow(final JEditorPane page, final URL url) throws Exception {
        // Fires the activation on the event thread. The second empty invokeAndWait returns only
        // after any work the handler queued on that thread has run.
        SwingUtilities.invokeAndWait(() -> page.fireHyperlinkUpdate(new HyperlinkEvent(page, HyperlinkEvent.EventType.ACTIVATED, url)));
        SwingUtilities.invokeAndWait(() -> { });
    }

    /**
     * The messages of the dialogs clicked; a message table (a load error's list) as the messages of
     * its rows.
     */
    static List<Object> messageTexts(List<Object> messages) {
        // A message holding a JTable is replaced by column 1 of each of its rows. Any other
        // message, including one that is not a container, is kept as it is.
        List<Object> texts = new ArrayList<Object>();
        for (Object message : messages) {
            JTable table = message instanceof java.awt.Container ? (JTable) find((java.awt.Container) message, JTable.class) : null;
            if (table == null) {
                texts.add(message);
            } else {
                for (int row = 0; row < table.getRowCount(); row++) {
                    texts.add(table.getValueAt(row, 1));
                }
            }
        }
        return texts;
    }

    /** @return the ends of each wall whose 3D view shows in the 3D view's scene */
    static List<String> walls() {
        List<String> shown = new ArrayList<String>();
        // Only direct children of the X3DRoot node count as shown in the scene.
        List<Object> scene = Arrays.asList(((esign.GroupNode3) client.browser.getNode("X3DRoot")).getChildren());
        for (Object object : client.viewer.getObjects()) {
            for (Object view : ((com.belretra.eroom.RoomObject) object).getRepresentations()) {
                if (view instanceof com.belretra.eroom.representation.Wall3D
                    && scene.contains(((com.belretra.eroom.representation.Wall3D) view).getNode())) {
                    // Each wall is reported as "x0 y0 x1 y1".
                    shown.add(((com.belretra.eroom.Wall) object).getPoint(0).x + " " + ((com.belretra.eroom.Wall) object).getPoint(0).y
                        + " " + ((com.belretra.eroom.Wall) object).getPoint(1).x + " " + ((com.belretra.eroom.Wall) object).getPoint(1).y);
                }
            }
        }
        return shown;
    }

    /** Answers the next file chooser with the title by choosing the file. */
    static void drag(DrawingCanvas canvas, int button, int x0, int y0, int x1, int y1) {
        // A press, a single drag to the end point and a release, all with one timestamp. The
        // release carries no button mask because no button is held then.
        long t = System.currentTimeMillis();
        canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, t, button, x0, y0, 1, false));
        canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, t, button, x1, y1, 1, false));
        canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, t, 0, x1, y1, 1, false));
    }

    static void choose(String title, final String name) {
        answer(title, dialog -> {
            JFileChooser chooser = (JFileChooser) find(dialog, JFileChooser.class);
            // The absolute path makes the choice independent of the chooser's current directory.
            chooser.setSelectedFile(new File(name).getAbsoluteFile());
            chooser.approveSelection();
        });
    }

    static void addWall() throws Exception {
        // Appends an empty element to the root and marks the project modified, so the save and
        // exit jobs have changes to act on.
        client.project.getDocumentElement().appendChild(client.project.createElement("wall"));
        client.setModified(Boolean.TRUE);
    }

    /** @return the names of the Edit menu's actions, and which of them are enabled */
    static String edit() {
        // Undo, Redo and Delete in that order, reported as two lists, for example "[a, b, c]
        // [true, false, false]".
        List<String> names = new ArrayList<String>();
        List<Boolean> enabled = new ArrayList<Boolean>();
        for (Class type : new Class[] {UndoRetargetAction.class, RedoRetargetAction.class, DeleteRetargetAction.class}) {
            names.add(BaseAction.get(type).getName());
            enabled.add(BaseAction.get(type).isEnabled());
        }
        return names + " " + enabled;
    }
}
