/*
 * Runs each assortment manager job in a child JVM through ChildJob and checks the "result" values
 * the child reports, along with the files it leaves in its working directory. Before each test,
 * copyProgramFiles copies the program's files from the current directory into a fresh temporary
 * folder "app". Every job therefore starts from the shipped catalogue and configuration, and its
 * saves land in the copy. The sync test also starts a WebDAV server on a free local port, and
 * afterwards uses a port that was just released to get a refused connection.
 */
package com.belretra.assortment;

import com.belretra.util.ChildJob;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import webdav.WebDavServer;

/**
 * The jobs of the assortment manager, each started as its README start does, in a child JVM
 * whose working directory is a copy of config/, catalog.xml.gz, textures/ and media/ (the
 * program saves into its working directory): the window, editing with undo and redo, the close
 * question and saving, the shipped catalogue saved back unchanged, price scales saved and loaded,
 * the interior manager dialog, the synchronisation with a WebDAV server on this machine, and the
 * head-less start.
 */
public class AssortmentManagerJobsTest {
    /**
     * TemporaryFolder gives each test its own root, deleted afterwards, so "app" and "out.txt"
     * never clash between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The child's working directory, set by copyProgramFiles before each test and read by run and
     * the file assertions.
     */
    private File dir;

    @Before
    public void copyProgramFiles() throws IOException {
        dir = folder.newFolder("app");
        // Each name is resolved against the test's current directory, so the tests must run from
        // the program's root, where all four entries exist; Files.walk throws if one is missing.
        String[] names = {"config", "catalog.xml.gz", "textures", "media"};
        for (int i = 0; i < names.length; i++) {
            copy(new File(names[i]).toPath(), new File(dir, names[i]).toPath());
        }
    }

    /**
     * Files.walk yields the start path first and each directory before its contents, so every
     * parent directory is created by Files.copy before its children are copied into it. Copying a
     * directory only makes an empty one. A plain file such as catalog.xml.gz walks to itself,
     * relativizes to the empty path and resolves to the target itself.
     */
    private static void copy(Path from, Path to) throws IOException {
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                // Going through a string lets a relative path be resolved against the target, for
                // example config/a.xml relativized against config gives a.xml, copied to
                // app/config/a.xml.
                Files.copy(p, to.resolve(from.relativize(p).toString()));
            }
        }
    }

    /** Runs one job of AssortmentManagerChild and returns its "result" values. */
    private Map run(String... args) throws Exception {
        // The output file lies beside "app", not inside it, so it never becomes part of the
        // child's working directory.
        return ChildJob.run(dir, new File(folder.getRoot(), "out.txt"), 0, AssortmentManagerChild.class.getName(), args).results;
    }

    @Test
    public void windowOpensWithMenusToolBarTablesAndTheCatalogue() throws Exception {
        Map r = run("window");
        assertEquals("[File, Edit, Table, Textures, Extras, Help]", r.get("menus"));
        assertEquals("13", r.get("toolbar"));
        assertEquals("3", r.get("tables"));
        assertEquals("9", r.get("accessories"));
        // without License.enable_pl the accessory and service tabs are hidden, the tables stay
        assertEquals("1", r.get("tabs"));
        assertEquals("true,false", r.get("hidden"));
        assertEquals("false,false", r.get("licensedHidden"));
    }

    @Test
    public void editUndoRedoCloseQuestionAndSave() throws Exception {
        Map r = run("edit");
        assertEquals("Laying", r.get("undone"));
        assertEquals("Sanding", r.get("redone"));
        assertEquals("unsaved changes: Cancel keeps it open", "true", r.get("openAfterCancel"));
        assertEquals("saved: closes without a question", null, r.get("openAfterClose"));
        assertTrue("closing saves the configuration", new File(dir, "config/AssortmentManager_user.xdat").isFile());
        // The catalogue is gzip-compressed, so it is unpacked before looking for the row keyed S1
        // that the edit job leaves in it.
        assertTrue(new String(gunzip(new File(dir, "catalog.xml.gz")), StandardCharsets.UTF_8).contains("<key>S1</key>"));
    }

    @Test
    public void savingTheShippedCatalogueWritesBackTheSameProducts() throws Exception {
        // Read from the current directory, which the child never writes to, so this is the shipped
        // text to compare against the copy the child saved.
        String shipped = new String(gunzip(new File("catalog.xml.gz")), StandardCharsets.UTF_8);
        run("save");
        assertEquals(shipped, new String(gunzip(new File(dir, "catalog.xml.gz")), StandardCharsets.UTF_8));
    }

    @Test
    public void priceScaleIsSavedAndLoadedWithItsSteps() throws Exception {
        // Two separate child runs: the second starts fresh from the files the first saved, so its
        // values come from loading, not from memory.
        run("scale");
        Map r = run("scaleLoad");
        assertEquals("90.0", r.get("percent"));
        assertEquals("12.50", r.get("price"));
    }

    @Test
    public void interiorManagerDialogAddsARecommendedItemToACategory() throws Exception {
        Map r = run("interior");
        assertEquals("Oak, herringbone", r.get("floors"));
    }

    @Test
    public void synchronizeUploadsTheCatalogueAndReportsWrongPasswordAndRefusedConnection() throws Exception {
        File served = folder.newFolder("served");
        WebDavServer server = new WebDavServer(served, "shop", "secret");
        // start(0) binds a free port and returns the one chosen, which goes into the server URL
        // below.
        int port = server.start(0);
        try {
            Map r = run("sync", "http://127.0.0.1:" + port + "/", "shop", "secret");
            assertEquals("[]", r.get("report"));
            assertEquals("the dialog's settings stay in the configuration",
                "http://127.0.0.1:" + port + "/ shop", r.get("kept"));
            // Only the lengths are compared: the uploaded catalogue must be exactly as long as the
            // one in the working directory.
            assertTrue(Files.readAllBytes(new File(served, "catalog/catalog.xml.gz").toPath()).length
                == new File(dir, "catalog.xml.gz").length());
            assertTrue(new File(served, "catalog/ps-config.xml").isFile());

            r = run("sync", "http://127.0.0.1:" + port + "/", "shop", "wrong");
            assertEquals("[Wrong user name or password: 401 Unauthorized]", r.get("report"));
        } finally {
            server.stop();
        }
        // Binding port 0 and closing the socket at once yields a port that nothing listens on, so
        // the sync against it expects a refused connection.
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        Map r = run("sync", "http://127.0.0.1:" + closed + "/", "shop", "secret");
        assertEquals("[No connection to the server: Connection refused]", r.get("report"));
    }

    @Test
    public void everyTextTheStartTextureImportAndSaveDetailsLookUpIsShipped() throws Exception {
        Map r = run("texts");
        assertEquals("an image chosen with Add... is imported", "[NEW-1/new.jpg]", r.get("imported"));
        assertEquals("[]", r.get("missing"));
    }

    @Test
    public void headlessStartLoadsTheCatalogueWithoutAWindow() throws Exception {
        run("nogui");
    }

    /**
     * Reads the whole decompressed stream into memory; callers turn it into UTF-8 text for
     * comparison.
     */
    private static byte[] gunzip(File file) throws IOException {
        try (java.util.zip.GZIPInputStream in = new java.util.zip.GZIPInputStream(Files.newInputStream(file.toPath()))) {
            return in.readAllBytes();
        }
    }
}
