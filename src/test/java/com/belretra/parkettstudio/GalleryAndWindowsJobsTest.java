/*
 * Runs the client's gallery, window, update, flat import and 3D view jobs end to end and checks
 * the string values each job reports or the files it leaves behind. Before each test,
 * copyConfiguration builds a fresh working folder holding the client's config files, the help
 * panel and x3d folders and two blank JPEGs in cache. Each test then starts one named job with its
 * arguments through job() and compares the returned map entries with exact strings. Those strings
 * follow the child's formatting, so changing how the child formats its results means changing
 * these assertions too. The tests share only the rule and the dir and output fields, and these are
 * reset before every test, so the tests do not depend on their order.
 */
package com.belretra.parkettstudio;

import com.belretra.util.ChildJob;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The gallery and window jobs of the Parkettstudio client, each run behind the licence check in a
 * child JVM (GalleryAndWindowsChild) in a folder with a copy of config/, the 3D view's icons, its
 * start scene and models (x3d/) and the pictures of the image cache.
 */
public class GalleryAndWindowsJobsTest {
    /**
     * JUnit creates a fresh root before each test and deletes it afterwards, so files written by
     * one job never reach the next test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Working folder of the child job, created as "app" under the rule's root. The tests look for
     * results of relative paths given to a job, such as copy.jpg or gallery/room1.xml, inside this
     * folder.
     */
    private File dir;

    /**
     * Output text of the most recent job, replaced by each call to job().
     */
    private String output;

