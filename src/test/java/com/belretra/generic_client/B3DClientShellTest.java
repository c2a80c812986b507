/*
 * Tests the generic client's start, main frame, undo and redo, and exit. The start test runs
 * StartAndCancel in a child JVM whose working folder is a temporary one holding copies of the
 * config files, then reads its combined output and the licenseRequest.dat it writes. The other
 * tests build a client on the event thread through client() and share static state with one
 * another: ApplicationConfig.instance, loaded once by loadConfiguration, UndoManager.instance and
 * B3DClient.instance. Each dialog is answered by a DialogClicker thread started before the step
 * that shows that dialog.
 */
package com.belretra.generic_client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belretra.license.DialogClicker;
import com.belretra.util.ApplicationConfig;
import com.belretra.util.ApplicationConfigBuilder;
import com.belretra.util.UndoManager;
import com.belretra.util.UndoableAction;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The jobs of the generic client: the start meets the licence check; behind it (built as new
 * B3DClient() and initComponents(), as the start does after the check) the main frame, undo and
 * redo, and the exit.
 */
public class B3DClientShellTest {
    /**
     * Gives each test a fresh folder that is deleted afterwards; only the child-JVM start test
     * uses it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void loadConfiguration() {
        // Loads the configuration only while no document is loaded, so a JVM that already loaded
        // it does not load it twice.
        if (ApplicationConfig.instance.getConfiguration().getDocumentCount() == 0) {
            new ApplicationConfigBuilder().loadConfigurations(ApplicationConfig.instance, "B3DClient");
        }
    }

    /**
     * The one-element array carries the client out of the anonymous Runnable; instance is set
     * before initComponents, so anything initComponents reaches through B3DClient.instance sees
     * this client.
     */
    private static B3DClient client() throws Exception {
        final B3DClient[] client = new B3DClient[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                client[0] = new B3DClient();
                B3DClient.instance = client[0];
                client[0].initComponents();
            }
        });
        return client[0];
    }

    /**
     * The README start as {@link StartAndCancel} runs it: B3DClient.main, with the request dialog
     * cancelled as a user would; it prints the texts of the dialog's fields when the program ends.
     */
    public static class StartAndCancel {
        public static void main(String[] args) {
            // Started before main, so it is already polling when the licence dialog shows; it
            // clicks once.
            final DialogClicker cancel = new DialogClicker("Programm freischalten", "Abbrechen", 1);
            // The hook runs as the JVM ends, after the cancel has ended the program, so the
            // dialog's fields are read in their final state.
            Runtime.getRuntime().addShutdownHook(new Thread() {
                public void run() {
                    // System.out goes to the program's log, which closes at exit
                    PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true);
                    // Prints the title and the bracketed field texts of each dialog clicked; the
                    // test matches this line against the request code.
                    for (Dialog dialog : cancel.dialogs) {
                        out.println("cancelled: " + dialog.getTitle() + fieldTexts(dialog));
                    }
                }
            });
            B3DClient.main(args);
        }

        /**
         * Walks depth-first; each JTextField adds " [text]" in component order, and since a
         * JTextField is itself a Container its children are searched too; a container without
         * fields gives "".
         */
        static String fieldTexts(Container container) {
            String texts = "";
            for (Component c : container.getComponents()) {
                texts += (c instanceof JTextField) ? " [" + ((JTextField) c).getText() + "]" : "";
                texts += (c instanceof Container) ? fieldTexts((Container) c) : "";
            }
            return texts;
        }
    }

    /**
     * The README start, with the shipped config and no licence, in its own JVM and folder: the
     * default verifier (MaschineVerifier) finds no license.exw, writes licenseRequest.dat and the
     * licence dialog shows its request code; cancelling the dialog ends the program.
     */
    @Test
    public void startWithoutLicenceRequestsOneAndCancelEnds() throws Exception {
        // Copies the four shipped config files into the child's working folder; no licence file is
        // copied, so the check finds none.
        File config = folder.newFolder("config");
        for (String name : new String[] { "B3DClient.xml", "B3DClient.xdat", "B3DClient.properties", "B3DClient.locales" }) {
            Files.copy(new File("config", name).toPath(), new File(config, name).toPath());
        }
        // Same java binary and classpath as this JVM, working folder at the temporary root, "-log
        // ALL" passed to main; stderr is merged into stdout so a single stream holds all output.
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
            System.getProperty("java.class.path"), StartAndCancel.class.getName(), "-log", "ALL")
            .directory(folder.getRoot()).redirectErrorStream(true).start();
        InputStream in = process.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads to the end before waitFor, so the child cannot block on a full output pipe.
        for (int b; (b = in.read()) != -1; ) {
            out.write(b);
        }
        // The child must exit with 0; its output is the failure message.
        assertEquals(out.toString(), 0, process.waitFor());
        String request = new String(Files.readAllBytes(new File(folder.getRoot(), "licenseRequest.dat").toPath()));
        assertTrue(request, request.startsWith("+2"));
        // The dialog's three fields in order: empty, the request code exactly as written to the
        // file, empty.
        assertTrue(out.toString(), out.toString().contains("cancelled: Programm freischalten [] [" + request + "] []"));
        assertTrue(out.toString(), out.toString().contains("Application closed by LicenseManager"));
        // Cancelling must not create a licence file.
        assertFalse(new File(folder.getRoot(), "license.exw").exists());
    }

    @Test
    public void mainFrameHasUndoRedoStatusAndZoom() throws Exception {
        B3DClient client = client();
        // The main frame must be a JFrame whose first menu holds undo and redo as its first two
        // items.
        JFrame frame = (JFrame) client.getMainFrame();
        assertEquals("B3D Client", frame.getTitle());
        JMenu edit = frame.getJMenuBar().getMenu(0);
        assertEquals("Rückgängig", edit.getItem(0).getText());
        assertEquals("Wiederholen", edit.getItem(1).getText());
        // The status label and zoom slider must be direct children of the content pane, not nested
        // deeper.
        assertTrue(Arrays.asList(frame.getContentPane().getComponents()).containsAll(
            Arrays.asList(new Component[] { client.statusLabel, client.zoomSlider })));
        assertEquals("Programm ist bereit.", client.statusLabel.getText());
        assertEquals(50, client.zoomSlider.getValue());
        // Disposed so frames do not pile up in the JVM shared by the tests.
        frame.dispose();
    }

    @Test
    public void undoAndRedoOfAnEdit() throws Exception {
        final B3DClient client = client();
        // The one-element array lets the anonymous action change the counter: execute adds one,
        // undo takes one away; the later 0 after one undo means the value is still 1 once the
        // action is recorded.
        final int[] value = { 1 };
        UndoManager.instance.performAction(new UndoableAction() {
            public String getDescription() {
                return "Wand";
            }
            public boolean canUndo() {
                return true;
            }
            public Object undo() {
                value[0]--;
                return null;
            }
            public Object execute(boolean record) {
                value[0]++;
                return null;
            }
            public void dispose() {
            }
        });
        // Recording the action enables this client's undo action and puts the action's description
        // at the end of its name.
        assertTrue(client.undoAction.isEnabled());
        assertTrue(((String) client.undoAction.getValue(javax.swing.Action.NAME)).endsWith("Wand"));

        ((com.belretra.generic_client.actions.UndoAction) client.undoAction).performAction();
        // Undo ran undo() once, 1 → 0; with nothing left to undo, undo is disabled and redo
        // enabled.
        assertEquals(0, value[0]);
        assertFalse(client.undoAction.isEnabled());
        assertTrue(client.redoAction.isEnabled());

        ((com.belretra.generic_client.actions.RedoAction) client.redoAction).performAction();
        // Redo ran execute once, 0 → 1, and undo is enabled again.
        assertEquals(1, value[0]);
        assertTrue(client.undoAction.isEnabled());
        client.getMainFrame().dispose();
    }

    @Test
    public void exitAsksForConfirmationAndEndsThroughHost() throws Exception {
        final B3DClient client = client();
        // The exit saves the configuration into config/: keep the shipped files as they are.
        File xdat = new File("config/B3DClient.xdat"), user = new File("config/B3DClient_user.xdat");
        // Keeps the shipped bytes and whether the user file existed, so the finally block can
        // restore both.
        byte[] shipped = Files.readAllBytes(xdat.toPath());
        boolean hadUser = user.exists();
        final int[] exit = { -1 };
        SecurityManager previous = System.getSecurityManager();
        // Allows every permission; checkExit records the status and throws, so System.exit cannot
        // end the test JVM.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission permission) {
            }
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit " + status);
            }
        });
        // Dispatches WINDOW_CLOSING to the frame as the window system would when it is closed.
        Runnable close = new Runnable() {
            public void run() {
                client.getMainFrame().dispatchEvent(new WindowEvent(client.getMainFrame(), WindowEvent.WINDOW_CLOSING));
            }
        };
        try {
            // Answering the warning with cancel must leave exit at -1: the program keeps running.
            DialogClicker cancel = new DialogClicker("Warnung", "Abbrechen", 1);
            SwingUtilities.invokeAndWait(close);
            assertEquals(1, cancel.clicked().size());
            assertEquals(-1, exit[0]);

            // Answering OK leads to exit status 0, and the manager's SecurityException reaches
            // this thread wrapped by invokeAndWait; if none is thrown, exit[0] still decides the
            // test.
            DialogClicker ok = new DialogClicker("Warnung", "OK", 1);
            try {
                SwingUtilities.invokeAndWait(close);
            } catch (InvocationTargetException e) {
                assertSame(SecurityException.class, e.getCause().getClass());
            }
            assertEquals(1, ok.clicked().size());
            assertEquals(0, exit[0]);
        } finally {
            // Runs even when an assertion fails, so the JVM's security manager and the config
            // files are as they were before.
            System.setSecurityManager(previous);
            Files.write(xdat.toPath(), shipped);
            if (!hadUser) {
                user.delete();
            }
            client.getMainFrame().dispose();
        }
        // The exit stored the frame's bounds in the configuration.
        assertNotNull(ApplicationConfig.getProperty("B3DClient.MainFrame.bounds"));
    }
}
