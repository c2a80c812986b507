/*
 * The child JVM's entry point dispatches on the job named in args[0]. Apart from "nogui", each job
 * constructs AssortmentManager on the event dispatch thread and then drives its tables, actions
 * and dialogs as a user would. It reports values through result and stops on the first failed
 * check. Modal dialogs opened inside invokeAndWait block the calling thread until they close, so
 * helper threads or invokeLater calls, with polling over Window.getWindows, find and answer them.
 * The static app field, set once per run, is the only state the helpers share.
 */
package com.belretra.assortment;

import com.belretra.assortment.action.EditInteriorManagerAction;
import com.belretra.assortment.component.AbstractAssortmentTable;
import com.belretra.assortment.dialog.EditTextureDialog;
import com.belretra.assortment.dialog.ErrorPanel;
import com.belretra.assortment.dialog.InteriorManagerDialog;
import com.belretra.assortment.dialog.QuestionPanel;
import com.belretra.assortment.dialog.SynchronizeServerDialog;
import com.belretra.assortment.model.KeyValueModel;
import com.belretra.assortment.model.TableRow;
import com.belretra.assortment.model.TableSorter;
import com.belretra.util.ApplicationConfig;

import esign.Identifier;
import esign.InteriorManager;
import esign.PriceScale;
import esign.TreeNode4;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * One job of the assortment manager, run in a child JVM whose working directory is a copy of the
 * program's files (see AssortmentManagerJobsTest): it starts the program as its main does and
 * ends with exit code 0 when every check holds. Output lines "result key=value" report values.
 */
public class AssortmentManagerChild {
    /**
     * Assigned on the event dispatch thread by job (or taken from DefaultAssortmentApp.instance
     * for nogui); every helper reads it, so it must be set before any of them runs.
     */
    static AssortmentManager app;

    public static void main(String[] args) {
        try {
            job(args);
        } catch (Throwable t) {
            // a failed check must end the JVM, which the program's window would keep alive
            t.printStackTrace();
            System.exit(1);
        }
    }

    /**
     * Work for "interior" and "texts" is done before the program is constructed, so the catalogue
     * file and the text settings are already in place when it starts. An unknown job name only
     * starts the program and exits with 0.
     */
    static void job(String[] args) throws Exception {
        String job = args[0];
        if (job.equals("nogui")) {
            AssortmentManager.main(new String[] {"-nogui"});
            app = (AssortmentManager) DefaultAssortmentApp.instance;
            check(app.frame == null && app.noGui, "no window");
            check(filledRows(app.getTable("AccessoryParquetTable")) > 0, "catalogue loaded");
            // The nogui job exits here and never reaches the windowed construction below.
            System.exit(0);
        }
        if (job.equals("interior")) {
            writeInteriorCatalog();
        }
        if (job.equals("texts")) {
            System.setProperty("ApplicationConfigBuilder", "default");
            System.setProperty("ApplicationConfigBuilder.baseName", "AssortmentManager");
            RecordingTexts.install("AssortmentManager");
        }
        // invokeAndWait returns only after the constructor has finished on the event thread, so
        // app is set for every line after it.
        SwingUtilities.invokeAndWait(() -> app = new AssortmentManager(new String[0]));
        if (job.equals("window")) {
            window();
        } else if (job.equals("edit")) {
            edit();
        } else if (job.equals("save")) {
            // Converting with an empty Hashtable must yield an empty result, which this check
            // reads as no incomplete rows.
            SwingUtilities.invokeAndWait(() -> check(app.convertTablesFromMap(new java.util.Hashtable(), false).isEmpty(), "no incomplete rows"));
            SwingUtilities.invokeAndWait(() -> check(app.saveWithChecks(false), "saved"));
        } else if (job.equals("scale")) {
            scale();
        } else if (job.equals("scaleLoad")) {
            // This passes only when the loaded catalogue's first service row holds a scale coded
            // bulk, like the one scale saves, and when that scale is the same object held by the
            // column's model.
            TableRow row = app.getTable("ServiceTable").getAssortmentModel().getRow(0);
            PriceScale scale = (PriceScale) row.getValue(app.getTable("ServiceTable").getAssortmentModel().getColumnIndex("PriceScale"));
            check("bulk".equals(scale.code) && app.priceScaleModel.contains(scale), "scale loaded into the column's model");
            // The percent result is the step value stored under the quantity 100; for the scale
            // built in scale that is 90.0.
            result("percent", scale.steps.get(new BigDecimal("100")));
            result("price", row.getValue(app.getTable("ServiceTable").getAssortmentModel().getColumnIndex("Price")));
        } else if (job.equals("interior")) {
            interior();
        } else if (job.equals("sync")) {
            sync(args[1], args[2], args[3]);
        } else if (job.equals("texts")) {
            texts();
        }
        // Every windowed job ends here with 0; a failed check throws before this line, and main
        // turns that into exit code 1.
        System.exit(0);
    }

