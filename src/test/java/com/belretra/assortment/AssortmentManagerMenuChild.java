/*
 * Runs one named menu job inside the child JVM that AssortmentManagerMenuJobsTest starts. main
 * builds the AssortmentManager on the event thread, hands it to AssortmentManagerChild, then calls
 * by reflection the static method whose name is the job. Jobs drive menu actions through perform.
 * Where an action opens a modal dialog, a helper thread waits for that window and works its
 * controls on the event thread while the action blocks (user, modal, answer, choose, replaceAll).
 * Values for the test are reported through result. The static app and message fields are shared by
 * the job thread, helper threads and the event thread.
 */
package com.belretra.assortment;

import static com.belretra.assortment.AssortmentManagerChild.check;
import static com.belretra.assortment.AssortmentManagerChild.fillServiceRow;
import static com.belretra.assortment.AssortmentManagerChild.filledRows;
import static com.belretra.assortment.AssortmentManagerChild.find;
import static com.belretra.assortment.AssortmentManagerChild.findButton;
import static com.belretra.assortment.AssortmentManagerChild.perform;
import static com.belretra.assortment.AssortmentManagerChild.result;

import com.belretra.assortment.action.EditInteriorManagerAction;
import com.belretra.assortment.action.TransformEdaAction;
import com.belretra.assortment.component.AbstractAssortmentTable;
import com.belretra.assortment.dialog.CatalogItemTransferHandler;
import com.belretra.assortment.dialog.ConfigurationDialog;
import com.belretra.assortment.dialog.EdaTransformerDialog;
import com.belretra.assortment.dialog.EditInteriorItemDialog;
import com.belretra.assortment.dialog.InteriorManagerDialog;
import com.belretra.assortment.dialog.PriceScaleDialog;
import com.belretra.assortment.dialog.SearchReplaceDialog;
import com.belretra.assortment.dialog.TableColumnViewDialog;
import com.belretra.assortment.model.AssortmentTableModel;
import com.belretra.assortment.model.KeyValueModel;
import com.belretra.assortment.model.TableSorter;
import com.belretra.util.ApplicationConfig;

import esign.ContentDialog;
import esign.Identifier;
import esign.InteriorManager;
import esign.PriceScale;
import esign.TreeNode4;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * The jobs of the assortment manager's File, Edit, Table, Extras and Help menus, each run as
 * AssortmentManagerChild runs its jobs: the program is started as its main does, the menu's
 * action is performed and the dialog it opens is answered by a second thread.
 */
public class AssortmentManagerMenuChild {
    /**
     * Assigned once on the event thread in main, then read by every job and helper thread.
     */
    static AssortmentManager app;

    /** The message of the last option pane answered by answer(). */
    static Object message;

    public static void main(String[] args) {
        try {
            String job = args[0];
            // The interior catalogue is written before the AssortmentManager is built, so it is
            // already in place when the program starts.
            if (job.equals("interior")) {
                AssortmentManagerChild.writeInteriorCatalog();
            }
            // Swing components are built on the event thread; invokeAndWait returns only after app
            // is assigned, so the next line sees it.
            SwingUtilities.invokeAndWait(() -> app = new AssortmentManager(new String[0]));
            // Hands the same instance to AssortmentManagerChild, whose static helpers are imported
            // above and used by every job.
            AssortmentManagerChild.app = app;
            // The job argument names a static no-argument method of this class, for example
            // "reload" calls reload(). An unknown name throws NoSuchMethodException, and an
            // exception inside the job arrives wrapped in InvocationTargetException; both reach
            // the catch below and exit with 1.
            AssortmentManagerMenuChild.class.getDeclaredMethod(job).invoke(null);
        } catch (Throwable t) {
            t.printStackTrace();
            System.exit(1);
        }
        // The explicit exit ends the JVM even though the event thread and the program's windows
        // are still alive.
        System.exit(0);
    }

