/*
 * Drives the running editor through its real window: a one-time setup keeps the shipped
 * configuration's bytes, clears the user configuration, copies the shipped texture index into a
 * temporary directory and starts one program that every test shares. Each test works on its own
 * rows (0 to 3, 5, 6, 7, 9), so edits left by one test do not disturb another. Work on components
 * goes through invokeAndWait on the event dispatch thread. A modal dialog is opened with
 * invokeLater and then found by polling the open windows from the test thread. The exit test
 * replaces the shared program with a restarted one, and the teardown restores the shipped
 * configuration and disposes every window.
 */
package com.belretra.assortment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.belretra.assortment.component.AbstractAssortmentTable;
import com.belretra.assortment.component.DefaultAssortmentTable;
import com.belretra.assortment.dialog.EditTextureDialog;
import com.belretra.assortment.dialog.ImageViewer;
import com.belretra.assortment.dialog.TableFilterDialog;
import com.belretra.assortment.dialog.TableSortDialog;
import com.belretra.assortment.model.KeyValueModel;
import com.belretra.util.ApplicationConfig;
import com.belretra.util.ApplicationConfigBuilder;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.Permission;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of the assortment editor, started as its README start does from the repository root:
 * the window, editing rows with undo and redo (also by their keys on a cell), sorting and
 * filtering, textures and importing their images, save on exit and load on the next start; every
 * text these look up must be shipped. Textures go to a temporary directory; the user
 * configuration the exit writes is removed afterwards.
 */
public class DefaultAssortmentAppJobsTest {
    /**
     * The relative path needs the working directory to be the repository root. The file is deleted
     * before the first start, so settings saved by an earlier run do not feed it, and deleted
     * again at the end.
     */
    private static final File USER_XDAT = new File("config/DefaultAssortmentApp_user.xdat");
    /**
     * Its bytes are read before anything starts and written back at the end, so whatever the run
     * writes here does not stay in the repository.
     */
    private static final File XDAT = new File("config/DefaultAssortmentApp.xdat");
    private static byte[] shippedXdat;
    /**
     * A temporary copy of the texture index, so adding, editing and deleting textures never
     * touches the repository's textures directory.
     */
    private static File textureDirectory;
    /**
     * Shared by all tests; savedOnExitAndLoadedOnTheNextStart assigns it a freshly started
     * program.
     */
    private static DefaultAssortmentApp app;

    /** Loads the configuration from config/ and starts the program. */
    private static DefaultAssortmentApp start() throws Exception {
        // A new instance per start, so a restart does not inherit properties set during the
        // earlier start.
        ApplicationConfig.instance = new ApplicationConfig();
        new ApplicationConfigBuilder().loadConfigurations(ApplicationConfig.instance, "DefaultAssortmentApp");
        // This must follow loading, because install reads the locale of the localisation that was
        // just loaded.
        RecordingTexts.install("DefaultAssortmentApp");
        // The directory is set before the program is built, so the program uses the temporary copy
        // of the index.
        ApplicationConfig.instance.setPropertyM("TextureDatabase.textureDirectory", textureDirectory.getPath());
        // Clears the shared texture database, so a restart in this run does not begin with the
        // database of the earlier start.
        TextureDatabase.setInstance(null);
        // A one-element array lets the lambda hand the program back. Building it inside
        // invokeAndWait creates the Swing components on the event thread and blocks until
        // construction is finished.
        final DefaultAssortmentApp[] started = new DefaultAssortmentApp[1];
        SwingUtilities.invokeAndWait(() -> started[0] = new DefaultAssortmentApp(new String[0]));
        return started[0];
    }

    @BeforeClass
    public static void startProgram() throws Exception {
        shippedXdat = Files.readAllBytes(XDAT.toPath());
        // The first start then sees only the shipped configuration.
        USER_XDAT.delete();
        textureDirectory = Files.createTempDirectory("textures").toFile();
        Files.copy(new File("textures/textures.xml").toPath(), new File(textureDirectory, "textures.xml").toPath());
        app = start();
    }

    @AfterClass
    public static void removeUserConfiguration() throws Exception {
        USER_XDAT.delete();
        Files.write(XDAT.toPath(), shippedXdat);
        // This also closes dialogs that a failed test left open.
        for (Window window : Window.getWindows()) {
            window.dispose();
        }
    }

    private static void onEdt(Runnable runnable) throws Exception {
        // An exception or assertion failure inside the runnable comes out wrapped in an
        // InvocationTargetException. The test fails with it, and the exit test catches exactly
        // that wrapper.
        SwingUtilities.invokeAndWait(runnable);
    }