    @Before
    public void copyConfiguration() throws IOException {
        // newFolder throws if "app" already exists, which cannot happen because the rule's root is
        // new for every test.
        dir = folder.newFolder("app");
        new File(dir, "config").mkdir();
        // The source folders are resolved against the test JVM's working directory, so the tests
        // must run from the project root. If the folder is missing, listFiles returns null and
        // this loop throws NullPointerException.
        for (File file : new File("config").listFiles()) {
            // Only the client's own configuration files are copied. Other files in config/ stay
            // behind.
            if (file.getName().startsWith("ParkettstudioClient.")) {
                Files.copy(file.toPath(), new File(dir, "config/" + file.getName()).toPath());
            }
        }
        // The loop variable is named folder, which hides the TemporaryFolder field inside this
        // loop. Here it is the relative source path, reused as the target path under dir.
        for (String folder : new String[] {"media/helppanel", "x3d"}) {
            new File(dir, folder).mkdirs();
            // Only the entries at the top level are copied. Files.copy turns a subdirectory into
            // an empty directory and does not copy its contents.
            for (File file : new File(folder).listFiles()) {
                Files.copy(file.toPath(), new File(dir, folder + "/" + file.getName()).toPath());
            }
        }
        new File(dir, "cache").mkdir();
        // The two cache pictures have different sizes, 40x30 and 20x10, so the tests can tell them
        // apart. The save test expects a width of 40, so a.jpg is the picture shown first, and the
        // refresh test expects b.jpg to remain.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpeg", new File(dir, "cache/a.jpg"));
        ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "jpeg", new File(dir, "cache/b.jpg"));
    }

    /** Runs the job in the folder and returns its "result" values. */
    private Map<String, String> job(String... args) throws Exception {
        // The results file out.txt lies in the rule's root beside app, not inside dir.
        ChildJob job = ChildJob.run(dir, new File(folder.getRoot(), "out.txt"), 0, GalleryAndWindowsChild.class.getName(), args);
        output = job.output;
        return job.results;
    }

    @Test
    public void shownPictureIsSavedAsAFile() throws Exception {
        // The target is given without an extension, yet the test reads copy.jpg. An error value of
        // "[]" means an empty list of reported errors.
        Map<String, String> results = job("save", "copy");
        assertEquals("[]", results.get("error"));
        assertEquals(40, ImageIO.read(new File(dir, "copy.jpg")).getWidth());
    }

    @Test
    public void savingIntoAFolderThatCannotBeWrittenIsReported() throws Exception {
        // cache/a.jpg is a file, so no folder can be created under it. The expected message
        // contains the canonical absolute path of the target.
        Map<String, String> results = job("save", "cache/a.jpg/copy.jpg");
        assertEquals("[The picture could not be saved as " + new File(dir, "cache/a.jpg/copy.jpg").getCanonicalPath() + ".]",
            results.get("error"));
    }

    @Test
    public void browsedPictureIsShownAtTheGalleryPicturesSizeAndOneThatCannotBeReadClearsIt() throws Exception {
        ImageIO.write(new BufferedImage(80, 90, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "photo.png"));
        Files.write(new File(dir, "broken.png").toPath(), "no picture".getBytes(StandardCharsets.UTF_8));
        // photo.png, at 80x90, is reported as 40x30, the same size as the cached a.jpg. The
        // unreadable broken.png clears the picture to "none", and the folder remembered for
        // browsing is dir itself.
        Map<String, String> results = job("browse", "photo.png,broken.png");
        assertEquals("Own picture 2 40x30", results.get("photo.png"));
        assertEquals("Own picture 2 none", results.get("broken.png"));
        assertEquals(dir.getCanonicalPath(), new File(results.get("remembered")).getCanonicalPath());
    }

    @Test
    public void editGalleryAnsweredNoReplacesTheConstructionByTheSelectedInteriorItem() throws Exception {
        Map<String, String> results = job("editGallery", "No");
        assertEquals("[The project has unsaved changes. Save them?]", results.get("asked"));
        // Answering No skips saving, and the project's wall is replaced by a construction that
        // refers to oak1.
        assertEquals("construction true <eroom> <construction item=\"oak1\"></construction> </eroom>", results.get("project"));
    }

    @Test
    public void editGalleryCancelledAtTheQuestionKeepsTheProject() throws Exception {
        // After Cancel the project still holds its original wall and no construction.
        assertEquals(" true <eroom> <wall></wall> </eroom>", job("editGallery", "Cancel").get("project"));
    }

    @Test
    public void editGalleryOkSavesTheCatalogueAndTheGalleryTreeShowsTheNewCategory() throws Exception {
        assertEquals("[interior, New category] true", job("newCategory").get("tree"));
    }

    @Test
    public void installationOfAnItemSelectedInTheTreeIsLaidWithItsPatternAndBoardAndImported() throws Exception {
        Map<String, String> results = job("treeInstallation");
        String[] bars = results.get("bars").split(" ");
        // The first value of bars must be above 10, and the second must differ from ffffffff.
        assertTrue(results.get("bars"), Integer.parseInt(bars[0]) > 10);
        assertFalse(results.get("bars"), bars[1].equals("ffffffff"));
        // File.separator keeps the expected path right on both Windows and Unix path separators.
        assertEquals("[gallery" + File.separator + "room1.xml]", results.get("installations"));
        String saved = new String(Files.readAllBytes(new File(dir, "gallery/room1.xml").toPath()), StandardCharsets.UTF_8);
        // The saved installation must name both the pattern regular_1_2 and the oak board.
        assertTrue(saved, saved.contains("regular_1_2") && saved.contains("oak"));
    }

    @Test
    public void editedInstallationIsImportedIntoTheGallery() throws Exception {
        Map<String, String> results = job("installation", "room1");
        assertEquals("[gallery" + File.separator + "room1.xml] false", results.get("installations"));
        assertTrue(new String(Files.readAllBytes(new File(dir, "gallery/room1.xml").toPath()), StandardCharsets.UTF_8).contains("regular_1_2"));
        assertTrue(new File(dir, "interiorcatalog.xml.gz").exists());
    }

    @Test
    public void withoutAnInstallationTheInstallationDialogDoesNotOpen() throws Exception {
        // Without an installation name the list stays empty, and no gallery folder is created
        // under dir.
        assertEquals("[] false", job("installation").get("installations"));
        assertFalse(new File(dir, "gallery").exists());
    }

    @Test
    public void importedItemIsSelectedInTheGalleryAndItsCatalogueSaved() throws Exception {
        assertEquals("interior oak1 true", job("importItem").get("selected"));
    }

    @Test
    public void maximizeWorkspaceGivesThePictureItsWidthAndNeverMovesRight() throws Exception {
        String[] moved = job("maximize", "900").get("divider").split(" ");
        // The divider must end at the third value minus 300 minus the fifth value. For example, a
        // third value of 1000 and a fifth of 20 require 680.
        assertEquals(Integer.parseInt(moved[2]) - 300 - Integer.parseInt(moved[4]), Integer.parseInt(moved[0]));
        // Asked for 100, the divider stays at 100 rather than moving right to make room.
        assertEquals("100", job("maximize", "100").get("divider").split(" ")[0]);
    }

    @Test
    public void refreshDeletesTheShownPictureWithItsRelatedFileAndReloads() throws Exception {
        // An empty a.rib beside a.jpg is the related file that refresh must delete together with
        // the shown picture.
        Files.write(new File(dir, "cache/a.rib").toPath(), new byte[0]);
        Map<String, String> results = job("refresh");
        assertEquals("true", results.get("shown"));
        // Only b.jpg is left, and the other two values of the "left" entry are 1 and false.
        assertEquals("[b.jpg] 1 false", results.get("left"));
    }

    @Test
    public void printingThePictureFillsTheGalleryReportAndAsksForAPdfReaderWhereNoneIsFound() throws Exception {
        new File(dir, "report").mkdir();
        // The gallery report template is copied here because copyConfiguration does not copy
        // report/.
        Files.copy(new File("report/gallery.jrxml").toPath(), new File(dir, "report/gallery.jrxml").toPath());
        Map<String, String> results = job("print");
        assertEquals("1 true", results.get("pdf"));
        assertEquals("true", results.get("compiled"));
    }

    @Test
    public void theOnlineUpdateSaysWhenItsServerCanNotBeReached() throws Exception {
        String said = job("update").get("said");
        // The port of the unreachable server varies between runs, so only the start of the message
        // is compared.
        assertTrue(said, said.startsWith("1 [updates.xml could not be fetched from localhost:"));
    }

    @Test
    public void anUpdateListThatNamesNoNewerVersionIsReportedAsNoUpdate() throws Exception {
        // One entry ends at 1.0 and the other starts at 1.1. The job must answer with exactly one
        // message saying that no newer version exists.
        String list = "<updates><update from=\"0.9\" to=\"1.0\"><file name=\"setup.exe\"/></update>"
            + "<update from=\"1.1\" to=\"1.2\"><file name=\"later.exe\"/></update></updates>";
        assertEquals("1 [No newer version was found.]", job("update", list).get("said"));
    }

    @Test
    public void closingTheQuestionWhetherToInstallANewerVersionFetchesNothing() throws Exception {
        String list = "<updates><update from=\"1.0\" to=\"1.1\"><file name=\"setup.exe\"/></update></updates>";
        // Closing the question means only the update list is fetched, and setup.exe is never
        // requested.
        assertEquals("[/update/updates.xml]", job("updateClosed", list).get("fetched"));
    }

    @Test
    public void theConstructionLayoutsMaximiseAndResetArrangeTheRoomWindows() throws Exception {
        Map<String, String> results = job("layouts");
        // the windows lie below the menu bar and tool bar
        String[] top = results.get("top").split(" ");
        assertEquals(top[1], top[0]);
        assertTrue(Integer.parseInt(top[0]) > 0);
        // 2D, 3D, properties, palette: x y width height over the 1000 x 600 main frame below them
        assertEquals("[0 60 500 540, 500 60 500 360, 500 420 500 180, 0 0 1000 60]", results.get("layout1"));
        assertEquals("[500 60 500 360, 0 60 500 540, 500 420 500 180, 0 0 1000 60]", results.get("layout2"));
        assertEquals("[0 60 700 270, 0 330 700 270, 700 60 300 540, 0 0 1000 60]", results.get("layout3"));
        // Layout4 narrows the 2D window to 350 and moves the properties window into the top row at
        // x 700, beside a 700-wide palette.
        assertEquals("[0 60 350 540, 350 60 650 540, 700 0 300 60, 0 0 700 60]", results.get("layout4"));
        // the Window menu shows in the construction perspective, the Gallery menu hides
        assertEquals("true false", results.get("menus"));
        // Maximizing gives the 3D window the whole 1000 x 600 frame while the other windows keep
        // their layout4 bounds, and the button then reads Restore 3D view.
        assertEquals("[0 60 350 540, 0 0 1000 600, 700 0 300 60, 0 0 700 60] Restore 3D view", results.get("maximized"));
        // Restoring brings back exactly the layout4 bounds and the Maximize label.
        assertEquals(results.get("layout4") + " Maximize 3D view", results.get("restored"));
        // the windows, opened anew, go back into the layout chosen
        assertEquals(results.get("layout4"), results.get("reset"));
    }

    /** Copies the walls' textures, which each wall lists. */
    private void copyWallTextures() throws IOException {
        // Only blank.gif is copied for each of the three wall kinds.
        for (String kind : new String[] {"clinker", "finery", "wallpaper"}) {
            new File(dir, "media/wall/" + kind).mkdirs();
            Files.copy(new File("media/wall/" + kind + "/blank.gif").toPath(), new File(dir, "media/wall/" + kind + "/blank.gif").toPath());
        }
    }

    @Test
    public void importingAFlatMeasurementFileFromTheMenuAddsItsWalls() throws Exception {
        copyWallTextures();
        // A 5 by 4 room given by four corner points, with one door on edge 1, must yield four
        // walls, then the floor, then the door.
        Files.write(new File(dir, "flat.xml").toPath(), ("<flat><room points=\"0,0 5,0 5,4 0,4\" height=\"2.6\">"
            + "<door edge=\"1\" x=\"0.5\" width=\"0.9\" height=\"2\"/></room></flat>").getBytes("UTF-8"));
        Map<String, String> results = job("importFlat", "flat.xml");
        assertEquals("[Wall, Wall, Wall, Wall, Floor, Door]", results.get("objects"));
        assertEquals("[]", results.get("error"));
    }

    @Test
    public void aMeasurementFileWithoutPointsAddsNothingAndOneThatIsNoFlatFileIsRefused() throws Exception {
        // A room with no points yields no objects. It produces no error either, because the test
        // checks only the objects.
        Files.write(new File(dir, "empty.xml").toPath(), "<flat><room height=\"2.6\"/></flat>".getBytes("UTF-8"));
        assertEquals("[]", job("importFlat", "empty.xml").get("objects"));
        Files.write(new File(dir, "other.xml").toPath(), "<eroom/>".getBytes("UTF-8"));
        Map<String, String> results = job("importFlat", "other.xml");
        assertEquals("[]", results.get("objects"));
        // A root element other than flat is refused with this message, naming the file as it was
        // given.
        assertEquals("[other.xml is no flat measurement file.]", results.get("error"));
    }

    @Test
    public void thePaletteWindowOpensWithTheRoomCommands() throws Exception {
        assertEquals("true Palette true", job("palette").get("palette"));
    }

    @Test
    public void roomWindowsOpenWithTheClientsViews() throws Exception {
        Map<String, String> results = job("windows");
        assertEquals("Floor plan true true true", results.get("2d"));
        assertEquals("3D view true true", results.get("3d"));
        assertEquals("Properties true true", results.get("properties"));
    }

    @Test
    public void theThreeDWindowShowsTheBrowserWhoseCameraMovesToStoredViews() throws Exception {
        // a room from (4, 1) to (9, 5) beside the start view, its walls 2.6 m high
        copyWallTextures();
        // Four corner points, 5 by 4, with walls 2.6 high.
        Files.write(new File(dir, "flat.xml").toPath(), "<flat><room points=\"4,1 9,1 9,5 4,5\" height=\"2.6\"/></flat>".getBytes("UTF-8"));
        Map<String, String> results = job("view3d", "flat.xml");
        assertEquals("3D view true true X3DHelpPanel true", results.get("3d"));
        assertEquals("true", results.get("missed"));
        // The camera moves to 6.0, 1.0, 10.0, and the second part of the value gives the x offset
        // of 3.0 reported for the move.
        assertEquals("[6.0, 1.0, 10.0] Vector3f: x=3.0 y=0.0 z=0.0", results.get("moved"));
        // the far wall straight ahead: the near one, between the camera and the room, is hidden
        assertEquals("Wall 4.0 1.0", results.get("picked"));
        // Going back returns the camera to the start scene's viewpoint, the same value the views
        // test reads as its start.
        assertEquals("[2.5, 1.6, 10.0]", results.get("back"));
    }

    @Test
    public void aStartSceneThatCannotBeReadIsReportedAndAddsNoNodes() throws Exception {
        // the viewpoint's type misspelt, after a root and a background that could be read
        Files.write(new File(dir, "x3d/start.wrl").toPath(), ("#VRML V2.0 utf8\nDEF X3DRoot Group { children [ ] }\n"
            + "DEF X3DBackground Background { skyColor 0 0 1 }\nDEF X3DView Viewpont { }\n").getBytes("UTF-8"));
        // Once one node fails, all three are reported as null, even the root and background that
        // could be read.
        assertEquals("[null, null, null] [X3DControl: at least one of the nodes 'X3DRoot', 'X3DBackground' or 'X3DView' was not found "
            + "in startfile! 3D View is not initialized.]", job("brokenScene").get("scene"));
    }

    @Test
    public void theCurrentViewIsStoredRestoredAfterTheCameraMovedRenamedAndDeleted() throws Exception {
        Map<String, String> results = job("views");
        // the start scene's viewpoint
        assertEquals("[2.5, 1.6, 10.0]", results.get("start"));
        // the view the plan's cursor moved the camera to
        assertFalse(results.get("moved").startsWith(results.get("start")));
        // The view restored from the window matches the position the cursor moved the camera to.
        assertEquals("window " + results.get("moved"), results.get("restored"));
        assertEquals("[Start view, balcony]", results.get("renamed"));
        // Deleting the renamed view leaves only the start view, and the trailing value is 0.
        assertEquals("[Start view] 0", results.get("deleted"));
    }

    @Test
    public void theBatchRenderOfTheGalleryMenuRendersTheFloorProductThroughThe3DViewAndClosesItsDialog() throws Exception {
        // The render writes cache/gallery.jpg, and the empty list at the end of the value shows
        // that nothing was left open or reported.
        assertEquals("cache/gallery.jpg true []", job("render").get("cached"));
    }

    @Test
    public void whereSetup3DSelectsTheJava3DBrowserTheStartReachesJava3DsMissingNativePart() throws Exception {
        // The start must fail with UnsatisfiedLinkError raised from java.lang.ClassLoader,
        // followed by a true flag.
        assertEquals("UnsatisfiedLinkError java.lang.ClassLoader true", job("java3d").get("start"));
    }
}
