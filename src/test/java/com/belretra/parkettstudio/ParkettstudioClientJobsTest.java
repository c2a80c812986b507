/*
 * Tests drive the client through the child class: before each test the client's config files,
 * media/ and x3d/ are copied into a fresh temporary app folder. Each test writes the input files
 * it needs there, runs a child JVM through ChildJob with that folder as its working directory, and
 * checks the returned result map, the captured output and the files left behind. The licence start
 * test runs StartAndCancel instead of the child. read and write resolve names against the folder,
 * and output keeps the last run's text for failure messages.
 */
package com.belretra.parkettstudio;

import com.belretra.util.ChildJob;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belretra.license.DialogClicker;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The jobs of the Parkettstudio client. The README start meets the licence check; behind it each
 * job runs in a child JVM (ParkettstudioClientChild) in a folder that holds a copy of config/, media/ and x3d/,
 * since the client's actions work on files of the working directory.
 */
public class ParkettstudioClientJobsTest {
    /**
     * JUnit creates the temporary folder before each test and deletes it afterwards, so each test
     * starts from the copies alone.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The child's working directory, new for every test.
     */
    private File dir;

    /**
     * Set by every run, so it holds only the latest child's output.
     */
    private String output;

    @Before
    public void copyConfiguration() throws IOException {
        // Only files of config/ whose names start with "ParkettstudioClient." are copied.
        dir = folder.newFolder("app");
        new File(dir, "config").mkdir();
        for (File file : new File("config").listFiles()) {
            if (file.getName().startsWith("ParkettstudioClient.")) {
                Files.copy(file.toPath(), new File(dir, "config/" + file.getName()).toPath());
            }
        }
        for (String name : new String[] {"media", "x3d"}) {
            // Files.walk yields each directory before its contents, so copying a directory first
            // creates it empty, then its files land inside it; the relative paths keep the same
            // layout under dir.
            try (Stream<Path> paths = Files.walk(Paths.get(name))) {
                for (Path p : (Iterable<Path>) paths::iterator) {
                    Files.copy(p, dir.toPath().resolve(p.toString()));
                }
            }
        }
    }

    /** Runs the main class with the arguments in the folder and returns its "result" values. */
    private Map<String, String> run(String main, String... args) throws Exception {
        // The child's output file lies in the temporary root, outside dir, so the client does not
        // see it among its files.
        ChildJob job = ChildJob.run(dir, new File(folder.getRoot(), "out.txt"), 0, main, args);
        output = job.output;
        return job.results;
    }

    private Map<String, String> job(String... args) throws Exception {
        return run(ParkettstudioClientChild.class.getName(), args);
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
    }