    private static DefaultAssortmentTable parquet() {
        return (DefaultAssortmentTable) app.getTable("ParquetTable");
    }

    /** Focuses the table and selects whole rows, as a click on the row header does. */
    private static void selectRows(AbstractAssortmentTable table, int first, int last) {
        // Tells the program about the focus directly instead of waiting for real focus. perform
        // takes app.focusedTable as the source of its actions.
        app.focusGained(new FocusEvent(table, FocusEvent.FOCUS_GAINED));
        table.setRowSelectionInterval(first, last);
        // Selecting every column makes the selection a whole row.
        table.setColumnSelectionInterval(0, table.getColumnCount() - 1);
    }

    private static void perform(String id) {
        // Looks the action up by its id in the menu bar's action map, so the tests do not depend
        // on the localised menu labels.
        Action action = app.frame.getJMenuBar().getActionMap().get(id);
        action.actionPerformed(new ActionEvent(app.focusedTable, ActionEvent.ACTION_PERFORMED, id));
    }

    /** Types the text into the cell's editor and ends the edit, as a user does. */
    private static void type(AbstractAssortmentTable table, int row, int column, String text) {
        // editCellAt returns false for a cell that cannot be edited; the assertion stops the test
        // there.
        assertTrue(table.editCellAt(row, column));
        ((JTextField) table.getEditorComponent()).setText(text);
        // Committing through the cell editor runs the table's own parsing, for example the
        // rounding of a price.
        table.getCellEditor().stopCellEditing();
    }