    /**
     * Reports the shape of the main window and then sets License.enable_pl in the running
     * configuration. Querying hidden tabs again afterwards shows the effect of that license flag.
     */
    static void window() throws Exception {
        check(app.frame.isVisible(), "window shown");
        JMenuBar bar = app.frame.getJMenuBar();
        List menus = new ArrayList();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            menus.add(bar.getMenu(i).getText());
        }
        result("menus", menus);
        result("toolbar", ((AssortmentFrame) app.frame).toolBar.getComponentCount());
        result("tabs", app.tabbedPane.getTabCount());
        result("tables", app.getTables().length);
        result("accessories", filledRows(app.getTable("AccessoryParquetTable")));
        result("hidden", app.isHiddenTab("ServicePanel") + "," + app.isHiddenTab("ParquetPanel"));
        app.config.setPropertyM("License.enable_pl", "true");
        result("licensedHidden", app.isHiddenTab("ServicePanel") + "," + app.isHiddenTab("AccessoryParquetTable"));
    }

    /** Fills the first service row through the table, as typing does. */
    static void fillServiceRow(String number, Object scale) throws Exception {
        final TableSorter sorter = (TableSorter) app.getTable("ServiceTable").getModel();
        final com.belretra.assortment.model.AssortmentTableModel model = app.getTable("ServiceTable").getAssortmentModel();
        // Column ids paired with values; the combo-box columns take KeyValueModel entries, and the
        // Price value is a BigDecimal.
        final Object[][] cells = {
            {"Itemnumber", number}, {"ServiceGroup", new KeyValueModel("Verlegung", "Verlegung")},
            {"Name", "Laying"}, {"Description", "Laying of parquet"}, {"Unit", new KeyValueModel("qm", "qm")},
            {"Price", new BigDecimal("12.50")}, {"PriceScale", scale}};
        // All cells are set in one event-thread task through the sorter, so row 0 is the first row
        // as displayed.
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < cells.length; i++) {
                sorter.setValueAt(cells[i][1], 0, model.getColumnIndex((String) cells[i][0]));
            }
        });
    }

    /**
     * The edit job walks through the edit cycle in order: clean after start, edits make it dirty,
     * the close question is cancelled, saving makes it clean again, and a close on a clean
     * catalogue asks nothing.
     */
    static void edit() throws Exception {
        check(app.undoManager.hasNoPending(), "clean after the start");
        fillServiceRow("S1", app.priceScaleModel.findByCode("default"));
        final TableSorter sorter = (TableSorter) app.getTable("ServiceTable").getModel();
        final int name = app.getTable("ServiceTable").getAssortmentModel().getColumnIndex("Name");
        // Name goes from Laying to Sanding; undo must report Laying and redo Sanding again.
        SwingUtilities.invokeAndWait(() -> sorter.setValueAt("Sanding", 0, name));
        SwingUtilities.invokeAndWait(() -> perform("UndoAction"));
        result("undone", sorter.getValueAt(0, name));
        SwingUtilities.invokeAndWait(() -> perform("RedoAction"));
        result("redone", sorter.getValueAt(0, name));
        check(!app.undoManager.hasNoPending(), "dirty after edits");
        // The save action's enabled state is expected to follow the undo manager: enabled while
        // edits are pending, disabled once saved.
        check(app.frame.getJMenuBar().getActionMap().get("SaveCatalogAction").isEnabled(), "save enabled while dirty");
        // the close question: Cancel keeps the program open
        answerAndClose("Cancel");
        result("openAfterCancel", app.frame.isShowing());
        SwingUtilities.invokeAndWait(() -> perform("SaveCatalogAction"));
        check(new File("catalog.xml.gz").length() > 0, "saved");
        check(app.undoManager.hasNoPending(), "clean after saving");
        check(!app.frame.getJMenuBar().getActionMap().get("SaveCatalogAction").isEnabled(), "save disabled when clean");
        // saved: the close action ends the program without a question
        SwingUtilities.invokeAndWait(() -> perform("CloseAction"));
        // This line prints only if the close action returns without ending the JVM.
        result("openAfterClose", true);
    }

    /**
     * The action is looked up in the menu bar's action map and called with a null event. Callers
     * run it on the event thread, and each action used this way must accept a null event.
     */
    static void perform(String id) {
        app.frame.getJMenuBar().getActionMap().get(id).actionPerformed(null);
    }

    /** Performs the close action and presses the button of the given text in the question it shows. */
    static void answerAndClose(final String button) throws Exception {
        // The close action runs inside invokeAndWait and blocks in the modal question, so the
        // button is found from this separate thread. It polls up to 100 times at 100 ms, and the
        // click is queued with invokeLater, which the dialog's own event loop then runs. If no
        // matching button appears, the thread ends without clicking.
        Thread clicker = new Thread(() -> {
            for (int i = 0; i < 100; i++) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        AbstractButton b = findButton(w, button);
                        if (b != null) {
                            SwingUtilities.invokeLater(b::doClick);
                            return;
                        }
                    }
                }
                try { Thread.sleep(100); } catch (InterruptedException e) { return; }
            }
        });
        clicker.start();
        SwingUtilities.invokeAndWait(() -> perform("CloseAction"));
        // Joining ensures the click has been queued before the caller checks whether the window is
        // still showing.
        clicker.join();
    }

    /**
     * Builds a scale with a single step, quantity 100 mapped to 90.0, and adds it to the column's
     * model. The empty invokeAndWait waits until the events already queued by that addition have
     * run, before the row is filled with the scale and saved.
     */
    static void scale() throws Exception {
        PriceScale bulk = new PriceScale();
        bulk.code = "bulk";
        bulk.name = "Bulk";
        bulk.steps.put(new BigDecimal("100"), new BigDecimal("90.0"));
        app.priceScaleModel.addItem(bulk);
        SwingUtilities.invokeAndWait(() -> { });
        fillServiceRow("S2", bulk);
        // A one-element array carries the save result out of the lambda, which cannot assign a
        // local variable.
        final boolean[] saved = new boolean[1];
        SwingUtilities.invokeAndWait(() -> saved[0] = app.saveWithChecks(false));
        check(saved[0], "saved");
    }

    /**
     * Writes the interior catalogue before the program starts: the default categories, a "floors"
     * node added under "interior", and an item oak1, all saved to disk.
     */
    static void writeInteriorCatalog() throws Exception {
        InteriorManager manager = new InteriorManager();
        manager.ensureDefaultCategories();
        TreeNode4 floors = new TreeNode4("floors");
        floors.title = "Floors";
        manager.store.model.addChild(new Identifier("interior"), floors);
        manager.createItem("oak1").title = "Oak, herringbone";
        manager.saveCatalog();
    }

    /**
     * The action opens a modal dialog inside invokeAndWait, so a separate user thread polls for
     * the dialog and drives it. That thread selects the root's first child, selects the first
     * recommended row, presses Add, reports the tree's row count, waits 300 ms and presses OK.
     * Once the dialog closes, the catalogue is loaded into a new InteriorManager, so the result
     * reflects what was written to disk.
     */
    static void interior() throws Exception {
        final InteriorManagerDialog[] dialog = new InteriorManagerDialog[1];
        Thread user = new Thread(() -> {
            try {
                for (int i = 0; i < 100 && dialog[0] == null; i++) {
                    for (Window w : Window.getWindows()) {
                        if (w instanceof InteriorManagerDialog && w.isShowing()) {
                            dialog[0] = (InteriorManagerDialog) w;
                        }
                    }
                    Thread.sleep(100);
                }
                SwingUtilities.invokeAndWait(() -> {
                    InteriorManagerDialog d = dialog[0];
                    Object floors = d.treeModel.getChild(d.treeModel.getRoot(), 0);
                    d.tree.setSelectionPath(new TreePath(d.treeModel.getPathTo((TreeNode4) floors)));
                    d.recommendedTable.setRowSelectionInterval(0, 0);
                    findButton(d, ApplicationConfig.getLocalizedString("InteriorManagerDialog.add.text")).doClick();
                    result("treeRows", d.tree.getRowCount());
                });
                Thread.sleep(300);
                SwingUtilities.invokeAndWait(() -> dialog[0].ok.doClick());
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        user.start();
        SwingUtilities.invokeAndWait(() -> new EditInteriorManagerAction("EditInteriorManagerAction").actionPerformed(null));
        user.join();
        InteriorManager saved = new InteriorManager();
        saved.loadCatalog();
        List items = saved.getItemsInCategory(new Identifier("floors"));
        // With exactly one item in floors its title is reported; otherwise the whole list is, so
        // an unexpected count shows up in the output.
        result("floors", items.size() == 1 ? ((esign.DecimalField2) items.get(0)).title : items);
    }

    /**
     * URL, user name and password are stored in the configuration before the dialog is built.
     * After Start is pressed, a 500 ms wait and an empty invokeAndWait let queued events run
     * before column 1 of the first JTable in the dialog is read. The "kept" result shows the URL
     * and user name still stored after the dialog closes.
     */
    static void sync(String url, String user, String password) throws Exception {
        ApplicationConfig.setProperty("WebDAV.LastVisitedMRU", url);
        ApplicationConfig.setProperty("WebDAV.Username", user);
        ApplicationConfig.setProperty("WebDAV.Password", password);
        final SynchronizeServerDialog[] dialog = new SynchronizeServerDialog[1];
        SwingUtilities.invokeAndWait(() -> dialog[0] = new SynchronizeServerDialog(app.frame));
        SwingUtilities.invokeAndWait(() -> findButton(dialog[0], ApplicationConfig.getLocalizedString("SynchronizeServerDialog.startUpdate.text")).doClick());
        Thread.sleep(500);
        SwingUtilities.invokeAndWait(() -> { });
        JTable report = (JTable) find(dialog[0], JTable.class);
        List messages = new ArrayList();
        for (int i = 0; i < report.getRowCount(); i++) {
            messages.add(report.getValueAt(i, 1));
        }
        result("report", messages);
        SwingUtilities.invokeAndWait(() -> dialog[0].close());
        result("kept", ApplicationConfig.getProperty("WebDAV.LastVisitedMRU") + " " + ApplicationConfig.getProperty("WebDAV.Username"));
    }

    /**
     * Adds a texture with an imported image to a texture cell, then saves with an incomplete row
     * and opens the details of the question; reports the keys looked up and not shipped.
     */
    static void texts() throws Exception {
        // Setting the item number fills row 0, and focusGained marks this table as the focused one
        // that addAndImportTexture later reads through DefaultAssortmentApp.instance.
        // changeSelection needs the texture column in view coordinates.
        final AbstractAssortmentTable table = app.getTable("MainItemParquetTable");
        SwingUtilities.invokeAndWait(() -> {
            table.getModel().setValueAt("NEW-1", 0, table.getAssortmentModel().getColumnIndex("Artikelnummer"));
            app.focusGained(new FocusEvent(table, FocusEvent.FOCUS_GAINED));
            table.changeSelection(0, table.convertColumnIndexToView(table.getAssortmentModel().getColumnIndex("Textur")), false, false);
        });
        File image = new File("new.png").getAbsoluteFile();
        // A new 40 by 120 RGB image, written into the working directory as the file to import.
        ImageIO.write(new BufferedImage(40, 120, BufferedImage.TYPE_INT_RGB), "png", image);
        result("imported", addAndImportTexture(image));

        final TableSorter services = (TableSorter) app.getTable("ServiceTable").getModel();
        SwingUtilities.invokeAndWait(() -> services.setValueAt("S9", 0, app.getTable("ServiceTable").getAssortmentModel().getColumnIndex("Itemnumber")));
        // Saving with checks shows a modal question, so it is queued with invokeLater rather than
        // awaited; showing then polls for the question from this thread.
        SwingUtilities.invokeLater(() -> app.saveWithChecks(true));
        final Window question = (Window) showing(QuestionPanel.class);
        SwingUtilities.invokeLater(() -> findButton(question, text("DETAILS")).doClick());
        final Window details = (Window) showing(ErrorPanel.class);
        // The details window is closed first, because the question below it only answers once it
        // is on top again.
        SwingUtilities.invokeAndWait(() -> findButton(details, text("CLOSE")).doClick());
        SwingUtilities.invokeAndWait(() -> findButton(question, text("NO")).doClick());
        result("missing", RecordingTexts.missing);
    }

    /**
     * Adds a texture to the focused table's selected cell as a user does: Add... in the texture
     * dialog chooses the image, Import copies it to the textures (its report is closed), OK keeps
     * the texture. Returns the image names the texture holds then.
     */
    static Object addAndImportTexture(final File image) throws Exception {
        // The dialogs open through invokeLater so this thread stays free to wait for them with
        // showing.
        SwingUtilities.invokeLater(() -> AbstractAssortmentTable.addTextureAction.actionPerformed(null));
        final EditTextureDialog dialog = (EditTextureDialog) showing(EditTextureDialog.class);
        SwingUtilities.invokeLater(() -> findButton(dialog, text("EditTextureDialog.add.text")).doClick());
        final JFileChooser chooser = (JFileChooser) showing(JFileChooser.class);
        // Selecting the file and approving it on the event thread closes the chooser as if Open
        // were pressed.
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFiles(new File[] {image});
            chooser.approveSelection();
        });
        final AbstractButton[] importButton = new AbstractButton[1];
        // Import is polled every 100 ms, up to 100 times, until it is enabled after the file is
        // chosen.
        for (int i = 0; i < 100 && importButton[0] == null; i++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> {
                AbstractButton b = findButton(dialog, text("EditTextureDialog.import.text"));
                importButton[0] = b.isEnabled() ? b : null;
            });
        }
        SwingUtilities.invokeLater(() -> importButton[0].doClick());
        // the import is done when Import is disabled again; a report of its problems is closed
        for (int i = 0; i < 100 && importButton[0].isEnabled(); i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                // Setting a JOptionPane's value to OK closes a dialog built around it, which
                // dismisses the import's problem report.
                final JOptionPane report = w.isShowing() ? (JOptionPane) find(w, JOptionPane.class) : null;
                if (report != null) {
                    SwingUtilities.invokeAndWait(() -> report.setValue(JOptionPane.OK_OPTION));
                }
            }
        }
        // If OK leaves the texture dialog open, Cancel closes it, so the method never leaves a
        // modal dialog behind.
        SwingUtilities.invokeAndWait(() -> {
            findButton(dialog, text("OK")).doClick();
            if (dialog.isShowing()) {
                findButton(dialog, text("CANCEL")).doClick();
            }
        });
        final Object[] names = new Object[1];
        SwingUtilities.invokeAndWait(() -> {
            // Reads the texture in the focused table's selected cell, the one chosen before the
            // dialog opened.
            JTable t = DefaultAssortmentApp.instance.focusedTable;
            names[0] = ((Texture) t.getValueAt(t.getSelectedRow(), t.getSelectedColumn())).fileNames;
        });
        return names[0];
    }

    /** Waits until a shown window is, or holds, a component of the type and returns that. */
    static Component showing(Class type) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                Component found = !w.isShowing() ? null : type.isInstance(w) ? w : find(w, type);
                if (found != null) {
                    return found;
                }
            }
            Thread.sleep(100);
        }
        List shown = new ArrayList();
        for (Window w : Window.getWindows()) {
            if (w.isShowing()) {
                shown.add(w.getClass().getSimpleName());
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown, only " + shown);
    }

    static String text(String key) {
        return ApplicationConfig.getLocalizedString(key, true);
    }

    /**
     * Counts rows that differ from the model's blank row; for example, three rows whose last is
     * blank give 2.
     */
    static int filledRows(AbstractAssortmentTable table) {
        com.belretra.assortment.model.AssortmentTableModel model = table.getAssortmentModel();
        int count = 0;
        for (int i = 0; i < model.getRowCount(); i++) {
            if (!model.getRow(i).isSameAs(model.blankRow)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Searches depth-first in component order and returns the first button whose text equals the
     * given text exactly, or null if none does; the container itself is not tested.
     */
    static AbstractButton findButton(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
                return (AbstractButton) child;
            }
            if (child instanceof Container) {
                AbstractButton b = findButton((Container) child, text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /**
     * The same depth-first search as findButton, matching by class instead of text.
     */
    static Component find(Container c, Class type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                return child;
            }
            if (child instanceof Container) {
                Component found = find((Container) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The value is printed through string concatenation, so a list appears as "[a, b]"; the
     * expected strings in the tests rely on that form.
     */
    static void result(String key, Object value) {
        System.out.println("result " + key + "=" + value);
    }

    static void check(boolean ok, String what) {
        if (!ok) {
            throw new AssertionError(what);
        }
    }
}