    /**
     * Blocks the caller until the runnable has run on the event thread; an exception thrown there
     * comes back wrapped in InvocationTargetException. It must not be called from the event thread
     * itself, where invokeAndWait throws an Error.
     */
    static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** Waits until a window of the type shows. */
    static Window waitFor(Class type) throws Exception {
        // Polls up to 100 times at 100 ms, about ten seconds in all. A showing window also counts
        // when it only contains a component of the type, which is how an option pane or file
        // chooser inside a plain dialog is found.
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && (type.isInstance(w) || (w instanceof Container && find((Container) w, type) != null))) {
                    return w;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + type.getName() + " shown");
    }

    /** Runs a thread that does what the user does in a dialog, while the action waits for it. */
    static void user(String action, ThrowingRunnable user) throws Exception {
        // perform runs on the event thread inside modal, so the modal dialog it opens holds that
        // thread until the user thread closes it.
        modal(() -> perform(action), user);
    }

    /** Runs the action on the event thread while a second thread answers the modal dialog it opens. */
    static void modal(Runnable action, ThrowingRunnable user) throws Exception {
        // The helper starts before the action so it is already polling when the dialog opens.
        // invokeAndWait of the action returns only once the dialog closes, and join then waits for
        // the helper's own remaining steps. A failure in the helper exits the JVM, because
        // otherwise the action would wait forever on a dialog nobody closes.
        Thread thread = new Thread(() -> {
            try {
                user.run();
            } catch (Throwable t) {
                t.printStackTrace();
                System.exit(1);
            }
        });
        thread.start();
        onEdt(action);
        thread.join();
    }

    /**
     * Like Runnable but allowed to throw, so helper code can call onEdt and waitFor directly.
     */
    interface ThrowingRunnable {
        void run() throws Exception;
    }

    /** Performs the action and presses the button of the given text in the option pane it shows. */
    static void answer(String action, String button) throws Exception {
        // The message is read before the click, while the pane still exists, and stays in message
        // for the job to report.
        user(action, () -> {
            Window w = waitFor(JOptionPane.class);
            onEdt(() -> {
                message = ((JOptionPane) find((Container) w, JOptionPane.class)).getMessage();
                findButton((Container) w, button).doClick();
            });
        });
    }

    /**
     * Looked up by name on each call rather than kept in a field.
     */
    static AbstractAssortmentTable accessories() {
        return app.getTable("AccessoryParquetTable");
    }

    /** The cell of the accessory table's row (in the view) and column id. */
    static Object cell(int row, String column) {
        // The column id is turned into an index by the assortment model, while the value is read
        // through the table's model, which edaImport treats as a TableSorter.
        return accessories().getModel().getValueAt(row, accessories().getAssortmentModel().getColumnIndex(column));
    }

    static void setCell(int row, String column, Object value) throws Exception {
        // Runs on the event thread and waits, so the edit is in place before the next step reads
        // or saves the table.
        onEdt(() -> accessories().getModel().setValueAt(value, row, accessories().getAssortmentModel().getColumnIndex(column)));
    }

    /**
     * Edits row 0, answers No to the reload question and reports the kept text, then answers Yes.
     * After that it checks that the shipped description is back and that no undo step is pending,
     * and reports the filled rows, which the test expects to be 9.
     */
    static void reload() throws Exception {
        Object shipped = cell(0, "Beschreibung");
        setCell(0, "Beschreibung", "Changed");
        answer("ReloadCatalogAction", "No");
        result("afterNo", cell(0, "Beschreibung"));
        answer("ReloadCatalogAction", "Yes");
        check(shipped.equals(cell(0, "Beschreibung")), "the shipped text is back");
        check(app.undoManager.hasNoPending(), "clean after reloading");
        result("rows", filledRows(accessories()));
    }

    static void searchReplace() throws Exception {
        app.focusedTable = accessories();
        // perform returns here, so the search dialog does not block the event thread; the job then
        // waits for it and fills it in event-thread tasks of its own.
        onEdt(() -> perform("SearchAction"));
        SearchReplaceDialog search = (SearchReplaceDialog) waitFor(SearchReplaceDialog.class);
        onEdt(() -> {
            ((JTextField) find(search, JTextField.class)).setText("Tapping block");
            findButton(search, "Find next").doClick();
        });
        // Find next moves the selection to the match, so the found text is read from the selected
        // cell.
        result("found", accessories().getValueAt(accessories().getSelectedRow(), accessories().getSelectedColumn()));
        onEdt(() -> findButton(search, "Close").doClick());

        // The selection is reset before each replace, so every Replace all run starts from the
        // same cell.
        onEdt(() -> accessories().changeSelection(0, 0, false, false));
        onEdt(() -> perform("ReplaceAction"));
        SearchReplaceDialog replace = (SearchReplaceDialog) waitFor(SearchReplaceDialog.class);
        replaceAll(replace, "glue", "adhesive");
        result("replaced", message);
        result("cells", count("adhesive") + "," + count("glue"));
        // One undo brings back all replaced cells; the test expects 0 adhesive and 2 glue cells
        // after 4 replacements, so Replace all counted as a single step.
        onEdt(() -> perform("UndoAction"));
        result("undone", count("adhesive") + "," + count("glue"));
        onEdt(() -> accessories().changeSelection(0, 0, false, false));
        replaceAll(replace, "no such text", "x");
        result("nothingReplaced", message);
        // The replace undone above is still redoable, and a new undo step would normally drop it,
        // so canRedo shows that this replace added none.
        check(app.undoManager.canRedo(), "a replace that matches nothing adds no undo step");
        onEdt(() -> accessories().changeSelection(0, 0, false, false));
        replaceAll(replace, "2400", "abc");
        result("nothingFits", message);
        check(app.undoManager.canRedo(), "a replace whose matches take no replacement adds no undo step");
    }

    /**
     * The helper starts first so it can confirm the message pane that Replace all shows; the
     * pane's text is kept in message for the caller to report.
     */
    static void replaceAll(SearchReplaceDialog dialog, String search, String replace) throws Exception {
        Thread thread = new Thread(() -> {
            try {
                Window w = waitFor(JOptionPane.class);
                onEdt(() -> {
                    message = ((JOptionPane) find((Container) w, JOptionPane.class)).getMessage();
                    findButton((Container) w, "OK").doClick();
                });
            } catch (Exception e) {
                e.printStackTrace();
                System.exit(1);
            }
        });
        thread.start();
        onEdt(() -> {
            // The fields are taken in component order, the first as search text and the second as
            // replacement. Clearing Whole cell only lets a match inside a longer text, such as
            // glue in a description, count.
            List fields = all(dialog, JTextField.class);
            ((JTextField) fields.get(0)).setText(search);
            ((JTextField) fields.get(1)).setText(replace);
            ((JCheckBox) findButton(dialog, "Whole cell only")).setSelected(false);
            findButton(dialog, "Replace all").doClick();
        });
        thread.join();
    }

    /** The number of accessory cells holding the text. */
    static int count(String text) {
        // Counts cells, not occurrences: a cell holding the text twice adds 1, and a null cell
        // becomes "null" through String.valueOf.
        int count = 0;
        for (int r = 0; r < accessories().getRowCount(); r++) {
            for (int c = 0; c < accessories().getModel().getColumnCount(); c++) {
                count += String.valueOf(accessories().getModel().getValueAt(r, c)).contains(text) ? 1 : 0;
            }
        }
        return count;
    }

    /**
     * Depth-first over the whole component tree, each child before its own children, so the list
     * follows the containers' component order.
     */
    public static List all(Container c, Class type) {
        List found = new ArrayList();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(child);
            }
            if (child instanceof Container) {
                found.addAll(all((Container) child, type));
            }
        }
        return found;
    }

    static void columns() throws Exception {
        app.focusedTable = accessories();
        // The column's model index is used as the row in the dialog's table, and Boolean.FALSE
        // goes into that table's column 1.
        final int manufacturer = accessories().getAssortmentModel().getColumnIndex("Manufacturer");
        user("TableColumnViewAction", () -> {
            TableColumnViewDialog d = (TableColumnViewDialog) waitFor(TableColumnViewDialog.class);
            onEdt(() -> {
                ((JTable) find(d, JTable.class)).setValueAt(Boolean.FALSE, manufacturer, 1);
                findButton(d, "OK").doClick();
            });
        });
        // The hidden column is reported by its width; the test expects 0 here and a width above 0
        // after the undo.
        result("hidden", accessories().getAssortmentModel().getColumn(manufacturer).getWidth());
        onEdt(() -> perform("UndoAction"));
        result("shownAfterUndo", accessories().getAssortmentModel().getColumn(manufacturer).getWidth() > 0);
    }

    static void priceScales() throws Exception {
        final PriceScale standard = app.priceScaleModel.findByCode("default");
        // The default scale is put into the service row S1, which is why removeScale refuses it
        // below.
        fillServiceRow("S1", standard);
        user("EditPriceScalesAction", () -> {
            PriceScaleDialog d = (PriceScaleDialog) waitFor(PriceScaleDialog.class);
            onEdt(() -> {
                // All dialog calls run in one event-thread task while the dialog is open. addScale
                // returns null for a refused name, and renameScale and removeScale return whether
                // they succeeded.
                check(d.addScale(" ") == null, "an empty name is refused");
                PriceScale bulk = d.addScale("Bulk");
                check(d.addScale(standard.name) == null, "a name in use is refused");
                // checkName returns the refusal text, which the test expects to name Standard, the
                // default scale's name before the rename to Base.
                result("refused", d.checkName(standard.name, bulk));
                check(d.renameScale(bulk, "Wholesale"), "renamed");
                check(!d.removeScale(standard), "a scale the tables use stays");
                result("inUse", ((JTextArea) find(d, JTextArea.class)).getText().trim());
                check(d.renameScale(standard, "Base"), "a scale in use is renamed");
                check(d.removeScale(d.addScale("Spare")), "an unused scale is removed");
                // Gives Wholesale one step, 100 in column 0 and 90 in column 1, which the test
                // reads back as {100=90}.
                d.scaleList.setSelectedValue(bulk, false);
                d.stepModel.setValueAt(new BigDecimal("100"), 0, 0);
                d.stepModel.setValueAt(new BigDecimal("90"), 0, 1);
                // OK applies every change at once: one undo brings back [Standard] and one redo
                // [Base, Wholesale].
                d.ok.doClick();
            });
        });
        result("scales", scales());
        result("steps", app.priceScaleModel.findByName("Wholesale").steps);
        onEdt(() -> perform("UndoAction"));
        result("undone", scales());
        onEdt(() -> perform("RedoAction"));
        result("redone", scales());
    }

    /**
     * Scale names in the order of the combo model.
     */
    static List scales() {
        List names = new ArrayList();
        for (int i = 0; i < app.priceScaleModel.comboModel.getSize(); i++) {
            names.add(((PriceScale) app.priceScaleModel.comboModel.getElementAt(i)).name);
        }
        return names;
    }

    /** Chooses the file in the file chooser that the action opens. */
    static void choose(String action, File file) throws Exception {
        user(action, () -> {
            Window w = waitFor(JFileChooser.class);
            onEdt(() -> {
                JFileChooser chooser = (JFileChooser) find((Container) w, JFileChooser.class);
                chooser.setSelectedFile(file.getAbsoluteFile());
                chooser.approveSelection();
            });
        });
    }

    static void edaImport() throws Exception {
        // A relative path, so the export lands in the child's working directory, the temporary
        // copy.
        File eda = new File("export.eda");
        check(app.exportEda(eda), "exported");
        Object key = cell(0, "ArtikelnummerIntern");
        Object shipped = cell(0, "Beschreibung");
        setCell(0, "Beschreibung", "Changed");
        // a cancelled chooser imports nothing and keeps the table with its edit
        user("EdaImportAction", () -> {
            Window w = waitFor(JFileChooser.class);
            onEdt(() -> ((JFileChooser) find((Container) w, JFileChooser.class)).cancelSelection());
        });
        // Reported as filled rows and description, expected to be "9 Changed".
        result("cancelled", filledRows(accessories()) + " " + cell(0, "Beschreibung"));
        choose("EdaImportAction", eda);
        result("rows", filledRows(accessories()));
        AssortmentTableModel model = accessories().getAssortmentModel();
        // Maps view rows to model rows through viewToModel and stops at the first blank row, so
        // first counts the filled rows at the top; the test expects 9.
        int first = 0;
        while (!model.getRow(((TableSorter) accessories().getModel()).viewToModel[first]).isSameAs(model.blankRow)) {
            first++;
        }
        result("firstRows", first);
        // Each model row with the exported key must carry the shipped description again, replacing
        // the edit made to row 0.
        for (int i = 0; i < model.getRowCount(); i++) {
            if (key.equals(model.getRow(i).getValue(model.getColumnIndex("ArtikelnummerIntern")))) {
                check(shipped.equals(model.getRow(i).getValue(model.getColumnIndex("Beschreibung"))), "the file's text is imported");
            }
        }
    }

    /**
     * Exports the full table to a.eda, then clears it and writes a single changed row, ACC-G01, to
     * b.eda. The merged file read back must hold 9 filled rows and both glue descriptions.
     */
    static void transform() throws Exception {
        File a = new File("a.eda");
        check(app.exportEda(a), "exported");
        // the second file holds one row of the first, changed
        onEdt(() -> app.clearAssortment());
        setCell(0, "ArtikelnummerIntern", "ACC-G01");
        setCell(0, "Beschreibung", "Merged glue");
        setCell(0, "State", new KeyValueModel("available", "available"));
        File b = new File("b.eda");
        check(app.exportEda(b), "exported");

        // The files are set on the action instance taken from the menu bar's action map, so the
        // dialog it opens only needs OK.
        TransformEdaAction action = (TransformEdaAction) app.frame.getJMenuBar().getActionMap().get("TransformEdaAction");
        action.edaFile = a;
        action.edaFiles = new File[] {b};
        action.outputFile = new File("merged.eda");
        user("TransformEdaAction", () -> {
            Window d = waitFor(EdaTransformerDialog.class);
            onEdt(() -> findButton((Container) d, "OK").doClick());
        });
        onEdt(() -> app.clearAssortment());
        onEdt(() -> app.importParquet(new File("merged.eda")));
        result("rows", filledRows(accessories()));
        AssortmentTableModel model = accessories().getAssortmentModel();
        List merged = new ArrayList();
        for (int i = 0; i < model.getRowCount(); i++) {
            if (String.valueOf(model.getRow(i).getValue(model.getColumnIndex("Beschreibung"))).contains("glue")) {
                merged.add(model.getRow(i).getValue(model.getColumnIndex("Beschreibung")));
            }
        }
        // Sorted so that the reported list does not depend on the row order.
        java.util.Collections.sort(merged);
        result("glues", merged);

        // replacing textures by a mapping that names an item no file holds reports it
        File mapping = new File("mapping.properties");
        // The single line maps ACC-G01 to ACC-X99, an item that neither exported file holds;
        // ISO-8859-1 is the encoding of properties files.
        Files.write(mapping.toPath(), "ACC-G01=ACC-X99\n".getBytes("ISO-8859-1"));
        action.propertiesFile = mapping;
        action.transformMode = 1;
        action.outputFile = new File("textured.eda");
        user("TransformEdaAction", () -> {
            Window d = waitFor(EdaTransformerDialog.class);
            onEdt(() -> findButton((Container) d, "OK").doClick());
            // After OK a message pane with a problems table appears; its row count and first row
            // are reported for the test.
            Window w = waitFor(JOptionPane.class);
            onEdt(() -> {
                JTable problems = (JTable) find((Container) w, JTable.class);
                List row = new ArrayList();
                for (int c = 0; c < problems.getColumnCount(); c++) {
                    row.add(problems.getValueAt(0, c));
                }
                result("problems", problems.getRowCount() + " " + row);
                findButton((Container) w, "OK").doClick();
            });
        });
        check(new File("textured.eda").isFile(), "the other rows are written");

        // a mapping file that cannot be read is reported as a warning, and the merge still runs
        action.propertiesFile = new File("missing.properties");
        action.transformMode = 0;
        action.outputFile = new File("unmapped.eda");
        user("TransformEdaAction", () -> {
            Window d = waitFor(EdaTransformerDialog.class);
            onEdt(() -> findButton((Container) d, "OK").doClick());
            Window w = waitFor(JOptionPane.class);
            // The warning pane is only dismissed; the check below shows the merged file was still
            // written.
            onEdt(() -> findButton((Container) w, "OK").doClick());
        });
        check(new File("unmapped.eda").isFile(), "merged without the mapping");
    }

    static void settings() throws Exception {
        app.config.setPropertyM("License.enable_pl", "true");
        user("ConfigurationAction", () -> {
            ConfigurationDialog d = (ConfigurationDialog) waitFor(ConfigurationDialog.class);
            onEdt(() -> {
                // Switches the currency to CHF and turns on the preparation price option; the test
                // expects "CHF true", and "EUR false" after one undo.
                d.selectCurrency("CHF");
                findButton(d, "Compute the preparation prices").setSelected(true);
                findButton(d, "OK").doClick();
            });
        });
        result("applied", app.assortment.currency + " " + ApplicationConfig.getProperty("Settings.ComputePreparation"));
        onEdt(() -> perform("UndoAction"));
        result("undone", app.assortment.currency + " " + ApplicationConfig.getProperty("Settings.ComputePreparation"));
        onEdt(() -> perform("RedoAction"));
        // After the redo only the configuration value is reported; the test checks separately that
        // the saved user configuration holds it.
        result("kept", ApplicationConfig.getProperty("Settings.ComputePreparation"));
        // closing without saving the catalogue saves the configuration
        answer("CloseAction", "No");
    }

    static void about() throws Exception {
        // The request file in the working directory supplies the number that the About text shows.
        Files.write(new File("licenseRequest.dat").toPath(), "REQ-4711".getBytes("UTF-8"));
        user("AboutAction", () -> {
            ContentDialog d = (ContentDialog) waitFor(ContentDialog.class);
            onEdt(() -> {
                JTextArea text = (JTextArea) find(d, JTextArea.class);
                // Line breaks become | so that the whole text fits one result value.
                result("text", text.getText().replace('\n', '|'));
                // True when the text area is at least as wide as its preferred width, so no line
                // is cut.
                result("fits", text.getWidth() >= text.getPreferredSize().width);
                d.ok.doClick();
            });
        });
    }

    static void help() throws Exception {
        // A handler on the root logger records each throwable, or the message when there is none,
        // so what HelpAction logs can be reported.
        final List logged = new ArrayList();
        Logger.getLogger("").addHandler(new Handler() {
            public void publish(LogRecord r) {
                logged.add(r.getThrown() != null ? String.valueOf(r.getThrown()) : r.getMessage());
            }
            public void flush() { }
            public void close() { }
        });
        // the document is there: it is opened, or the desktop's refusal is reported
        onEdt(() -> perform("HelpAction"));
        // With the document present, no "no document" record may be logged; the test expects
        // false.
        result("shipped", logged.toString().contains("no document"));
        // Deleting the copied help file makes the next HelpAction log the missing document, read
        // back as the last entry.
        new File("help/AssortmentManager.html").delete();
        onEdt(() -> perform("HelpAction"));
        result("missing", logged.get(logged.size() - 1));
    }

    /**
     * Nests two helper threads in the pattern of modal. The outer one works in the interior
     * manager dialog, starts the editor thread and then triggers the item action on the event
     * thread. That action returns only after the editor presses OK in the item dialog.
     */
    static void interior() throws Exception {
        // A one-element array, because the lambda cannot assign a local variable.
        final InteriorManagerDialog[] dialog = new InteriorManagerDialog[1];
        Thread user = new Thread(() -> {
            try {
                InteriorManagerDialog d = (InteriorManagerDialog) waitFor(InteriorManagerDialog.class);
                dialog[0] = d;
                onEdt(() -> {
                    // The root's first child is used as the floors category, the one read back by
                    // identifier at the end.
                    TreeNode4 floors = (TreeNode4) d.treeModel.getChild(d.treeModel.getRoot(), 0);
                    d.tree.setSelectionPath(new TreePath(d.treeModel.getPathTo(floors)));
                    d.recommendedTable.setRowSelectionInterval(0, 0);
                    // a drag of the recommended row dropped on the category
                    CatalogItemTransferHandler handler = (CatalogItemTransferHandler) d.tree.getTransferHandler();
                    // Calls the tree's transfer handler directly with a transferable built from
                    // the selected recommended row, the data a drag would carry, and checks that
                    // the drop was accepted.
                    check(handler.importData(d.tree, handler.createTransferable(d.recommendedTable)), "dropped");
                    Object item = d.treeModel.getChild(floors, 0);
                    // Selects the dropped item, now the category's first child, so that itemAction
                    // edits it.
                    d.tree.setSelectionPath(new TreePath(d.treeModel.getPathTo(floors)).pathByAddingChild(item));
                });
                Thread editor = new Thread(() -> {
                    try {
                        EditInteriorItemDialog e = (EditInteriorItemDialog) waitFor(EditInteriorItemDialog.class);
                        onEdt(() -> {
                            e.titleField.setText("Oak, renamed");
                            e.imageField.setText("oak.jpg");
                            e.ok.doClick();
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        System.exit(1);
                    }
                });
                editor.start();
                onEdt(() -> d.itemAction.actionPerformed(null));
                editor.join();
                // OK on the interior dialog lets the action waiting on the event thread return.
                onEdt(() -> d.ok.doClick());
            } catch (Exception e) {
                e.printStackTrace();
                System.exit(1);
            }
        });
        user.start();
        onEdt(() -> new EditInteriorManagerAction("EditInteriorManagerAction").actionPerformed(null));
        user.join();
        // A fresh InteriorManager loads the catalogue from disk, so the result shows what the
        // dialog saved; the test expects "1 Oak, renamed oak.jpg".
        InteriorManager saved = new InteriorManager();
        saved.loadCatalog();
        List items = saved.getItemsInCategory(new Identifier("floors"));
        esign.ProductInfo item = (esign.ProductInfo) items.get(0);
        result("floors", items.size() + " " + item.title + " " + item.getImage(0));
    }
}