    /**
     * Searches depth first and returns the first match. A null text matches any component of the
     * type. When a text is given, a component of the type that is not an AbstractButton throws a
     * ClassCastException.
     */
    private static Object find(Container container, Class type, String text) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)
                && (text == null || text.equals(((AbstractButton) component).getText()))) {
                return component;
            }
            if (component instanceof Container) {
                Object found = find((Container) component, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Collects depth first in component order, so an index such as get(0) depends on the order in
     * which the dialog was laid out.
     */
    private static java.util.List all(Container container, Class type) {
        java.util.List found = new java.util.ArrayList();
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                found.add(component);
            }
            if (component instanceof Container) {
                found.addAll(all((Container) component, type));
            }
        }
        return found;
    }

    private static void click(Container container, String text) {
        ((AbstractButton) find(container, AbstractButton.class, text)).doClick();
    }

    /** Performs the menu action, which opens a modal dialog, and returns the dialog. */
    private static Window open(final String id, Class type) throws Exception {
        // invokeLater is used because a modal dialog blocks the event that shows it until the
        // dialog closes; with invokeAndWait the test thread would wait for ever.
        SwingUtilities.invokeLater(() -> perform(id));
        return showing(type);
    }

    private static Window showing(Class type) throws Exception {
        // Checks up to 100 times, 100 ms apart, so it gives up after about ten seconds. It returns
        // the first showing window of the type in the order of Window.getWindows.
        for (int i = 0; i < 100; i++) {
            for (Window window : Window.getWindows()) {
                if (type.isInstance(window) && window.isShowing()) {
                    return window;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    private static int count(AbstractAssortmentTable table, String value) {
        int count = 0;
        for (int row = 0; row < table.getRowCount(); row++) {
            // Only column 0 is compared, and value must not be null.
            if (value.equals(table.getValueAt(row, 0))) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void windowOpensWithMenusToolBarTabsAndTables() {
        assertTrue(app.frame.isShowing());
        assertEquals("File", app.frame.getJMenuBar().getMenu(0).getText());
        // Menu 1 is not checked here.
        assertEquals("Table", app.frame.getJMenuBar().getMenu(2).getText());
        assertEquals("Textures", app.frame.getJMenuBar().getMenu(3).getText());
        // Nine components on the tool bar, buttons and separators alike.
        assertEquals(9, ((AssortmentFrame) app.frame).toolBar.getComponentCount());
        assertEquals(2, app.tabbedPane.getTabCount());
        assertEquals("Accessories", app.tabbedPane.getTitleAt(1));
        assertEquals(7, parquet().getColumnCount());
        assertEquals(3, app.getTable("AccessoryTable").getColumnCount());
        // The header text carries a line break, so the currency is shown on a second line.
        assertEquals("Price\n(EUR)", parquet().getColumnModel().getColumn(5).getHeaderValue());
    }

    @Test
    public void editRowsWithUndoAndRedo() throws Exception {
        final DefaultAssortmentTable table = parquet();
        onEdt(() -> {
            // Empties the system clipboard first, so the paste below can only take what CopyAction
            // placed there.
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(""), null);
            type(table, 0, 0, "P-100");
            type(table, 0, 5, "12.345");
            assertEquals("P-100", table.getValueAt(0, 0));
            // 12.345 is stored with two decimals and the 5 rounds up, giving 12.35.
            assertEquals(new BigDecimal("12.35"), table.getValueAt(0, 5));

            selectRows(table, 0, 0);
            // A blank row goes in above the selected row 0, which pushes P-100 to row 1.
            perform("InsertRowAction");
            assertEquals("", table.getValueAt(0, 0));
            assertEquals("P-100", table.getValueAt(1, 0));
            perform("UndoAction");
            assertEquals("P-100", table.getValueAt(0, 0));
            // Undo alone must enable redo on the tool bar, not only in the menu.
            assertTrue("the tool bar's redo follows the undo manager",
                ((AssortmentFrame) app.frame).toolBar.getActionMap().get("RedoAction").isEnabled());
            perform("RedoAction");
            assertEquals("P-100", table.getValueAt(1, 0));

            selectRows(table, 1, 1);
            perform("CopyAction");
            selectRows(table, 3, 3);
            // Pasting onto row 3 overwrites its cells: P-100 is now in rows 1 and 3.
            perform("PasteAction");
            assertEquals("P-100", table.getValueAt(3, 0));
            assertEquals(new BigDecimal("12.35"), table.getValueAt(3, 5));

            int rows = table.getRowCount();
            selectRows(table, 1, 1);
            // Removes row 1, which leaves P-100 only in row 3, so the count is 1. Undo brings back
            // the second one.
            perform("CutAction");
            assertEquals(rows - 1, table.getRowCount());
            assertEquals(1, count(table, "P-100"));
            perform("UndoAction");
            assertEquals(2, count(table, "P-100"));

            // Each selectRows replaces the selection, so only the last matching row stays selected
            // and DeleteAction removes exactly one P-100.
            for (int row = 0; row < table.getRowCount(); row++) {
                if ("P-100".equals(table.getValueAt(row, 0))) {
                    selectRows(table, row, row);
                }
            }
            perform("DeleteAction");
            assertEquals(1, count(table, "P-100"));
            perform("UndoAction");
            assertEquals(2, count(table, "P-100"));
            perform("RedoAction");
            assertEquals(1, count(table, "P-100"));
        });
    }

    @Test
    public void sortAndFilterATable() throws Exception {
        final AbstractAssortmentTable table = app.getTable("AccessoryTable");
        onEdt(() -> {
            type(table, 0, 0, "B-2");
            type(table, 1, 0, "C-3");
            type(table, 2, 0, "A-1");
            // The sort dialog's action works on the table the program holds as focused.
            app.focusGained(new FocusEvent(table, FocusEvent.FOCUS_GAINED));
        });
        final Window sort = open("TableSortAction", TableSortDialog.class);
        onEdt(() -> {
            ((JComboBox) all(sort, JComboBox.class).get(0)).setSelectedIndex(1);
            // Ascending on the first column gives A-1, B-2, C-3, with blank rows after the filled
            // ones.
            click(sort, "OK");
            assertEquals("A-1", table.getValueAt(0, 0));
            assertEquals("B-2", table.getValueAt(1, 0));
            assertEquals("C-3", table.getValueAt(2, 0));
            assertEquals("blank rows last", "", table.getValueAt(3, 0));
        });
        final Window descending = open("TableSortAction", TableSortDialog.class);
        onEdt(() -> {
            // A new dialog opens with its own state; Descending puts C-3 first.
            click(descending, "Descending");
            click(descending, "OK");
            assertEquals("C-3", table.getValueAt(0, 0));
        });

        final Window filter = open("TableFilterAction", TableFilterDialog.class);
        onEdt(() -> {
            ((JComboBox) all(filter, JComboBox.class).get(1)).setSelectedIndex(1);
            ((JTextField) all(filter, JTextField.class).get(0)).setText("B-2");
            // The filter here leaves B-2 on top and a blank row beneath it. Undo proves the filter
            // is an undoable edit and brings back the descending order.
            click(filter, "OK");
            assertEquals("B-2", table.getValueAt(0, 0));
            assertEquals("", table.getValueAt(1, 0));
            perform("UndoAction");
            assertEquals("C-3", table.getValueAt(0, 0));
        });
    }

    @Test
    public void addEditWithTheImageViewerAndDeleteATexture() throws Exception {
        final DefaultAssortmentTable table = parquet();
        final File fullsize = new File(textureDirectory, "fullsize");
        fullsize.mkdirs();
        // A 40 by 120 image in fullsize, under the name that the edit dialog's list is given
        // later.
        ImageIO.write(new BufferedImage(40, 120, BufferedImage.TYPE_INT_RGB), "png", new File(fullsize, "oak.png"));
        onEdt(() -> {
            type(table, 5, 0, "OAK-1");
            // The key of this value, Eiche, is what the new texture later shows as its Holzart
            // property.
            table.setValueAt(new KeyValueModel("Eiche", "Oak"), 5, 1);
            app.focusGained(new FocusEvent(table, FocusEvent.FOCUS_GAINED));
            // Selects the texture column of row 5, which the static texture actions act on.
            table.changeSelection(5, 4, false, false);
        });

        SwingUtilities.invokeLater(() -> AbstractAssortmentTable.addTextureAction.actionPerformed(null));
        final EditTextureDialog add = (EditTextureDialog) showing(EditTextureDialog.class);
        onEdt(() -> ((AbstractButton) find(add.getContentPane(), AbstractButton.class, "OK")).doClick());
        // An empty invokeAndWait returns only after the events queued by the OK click have run.
        onEdt(() -> {
        });
        Texture texture = TextureDatabase.getInstance().getTexture("OAK-1");
        assertNotNull(texture);
        // The cell holds the very texture object that the database returns.
        assertSame(texture, table.getValueAt(5, 4));
        assertEquals("Eiche", texture.getProperty("Holzart"));

        SwingUtilities.invokeLater(() -> AbstractAssortmentTable.editTextureAction.actionPerformed(null));
        final EditTextureDialog edit = (EditTextureDialog) showing(EditTextureDialog.class);
        onEdt(() -> {
            JList images = (JList) find(edit.getContentPane(), JList.class, null);
            ((DefaultListModel) images.getModel()).addElement("oak.png");
            images.setSelectedIndex(0);
            ((AbstractButton) find(edit.getContentPane(), AbstractButton.class, "Overview")).doClick();
        });
        final ImageViewer viewer = (ImageViewer) showing(ImageViewer.class);
        onEdt(() -> {
            // The viewer first shows the image at full size, 40 pixels wide.
            assertEquals(40, viewer.imageIcon.getIconWidth());
            viewer.highQuality = true;
            // Here a step of -5 gives half size: 40 by 120 becomes 20 by 60.
            viewer.zoomBy(-5);
            assertEquals(20, viewer.imageIcon.getIconWidth());
            assertEquals(60, viewer.imageIcon.getIconHeight());
            // The viewer is hidden before OK is clicked in the edit dialog, which then stores the
            // list's file names.
            viewer.setVisible(false);
            ((AbstractButton) find(edit.getContentPane(), AbstractButton.class, "OK")).doClick();
        });
        onEdt(() -> {
        });
        assertEquals("oak.png", TextureDatabase.getInstance().getTexture("OAK-1").fileNames.get(0));

        onEdt(() -> {
            AbstractAssortmentTable.deleteTextureAction.actionPerformed(null);
            assertEquals(null, TextureDatabase.getInstance().getTexture("OAK-1"));
            // Once deleted, the cell shows the shared empty texture instead of null.
            assertSame(AbstractAssortmentTable.emptyTexture, table.getValueAt(5, 4));
            perform("UndoAction");
            assertNotNull(TextureDatabase.getInstance().getTexture("OAK-1"));
        });
    }

    @Test
    public void textureImportAndEveryTextTheProgramLooksUpIsShipped() throws Exception {
        final DefaultAssortmentTable table = parquet();
        onEdt(() -> {
            type(table, 6, 0, "NEW-1");
            app.focusGained(new FocusEvent(table, FocusEvent.FOCUS_GAINED));
            table.changeSelection(6, 4, false, false);
        });
        File image = File.createTempFile("new", ".png");
        ImageIO.write(new BufferedImage(40, 120, BufferedImage.TYPE_INT_RGB), "png", image);
        // The result's text is the row key, a slash and the image's name with .png turned into
        // .jpg; for new123.png it is [NEW-1/new123.jpg].
        assertEquals("[NEW-1/" + image.getName().replace(".png", ".jpg") + "]",
            AssortmentManagerChild.addAndImportTexture(image).toString());
        image.delete();
        // Covers every lookup since RecordingTexts was installed in this run, so how much it
        // checks depends on which tests ran before it.
        assertEquals("keys looked up since the start and not shipped", "[]", RecordingTexts.missing.toString());
    }

    @Test
    public void undoAndRedoKeysOnASelectedCellOpenNoEditor() throws Exception {
        final DefaultAssortmentTable table = parquet();
        onEdt(() -> {
            // Two edits give undo an earlier value, KEY-1, to go back to.
            type(table, 7, 0, "KEY-1");
            type(table, 7, 0, "KEY-2");
            app.focusGained(new FocusEvent(table, FocusEvent.FOCUS_GAINED));
            table.changeSelection(7, 0, false, false);
            // A key pressed on the table needs real keyboard focus, so the frame is raised and
            // focus is requested. The loop below then waits up to five seconds for the focus to
            // arrive.
            app.frame.toFront();
            table.requestFocus();
        });
        for (int i = 0; i < 50 && !table.isFocusOwner(); i++) {
            Thread.sleep(100);
        }
        assertTrue(table.isFocusOwner());
        String[] keys = {"ctrl Z", "ctrl Y"};
        String[] values = {"KEY-1", "KEY-2"};
        for (int i = 0; i < keys.length; i++) {
            final KeyStroke key = KeyStroke.getKeyStroke(keys[i]);
            // The key press takes its ctrl modifier and key code from the KeyStroke and has no key
            // character.
            onEdt(() -> table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
                key.getModifiers(), key.getKeyCode(), KeyEvent.CHAR_UNDEFINED)));
            // Waits until the events queued by the key press have run.
            onEdt(() -> {
            });
            // Otherwise a key pressed on a selected cell could open its editor instead of being
            // handled as undo or redo.
            assertFalse(keys[i] + " starts no edit of the cell", table.isEditing());
            assertEquals(keys[i], values[i], table.getValueAt(7, 0));
        }
    }

    @Test
    public void savedOnExitAndLoadedOnTheNextStart() throws Exception {
        // A new texture, a moved column, new bounds and an unsaved cell edit: the exit should ask
        // whether to save, and the next start should show all of these.
        final Texture texture = new Texture("WALNUT");
        texture.setProperty("Holzart", "Nuss");
        onEdt(() -> {
            TextureDatabase.getInstance().addTexture(texture);
            parquet().moveColumn(1, 3);
            app.frame.setBounds(10, 20, 700, 500);
            type(parquet(), 9, 0, "UNSAVED");
        });
        // without a window manager a late answer of the window system may undo the new bounds: set
        // them until they hold for three looks in a row
        for (int held = 0, tries = 0; held < 3 && tries < 50; tries++) {
            Toolkit.getDefaultToolkit().sync();
            Thread.sleep(200);
            if (app.frame.getWidth() == 700) {
                held++;
            } else {
                held = 0;
                onEdt(() -> app.frame.setBounds(10, 20, 700, 500));
            }
        }
        // The save question is answered from a separate thread, because the test thread is blocked
        // inside the invokeAndWait that runs CloseAction. The modal question runs its own event
        // loop, so the Yes click queued with invokeLater still runs.
        new Thread(() -> {
            try {
                final Window question = showing(JDialog.class);
                SwingUtilities.invokeLater(() -> click(question, "Yes"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }).start();
        SecurityManager previous = System.getSecurityManager();
        // Allows every permission but refuses System.exit with a SecurityException, so closing
        // cannot end the JVM that runs the tests.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission permission) {
            }
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // The refused exit makes invokeAndWait throw an InvocationTargetException. Reaching
            // fail means the program did not try to exit.
            onEdt(() -> perform("CloseAction"));
            fail("closing ends the program");
        } catch (java.lang.reflect.InvocationTargetException expected) {
            assertTrue(expected.getCause() instanceof SecurityException);
        } finally {
            // Restored in finally, so a failure here does not leave exit refused for the rest of
            // the run.
            System.setSecurityManager(previous);
        }
        assertTrue(USER_XDAT.exists());
        // The refused exit leaves the old frame open, so it is disposed by hand before the
        // restart.
        app.frame.dispose();

        app = start();
        assertNotNull(TextureDatabase.getInstance().getTexture("WALNUT"));
        // The column moved from position 1 to position 3 comes back at position 3, so the saved
        // column order was restored.
        assertEquals("Holzart", parquet().getColumnModel().getColumn(3).getIdentifier());
        assertEquals("700", ApplicationConfig.instance.getPropertyM("DefaultAssortmentApp.bounds.width"));
        // A program that has just loaded counts as having no unsaved changes.
        assertFalse(app.dirty);
    }
}