    private void write(String name, String text) throws IOException {
        // Missing parent folders are created first, e.g. favorites/ or cache/room/.
        new File(dir, name).getParentFile().mkdirs();
        Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** The README start, with the request dialog cancelled as a user would. */
    public static class StartAndCancel {
        /**
         * The real start with its licence check; the request dialog is cancelled by the clicker.
         */
        public static void main(String[] args) {
            final DialogClicker cancel = new DialogClicker("Activate the program", "Cancel", 1);
            // The results are printed from a shutdown hook, which also runs when the start ends
            // the JVM with System.exit instead of returning from main; the stream flushes on each
            // println.
            Runtime.getRuntime().addShutdownHook(new Thread() {
                public void run() {
                    PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true);
                    for (Dialog dialog : cancel.dialogs) {
                        out.println("result cancelled=" + dialog.getTitle() + fieldTexts(dialog));
                    }
                }
            });
            ParkettstudioClient.main(args);
        }

        /**
         * Appends " [text]" for every JTextField found depth-first; the test expects three fields,
         * the middle one holding the written request code.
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

    @Test
    public void startWithoutLicenceRequestsOneAndCancelEnds() throws Exception {
        Map<String, String> results = run(StartAndCancel.class.getName(), "-log", "ALL");
        String request = read("licenseRequest.dat");
        // The request file must exist and start with "+2"; its whole text is compared to the
        // dialog's middle field below.
        assertTrue(request, request.startsWith("+2"));
        assertEquals("Activate the program [] [" + request + "] []", results.get("cancelled"));
        // Cancelling ends the program, and no licence file is written.
        assertTrue(output, output.contains("Application closed by LicenseManager"));
        assertFalse(new File(dir, "license.exw").exists());
    }

    @Test
    public void theMenuBuilderShowsTheMenusOfTheMenuFolderWithWhatTheLicenceOffers() throws Exception {
        // With the licence flags set every menu item appears; the menus "Room templates" and
        // "Window" stay hidden outside the construction perspective.
        Map<String, String> results = job("menus", "licensed");
        assertEquals("[New project, Open project..., Save project, Save project as..., Export to VRML..., Room wizard..., Import measurement..., -, Import module..., -, Change licence..., -, Exit]", results.get("File"));
        assertEquals("[Undo, Redo, Delete]", results.get("Edit"));
        assertEquals("[Save as favorite..., Open favorite, Edit favorites...]", results.get("Favorites"));
        // the room's menus show in the construction perspective
        assertEquals("hidden [Save as room template..., Open room template, Edit room templates...]", results.get("Room templates"));
        assertEquals("hidden [Floor plan, 3D view, Properties, Palette, -, Layout 1: floor plan left, 3D view right, Layout 2: 3D view left, floor plan right, "
            + "Layout 3: floor plan above the 3D view, Layout 4: floor plan and 3D view side by side, Maximize 3D view, Reset windows]", results.get("Window"));
        assertEquals("[Customers and quotes..., Make offer..., Calculate waste..., Settings...]", results.get("Extras"));
        assertEquals("[Full-screen image, Slideshow, Save picture as..., Print picture..., Enlarge picture, Compare with own picture..., Edit gallery..., Edit installation..., Import item, Refresh picture]", results.get("Gallery"));
        assertEquals("[Help topics, Check for updates..., -, About...]", results.get("Help"));
        // new, open, save, undo, redo, two separators and the four layout toggles
        assertEquals("11", results.get("toolbar"));
    }

    @Test
    public void eachMenuItemTheBuilderShowsRunsItsAction() throws Exception {
        // the program files that the items' actions read, a gallery picture, a favourite and a room template
        for (String name : new String[] {"sql", "doc", "config/distributors.xml", "catalog.xml.gz", "report"}) {
            // Files.walk on a single file yields just that file, so plain files and whole folders
            // are copied the same way.
            try (Stream<Path> paths = Files.walk(Paths.get(name))) {
                for (Path p : (Iterable<Path>) paths::iterator) {
                    Files.copy(p, dir.toPath().resolve(p.toString()));
                }
            }
        }
        new File(dir, "cache").mkdir();
        // An all-black 40 by 30 JPEG serves as the selected gallery picture; "Refresh picture"
        // turns its probe from true to false.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpeg", new File(dir, "cache/a.jpg"));
        write("favorites/kitchen.xml", "<eroom/>");
        write("templates/hall.xml", "<eroom/>");
        // The third argument makes the child click every item with clickAll.
        Map<String, String> results = job("menus", "licensed", "click");
        // each item and what its action showed: the windows it opened, else its probe before -> after
        String[] effects = {"Help/Help topics=[Message]", "Help/Check for updates...=[Please wait, Error]",
            "Help/About...=[About Parkettstudio]", "Gallery/Full-screen image=[SlideshowViewer]", "Gallery/Slideshow=[SlideshowViewer]",
            "Gallery/Save picture as...=[Save]", "Gallery/Print picture...=[Choose the PDF reader]", "Gallery/Enlarge picture=false -> true",
            "Gallery/Compare with own picture...=[Open]", "Gallery/Edit gallery...=[Interior manager]",
            // no installation and an empty interior catalogue at the start: by their rules nothing changes
            "Gallery/Edit installation...=[] -> []", "Gallery/Import item=false -> false",
            "Gallery/Refresh picture=true -> false", "Extras/Customers and quotes...=[Quotes and customers]", "Extras/Make offer...=[Customer]", "Extras/Calculate waste...=[Message]",
            "Extras/Settings...=[Settings]", "Favorites/Save as favorite...=[Save as favorite...]", "Favorites/kitchen=[JFrame, JFrame, JFrame, JFrame]",
            "Favorites/Edit favorites...=[Edit favorites]", "File/New project=kitchen -> null", "File/Open project...=[Open]",
            "File/Save project=[Save]", "File/Save project as...=[Save]", "File/Export to VRML...=[Save]", "File/Room wizard...=[Room wizard...]",
            "File/Import measurement...=[Open]", "File/Import module...=[Open]", "File/Change licence...=[Message]",
            "View/0=[0.7, 0.8, 1.0] -> [0.0, 0.0, 0.0]", "View/1=[0.0, 0.0, 0.0] -> [1.0, 1.0, 1.0]", "View/Edit stored views...=[Stored views]",
            "Window/Floor plan=Palette -> Floor plan", "Window/3D view=Floor plan -> 3D view", "Window/Properties=3D view -> Properties",
            "Window/Palette=Properties -> Palette", "Window/Layout 1: floor plan left, 3D view right=2 -> 1",
            "Window/Layout 2: 3D view left, floor plan right=1 -> 2", "Window/Layout 3: floor plan above the 3D view=2 -> 3",
            "Window/Layout 4: floor plan and 3D view side by side=3 -> 4", "Window/Maximize 3D view=false -> true",
            "Window/Reset windows=[JFrame, JFrame, JFrame, JFrame]", "Room templates/Save as room template...=[Save as room template...]",
            "Room templates/hall=null -> hall", "Room templates/Edit room templates...=[Edit room templates]"};
        // Each entry is split at its first '='; the left part, prefixed with "clicked ", is the
        // key, and removing it leaves only unexpected clicks in the map.
        for (String effect : effects) {
            assertEquals(effect, effect.substring(effect.indexOf('=') + 1), results.remove("clicked " + effect.substring(0, effect.indexOf('='))));
        }
        // A remaining "clicked" key means an item was clicked that the list above does not expect.
        assertFalse(results.toString(), results.keySet().stream().anyMatch(key -> key.startsWith("clicked")));
    }

    @Test
    public void withoutTheLicenceFlagsTheBuilderHidesTheirMenusAndActions() throws Exception {
        // Without "licensed" the flags stay unset, so items behind them are missing and the
        // favourites menu is hidden.
        Map<String, String> results = job("menus");
        assertEquals("[New project, Open project..., Save project, Save project as..., Room wizard..., -, Import module..., -, Change licence..., -, Exit]", results.get("File"));
        assertEquals("[Undo, Redo]", results.get("Edit"));
        assertEquals("hidden [Save as favorite..., Open favorite, Edit favorites...]", results.get("Favorites"));
        assertEquals("[Settings...]", results.get("Extras"));
        assertFalse(results.get("Gallery"), results.get("Gallery").contains("Edit installation..."));
    }

    @Test
    public void newProjectAsksToSaveTheChangesAndStartsEmpty() throws Exception {
        // One Warning question, then an empty, unmodified project without a name.
        Map<String, String> results = job("new");
        assertEquals("1", results.get("asked"));
        assertEquals("0 false null", results.get("project"));
    }

    @Test
    public void projectIsSavedAsFavoriteAndRoomTemplateAndOpenedFromTheList() throws Exception {
        Map<String, String> results = job("lists");
        assertTrue(read("favorites/kitchen.xml"), read("favorites/kitchen.xml").contains("eroom"));
        assertTrue(new File(dir, "templates/hall.xml").exists());
        assertEquals("Parkettstudio - hall", results.get("title"));
        assertEquals("[kitchen]", results.get("favorites"));
        assertEquals("[hall]", results.get("templates"));
        // Built with File.separator so the expected path matches on each platform.
        assertEquals("hall templates" + File.separator + "hall.xml", results.get("opened"));
        // The favourite opens with no project file, in the construction perspective, in layout 1,
        // with the auto-save timer running.
        assertEquals("kitchen null construction construction 1 true", results.get("favorite"));
    }

    @Test
    public void closingTheQuestionWhetherToOverwriteAFavoriteKeepsIt() throws Exception {
        // An existing favourite with known content, which must survive the closed overwrite
        // question.
        write("favorites/kitchen.xml", "<eroom/>");
        job("keepFavorite");
        assertEquals("<eroom/>", read("favorites/kitchen.xml"));
    }

    @Test
    public void inputDialogRefusesANameThatCannotBeAFileName() throws Exception {
        Map<String, String> results = job("name");
        // The refused name "a/b" is reported once with the list of characters that are not
        // allowed.
        assertEquals("1 [\"a/b\" cannot be a name: it must not be empty or hold any of \\ / : * ? \" < > |]", results.get("refused"));
        assertEquals("ok", results.get("name"));
    }

    @Test
    public void arconCommitWritesTheRoomBackAndEnds() throws Exception {
        write("room.xml", "<eroom/>");
        // room.xml is the file given to -arcon; after commit it holds the added wall.
        Map<String, String> results = job("arconCommit");
        assertEquals("true false", results.get("offered"));
        assertTrue(read("room.xml"), read("room.xml").contains("<wall"));
        assertTrue(output, output.contains("ArCon connection closed"));
    }

    @Test
    public void arconCommitAfterASaveAsFavoriteWritesTheRoomBackIntoArconsFile() throws Exception {
        write("room.xml", "<eroom/>");
        job("arconFavorite");
        assertTrue(read("favorites/copy.xml"), read("favorites/copy.xml").contains("<wall"));
        assertTrue(read("room.xml"), read("room.xml").contains("<wall"));
        assertTrue(output, output.contains("ArCon connection closed"));
    }

    @Test
    public void arconCommitOfAMissingRoomFileWritesItAndEnds() throws Exception {
        // No room.xml is written, so the Error dialog is expected once at the start, and commit
        // creates the file.
        assertEquals("1", job("arconMissing").get("openError"));
        assertTrue(read("room.xml"), read("room.xml").contains("<wall"));
        assertTrue(output, output.contains("ArCon connection closed"));
    }

    @Test
    public void arconCancelLeavesTheRoomAndEnds() throws Exception {
        write("room.xml", "<eroom/>");
        job("arconCancel");
        assertEquals("<eroom/>", read("room.xml"));
        assertTrue(output, output.contains("ArCon connection closed"));
    }

    @Test
    public void changeLicenceKeepsTheLicenceAsOldAndRemovesIt() throws Exception {
        // The current licence moves to license.old, replacing the older copy there.
        write("license.exw", "current");
        write("license.old", "older");
        assertEquals("1", job("license").get("asked"));
        assertFalse(new File(dir, "license.exw").exists());
        assertEquals("current", read("license.old"));
    }

    @Test
    public void changeLicenceWithoutALicenceChangesNothing() throws Exception {
        // Without license.exw the question still comes, and afterwards neither file exists.
        assertEquals("1", job("license").get("asked"));
        assertFalse(new File(dir, "license.exw").exists());
        assertFalse(new File(dir, "license.old").exists());
    }

    /**
     * Builds a zip in memory, one entry per name with the matching content.
     */
    private static byte[] zip(String[] names, byte[][] contents) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (int i = 0; i < names.length; i++) {
            zip.putNextEntry(new ZipEntry(names[i]));
            zip.write(contents[i]);
            zip.closeEntry();
        }
        zip.close();
        return bytes.toByteArray();
    }

    /** Writes this machine's request code and a module .rps made for the given request key. */
    private void writeModule(String requestKey) throws IOException {
        // The two import tests differ only in whether the module's RequestKey equals the code
        // written here.
        write("licenseRequest.dat", "+2-4711-0815");
        byte[] repository = zip(new String[] {"repository.cfg"}, new byte[][] {"Version=3\n".getBytes()});
        String update = "RequestKey=" + requestKey + "\nVersion=3\nRln=12\ndefaultUnitArray=m,cm\n";
        // The module is a gzip stream around a zip with update.rln and the nested repository.dat
        // zip.
        try (GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(new File(dir, "module.rps")))) {
            out.write(zip(new String[] {"update.rln", "repository.dat"}, new byte[][] {update.getBytes(), repository}));
        }
    }

    @Test
    public void importModuleInstallsAModuleForThisMachine() throws Exception {
        writeModule("+2-4711-0815");
        Map<String, String> results = job("module");
        assertEquals("1 [The module module.rps is installed. It is in use after the next start.]", results.get("message"));
        assertTrue(new File(dir, "repository.dat").exists());
        assertEquals(new File(dir, "module.rps").getCanonicalPath(), new File(results.get("updatePath")).getCanonicalPath());
    }

    @Test
    public void importModuleRefusesAModuleWhoseRequestKeyDoesNotFit() throws Exception {
        writeModule("+2-1111-2222");
        Map<String, String> results = job("module");
        assertEquals("1 [The module module.rps could not be installed: it is not made for this computer.]", results.get("message"));
        assertFalse(new File(dir, "repository.dat").exists());
    }

    @Test
    public void fullScreenImageAndSlideshowShowTheGalleryPictures() throws Exception {
        // b.JPG is in a subfolder with an upper-case extension and notes.txt is no picture; the
        // expected lists show which of them count.
        write("cache/a.jpg", "");
        write("cache/room/b.JPG", "");
        write("cache/notes.txt", "");
        Map<String, String> results = job("slideshow");
        assertEquals("[cache" + File.separator + "a.jpg] false", results.get("image"));
        assertEquals("[cache" + File.separator + "a.jpg, cache" + File.separator + "room" + File.separator + "b.JPG] true",
            results.get("slideshow"));
    }

    @Test
    public void roomWizardMakesTheWallsOfARectangleWhichIsUndone() throws Exception {
        // Choices: shape Rectangle, a "-" that is not used, then 5000mm and 30dm for the size
        // fields.
        Map<String, String> results = job("wizard", "Rectangle - 5000mm 30dm");
        assertEquals("[ShapeStep, ShapeWizardPage, Rectangle 0 true]", results.get("wizard"));
        assertEquals("[3.0, 5.0, 3.0, 5.0, Floor]", results.get("walls"));
        // the first wall's corner in the properties window
        assertEquals("90\u00b0", results.get("angle"));
        assertEquals("0", results.get("undone"));
    }

    @Test
    public void roomWizardsFinishOnTheSizePageMakesTheRoomOfItsMeasures() throws Exception {
        Map<String, String> results = job("wizardFinish", "Rectangle - 5000mm 30dm");
        assertEquals("[ShapeStep, ShapeWizardPage, Rectangle 0 true]", results.get("wizard"));
        assertEquals("[3.0, 5.0, 3.0, 5.0, Floor]", results.get("walls"));
    }

    @Test
    public void roomWizardMakesAnLShapedRoomOfTheGivenMeasuresTurnedByItsVariant() throws Exception {
        Map<String, String> results = job("wizard", "L 90 5m 6000mm 200cm");
        assertEquals("[ShapeStep, RotationWizardStep, ShapeWizardPage, L 90 true]", results.get("wizard"));
        // The L shape's three measures give six walls; widths are in metres.
        assertEquals("[3.0, 5.0, 6.0, 2.0, 3.0, 3.0, Floor]", results.get("walls"));
        // in the settings' unit, to the millimetre
        assertEquals("3.000 m", results.get("shown"));
    }

    @Test
    public void helpTopicsOpenTheConfiguredHelpFile() throws Exception {
        write("README.md", "help");
        Map<String, String> results = job("help");
        // Without a program to open README.md, the failure is logged and named in a message.
        assertEquals("[cannot launch file README.md]", results.get("logged"));
        assertTrue(results.get("said"), results.get("said").contains("README.md"));
    }

    @Test
    public void aNewProjectHoldsAnEmptyRoomDrawnInThe2DWindow() throws Exception {
        Map<String, String> results = job("roomNew");
        assertEquals("0", results.get("empty"));
        assertEquals("true true", results.get("2d"));
        // Centre pixel of the painted empty room: opaque white.
        assertEquals("ffffffff", results.get("painted"));
        assertEquals("2 true", results.get("added"));
        assertEquals("0 false null 1", results.get("new"));
    }

    @Test
    public void addedDimensioningLineExpansionJointAndSnapAreUndoneAndRedoneOneByOne() throws Exception {
        Map<String, String> results = job("roomUndo");
        assertEquals("Undo Snap dimensioning line: 2 false", results.get("undo0"));
        assertEquals("Undo Add expansion joint: 1 false", results.get("undo1"));
        assertEquals("Undo Add dimensioning line: 0 false", results.get("undo2"));
        // After three redos: two objects, the line snapped to the same joint, and IDs 1 and 2.
        assertEquals("2 true 1 2", results.get("redone"));
    }

    @Test
    public void theSelectionShowsInThePropertiesWindow() throws Exception {
        Map<String, String> results = job("roomSelect");
        // The properties window holds the panel, which targets the single selected line.
        assertEquals("true true", results.get("one"));
        assertEquals("MultiSelection 2", results.get("two"));
        assertEquals("true", results.get("left"));
    }
}
