/*
 * Runs the client's actions end to end, one named job of ClientActionsChild per call, and checks
 * the string results each job reports in a map along with the files it leaves in its folder.
 * Before every test, copyProgramFiles builds a fresh copy of the program's resources, so no test
 * sees files from another test. The write and read helpers use the same relative names that are
 * passed to the jobs as arguments, which lets a test seed a project or script and later inspect
 * what the job wrote. A test that calls job twice runs two child JVMs over the same folder, so the
 * second run sees what the first left behind.
 */
package com.belretra.parkettstudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belretra.util.ChildJob;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The client's own actions: open, save, save as, exit, about, the retargeted undo, redo and delete,
 * the favourites' editing, customers, waste and the room windows; the room's floor regions;
 * its walls, doors, windows and niches; their 2D and 3D views; the commands of its
 * command panel.
 * Each job runs behind the licence check in a child JVM (ClientActionsChild) in a folder with a copy
 * of the client's config/, media/, sql/, x3d/ and catalogue.
 */
public class ClientActionsJobsTest {
    /**
     * JUnit creates this root before each test and deletes it afterwards, so both the copied
     * program folder and out.txt last for a single test only.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * This is the child's folder and the root of every relative name used by write, read and the
     * job arguments. copyProgramFiles sets it anew before each test.
     */
    private File dir;

    @Before
    public void copyProgramFiles() throws IOException {
        // The copy goes into a subfolder, so out.txt, which sits in the root, stays outside the
        // folder the child works in.
        dir = folder.newFolder("app");
        // Paths.get resolves these names against the test JVM's current folder, so the tests only
        // find them when run from the program's root. If any entry is missing, Files.walk throws
        // and every test fails in setup. catalog.xml.gz is a plain file, so walking it yields just
        // that one path.
        for (String name : new String[] {"config", "media", "sql", "doc", "x3d", "report", "catalog.xml.gz"}) {
            // The try-with-resources block closes the directory handles that the walk keeps open.
            // Files.walk lists each directory before its contents, so each directory is created in
            // the copy before the files under it are copied.
            try (Stream<Path> paths = Files.walk(Paths.get(name))) {
                // Casting the method reference to Iterable lets a plain for-each loop run over the
                // stream, so the checked IOException from Files.copy can propagate; a lambda
                // passed to forEach could not throw it.
                for (Path p : (Iterable<Path>) paths::iterator) {
                    // Every path outside config/ is copied. Inside config/, only files named
                    // ParkettstudioClient.* and distributors.xml are kept; for example
                    // config/distributors.xml is copied and config/other.xml is not. The bare path
                    // "config" does not start with "config/", so the folder itself is created to
                    // hold the kept files.
                    if (!p.toString().startsWith("config/") || p.getFileName().toString().startsWith("ParkettstudioClient.")
                        || p.getFileName().toString().equals("distributors.xml")) {
                        // Copying a directory creates it empty at the target, and resolving the
                        // relative path keeps the same layout under dir. Without options,
                        // Files.copy refuses an existing target, which cannot occur in the fresh
                        // folder.
                        Files.copy(p, dir.toPath().resolve(p.toString()));
                    }
                }
            }
        }
    }

    /**
     * Starts a new child JVM for each call and returns its results map. Looking up a key the job
     * never reported gives null, which exitWithUnsavedChangesSavesThemAndEnds expects for "open".
     */
    private Map<String, String> job(String... args) throws Exception {
        return ChildJob.run(dir, new File(folder.getRoot(), "out.txt"), 0, ClientActionsChild.class.getName(), args).results;
    }

    /**
     * Files.write does not create missing folders, so the parent (for example favorites/) is
     * created first. Writing replaces any existing file, and the text is stored as UTF-8.
     */
    private void write(String name, String text) throws IOException {
        new File(dir, name).getParentFile().mkdirs();
        Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Throws NoSuchFileException when the file is absent, so a test that reads a file also fails
     * if the job never wrote it.
     */
    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void openReadsTheChosenProject() throws Exception {
        // The reported project is the file's name without .xml followed by a number; here the
        // number matches the two <wall/> elements.
        write("kitchen.xml", "<eroom><wall/><wall/></eroom>");
        assertEquals("kitchen 2", job("open", "kitchen.xml").get("project"));
    }

    @Test
    public void aProjectOfAnOlderVersionIsOpenedAsTheCurrentVersion() throws Exception {
        write("old.xml", "<eroom version=\"1.0\"><wall/></eroom>");
        Map<String, String> results = job("open", "old.xml");
        assertEquals("old 1", results.get("project"));
        // The file declares 1.0, yet the opened project reports 1.1.
        assertEquals("1.1", results.get("version"));
    }

    @Test
    public void aBrokenProjectIsReportedWithWhatCouldNotBeRead() throws Exception {
        // The <wall> element is never closed, which makes the XML malformed.
        write("broken.xml", "<eroom><wall></eroom>");
        String error = job("open", "broken.xml").get("error");
        // The error takes the form of a count followed by bracketed messages, the same shape as
        // the literal reports further down. The whole document sits on one line, so the parser
        // reports lineNumber 1.
        assertTrue(error, error.startsWith("1 [") && error.contains("lineNumber: 1") && error.contains("wall"));
    }

    @Test
    public void aWizardRoomAndAnImportedOneWithADoorAndAWindowAreExportedFromThe3DViewAndAWallFollowsItsEndDragged() throws Exception {
        // The room spans x 10 to 15 and y 0 to 4 at a height of 2.6, with a door on edge 1 and a
        // window on edge 2.
        write("flat.xml", "<flat><room points=\"10,0 15,0 15,4 10,4\" height=\"2.6\"><door edge=\"1\" x=\"0.5\" width=\"0.9\" height=\"2\"/>"
            + "<window edge=\"2\" x=\"1\" y=\"1\" width=\"1.2\" height=\"1\"/></room></flat>");
        Map<String, String> results = job("room3d");
        String wrl = results.get("wrl");
        // In the reported text, '|' separates the VRML lines.
        assertTrue(wrl, wrl.startsWith("#VRML V2.0 utf8|DEF X3DRoot Group|"));
        // the eight walls, each its outline raised to its height: bottom, top and four sides
        assertEquals(wrl, 8, wrl.split("coordIndex \\[ 3 2 1 0 -1 4 5 6 7 -1 0 1 5 4 -1 1 2 6 5 -1 2 3 7 6 -1 3 0 4 7 -1 \\]").length - 1);
        // The first wall's outline in local coordinates: an inner edge from 0 to 5 (15 − 10), and
        // an outer edge 0.2 further out that runs from −0.2 to 5.2, so both ends are stretched by
        // the 0.2 depth. The same four points are then repeated at y = 2.6, the room height from
        // flat.xml.
        assertTrue(wrl, wrl.contains("point [ 0.0 0.0 0.0, -0.2 0.0 -0.2, 5.2 0.0 -0.2, 5.0 0.0 0.0, 0.0 2.6 0.0, -0.2 2.6 -0.2, 5.2 2.6 -0.2, 5.0 2.6 0.0, ]"));
        // the door and the window below their wall, fitted into its depth
        assertTrue(wrl, wrl.contains("DEF Door Transform|\t\t{|\t\t\tcenter 0.0 0.0 0.0|\t\t\trotation 0.0 1.0 0.0 0.0|\t\t\tscale 0.9 2.0 0.2|"));
        // The window scales to 1.2 by 1 from flat.xml and takes the same 0.2 depth.
        assertTrue(wrl, wrl.contains("DEF Window Transform|\t\t{|\t\t\tcenter 0.0 0.0 0.0|\t\t\trotation 0.0 0.0 1.0 0.0|\t\t\tscale 1.2 1.0 0.2|"));
        // The background and the viewpoint are matched as whole literals, tabs and digits
        // included, so any change to their formatting fails the test.
        assertTrue(wrl, wrl.contains("DEF X3DBackground Background|{|\tbackUrl [ ]|\tskyColor 0.7019608 0.8 1.0|}|"));
        assertTrue(wrl, wrl.contains("DEF X3DView Viewpoint|{|\tfieldOfView 0.785398|\torientation 0.0 1.0 0.0 0.0|"
            + "\tposition 2.5 1.6 10.0|\tdescription \"Start\"|}|"));
        // the wall from (10, 0) to (15, 0), its start dragged to (9, 0)
        assertEquals("10.0 5.0", results.get("before"));
        assertEquals("9.0 6.0", results.get("after"));
    }

    @Test
    public void aRoomOfTheWizardReplacesAnImportedOneWhoseDoorIsSelectedAndOpenWorksAfterwards() throws Exception {
        // The imported room in flat.xml has one door.
        write("flat.xml", "<flat><room points=\"0,0 5,0 5,4 0,4\"><door edge=\"1\" x=\"0.5\" width=\"0.9\" height=\"2\"/></room></flat>");
        write("kitchen.xml", "<eroom><wall/><wall/></eroom>");
        Map<String, String> results = job("doorWizard");
        assertEquals("Door", results.get("selected"));
        assertEquals("5 0", results.get("room"));
        // Opening kitchen.xml after the replacement reports the same "kitchen 2" as
        // openReadsTheChosenProject.
        assertEquals("kitchen 2", results.get("opened"));
    }

    @Test
    public void theWizardRoomsCameraFollowsThePlansCursorHidingTheWallInFrontAndAStoredViewKeepsTheRoomMenus() throws Exception {
        Map<String, String> results = job("camera");
        // the viewpoint stands at eye height where the walking cursor trails the mouse, 30 pixels short
        // of the plan's point (0, 2.8), below the room, and looks up the plan (-z) at it
        String[] viewpoint = results.get("viewpoint").split("\\|");
        // Index 3 is the orientation line, because index 0 holds the Viewpoint header, 1 the '{'
        // and 2 the fieldOfView.
        assertTrue(viewpoint[3], viewpoint[3].startsWith("\torientation 0.0 -1.0 0.0 0.1"));
        // Splitting "\tposition x y z" on spaces yields the keyword at 0 and x, y, z at 1 to 3, so
        // position[2] is the height.
        String[] position = viewpoint[4].split(" ");
        assertEquals("1.6", position[2]);
        // The plan distance from the point (0, 2.8) is hypot(x, z − 2.8) in metres, and
        // multiplying by the reported pixels per metre must give 30 within 1.5. For example, at 50
        // pixels per metre, x = 0 and z = 3.4 give 0.6 × 50 = 30.
        assertEquals(30, Math.hypot(Double.parseDouble(position[1]), Double.parseDouble(position[3]) - 2.8)
            * Double.parseDouble(results.get("scale")), 1.5);
        // the wall between the camera and the room is hidden, shown again once the camera looks left
        assertEquals("[1.5 -2.5 -1.5 -2.5, -1.5 -2.5 -1.5 2.5, 1.5 2.5 1.5 -2.5]", results.get("walls"));
        // Looking left, the y = 2.5 wall comes back and the x = 1.5 wall drops out.
        assertEquals("[1.5 -2.5 -1.5 -2.5, -1.5 -2.5 -1.5 2.5, -1.5 2.5 1.5 2.5]", results.get("left"));
        // a view stored keeps the room's menus
        assertEquals("[File, Edit, Room templates, Window, View, Extras, Help]", results.get("menus"));
    }

    @Test
    public void openingAFileThatIsNoProjectOrOfAnUnknownVersionIsReportedAndKeepsTheProject() throws Exception {
        write("notes.xml", "<notes/>");
        write("new.xml", "<eroom version=\"2.0\"/>");
        // One file is not a project, and the other declares a version newer than 1.1.
        String[][] reports = {{"notes.xml", "The file notes.xml could not be opened as a project."},
            {"new.xml", "The file new.xml has the version 2.0, which is newer than this program. Please update the program."}};
        for (String[] report : reports) {
            Map<String, String> results = job("open", report[0]);
            // Both failures leave the state as "null 0": no name and a count of 0.
            assertEquals("null 0", results.get("project"));
            assertEquals("1 [" + report[1] + "]", results.get("error"));
        }
    }

    @Test
    public void saveAsWritesTheChosenFileAndSaveWritesItAgain() throws Exception {
        // A single job saves as saved.xml and then saves again.
        Map<String, String> results = job("save");
        assertEquals("saved false", results.get("saveAs"));
        // Reopening saved.xml gives its name and the 2 of its walls.
        assertEquals("saved 2", results.get("opened"));
        // The file's text must hold a wall element, so the save wrote the room itself and not an
        // empty project.
        assertTrue(read("saved.xml"), read("saved.xml").contains("<wall"));
    }

    @Test
    public void saveAsOntoAnExistingFileAsksAndNoKeepsItWhileYesOverwritesIt() throws Exception {
        // old.xml starts without any wall, so the later "<wall" check can only pass if the file
        // was replaced.
        write("old.xml", "<eroom/>");
        Map<String, String> results = job("saveOver");
        // The prompt comes first, then the job's own figures for the refusing case.
        assertEquals("[The file old.xml already exists. Replace it?] 8 true 8 true", results.get("no"));
        // After the answer Yes, the project takes the name of the replaced file.
        assertEquals("[The file old.xml already exists. Replace it?] old", results.get("yes"));
        assertTrue(read("old.xml"), read("old.xml").contains("<wall"));
    }

    @Test
    public void exitWithUnsavedChangesSavesThemAndEnds() throws Exception {
        // The answer "Yes" given to the unsaved-changes question is passed to the job as its
        // argument.
        Map<String, String> results = job("exit", "Yes");
        assertEquals(null, results.get("open"));
        assertTrue(read("exit.xml"), read("exit.xml").contains("<wall"));
    }

    @Test
    public void exitWithUnsavedChangesCancelledKeepsTheClientOpen() throws Exception {
        // The answer "Cancel" keeps the client open and leaves exit.xml unwritten.
        Map<String, String> results = job("exit", "Cancel");
        assertEquals("1 [The project has unsaved changes. Save them?]", results.get("asked"));
        assertEquals("true", results.get("open"));
        assertFalse(new File(dir, "exit.xml").exists());
    }

    @Test
    public void aboutShowsTheProgramTheRequestCodeAndTheLicence() throws Exception {
        // The request code must reappear exactly as it was written here.
        write("licenseRequest.dat", "+2-4711-0815");
        Map<String, String> results = job("about");
        assertEquals("Program: Parkettstudio|Version: 1.0|Request code: +2-4711-0815|Licence number: not registered|",
            results.get("about"));
        // the text has the height its lines need
        String[] height = results.get("aboutHeight").split(" ");
        // Both reported heights must match, so the text area is neither clipped nor padded.
        assertEquals(height[1], height[0]);
    }

    @Test
    public void undoRedoAndDeleteOfTheMenuFollowTheirTargets() throws Exception {
        Map<String, String> results = job("retarget");
        // Each result lists the labels of Undo, Redo and Delete followed by their enabled flags.
        // After an edit, only Undo is enabled, and it is labelled after the wall.
        assertEquals("[Undo wall, Redo, Delete] [true, false, false]", results.get("edited"));
        assertEquals("true [Undo, Redo wall, Delete] [false, true, false]", results.get("undone"));
        assertEquals("false [Undo wall, Redo, Delete] [true, false, false]", results.get("redone"));
        // Delete is enabled and labelled "Delete wall" only while the wall is selected, as the
        // trailing [wall] shows.
        assertEquals("[Undo wall, Redo, Delete wall] [true, false, true] [wall]", results.get("delete"));
        // With no view to target, Delete falls back to disabled.
        assertEquals("[Undo wall, Redo, Delete] [true, false, false]", results.get("noView"));
    }

    @Test
    public void editFavoritesRenamesAndDeletesEntries() throws Exception {
        write("favorites/a.xml", "<eroom/>");
        write("favorites/b.xml", "<eroom/>");
        // The single argument "a c" leaves only c listed: a is renamed to c, and b disappears.
        assertEquals("[c]", job("editFavorites", "a c").get("favorites"));
        assertTrue(new File(dir, "favorites/c.xml").exists());
    }

    @Test
    public void renameToAFavoriteThatExistsKeepsBoth() throws Exception {
        write("favorites/a.xml", "<eroom><wall/></eroom>");
        write("favorites/b.xml", "<eroom/>");
        write("favorites/c.xml", "<eroom/>");
        // The name c is already taken, so a keeps its name and both files remain, while b still
        // disappears.
        assertEquals("[a, c]", job("editFavorites", "a c").get("favorites"));
        // The contents show that neither file overwrote the other.
        assertEquals("<eroom><wall/></eroom>", read("favorites/a.xml"));
        assertEquals("<eroom/>", read("favorites/c.xml"));
    }

    @Test
    public void customersShowsTheQuoteManagerOnTheClientsDatabase() throws Exception {
        assertEquals("1 Berg", job("customers").get("customers"));
        // The job creates the database folder inside the copy.
        assertTrue(new File(dir, "database").isDirectory());
    }

    @Test
    public void calculateWasteShowsTheWasteOfTheSelectedFloorRegions() throws Exception {
        Map<String, String> results = job("waste");
        // With no floor region selected, the job asks for a selection instead of calculating.
        assertEquals("1 [Select the floor regions whose waste is to be calculated.]", results.get("none"));
        // The digits match 22.0 / 20.0 − 1 in double arithmetic, whereas (22.0 − 20.0) / 20.0
        // would print 0.1. Any change to how waste is computed can therefore alter the last digits
        // and fail this literal.
        assertEquals("[Floor region=Kitchen, Perimeter=18.0, Installable area=20.0, Installed area=22.0, Waste=0.10000000000000009]",
            results.get("waste"));
    }

    @Test
    public void theOfferOfARoomWithTwoFloorRegionsIsStoredAndListed() throws Exception {
        Map<String, String> results = job("offer");
        // a section a region; the pieces laid (cut ones whole: 3.02 and 0.96 qm) rounded up to whole
        // packing units; the product without a price costs nothing
        assertEquals("[<b>Kitchen</b> P1 4.00 qm 20.00 80.00, <b>Hall</b> P2 1.00 qm 0 0.00]", results.get("offer"));
        // its price (subtotal and grand total) is the sum of its lines
        assertEquals("80.00 80.00", results.get("total"));
        assertEquals("1", results.get("listed"));
    }

    @Test
    public void anOfferOfTheRoomIsMadeForTheCustomerAndSalesRepresentativePickedAndListedWithItsTotal() throws Exception {
        Map<String, String> results = job("quotesOffer");
        // No offer exists until one is made.
        assertEquals("0", results.get("canceled"));
        // the herringbone's 4.00 and 3.00 qm of oak at 45.50, the 1/2 bond's 4.00 qm of ash at 38.90
        assertEquals("Berg, |Kern, |474.10; customers 1", results.get("listed"));
    }

    @Test
    public void openInTheQuoteManagerLoadsTheProjectSavedWithTheOffer() throws Exception {
        Map<String, String> results = job("quotesOffer", "open");
        assertEquals("0", results.get("before"));
        // The offer number has four digits, then "-0001", followed by the opened project's 2.
        assertTrue(results.get("opened"), results.get("opened").matches("\\d{4}-0001 2"));
    }

    @Test
    public void pdfInTheQuoteManagerOpensTheOffersPdfWithItsLinesAndTotal() throws Exception {
        // The shell script records its first argument in shown.txt inside the copy.
        write("reader.sh", "#!/bin/sh\necho \"$1\" > shown.txt\n");
        new File(dir, "reader.sh").setExecutable(true);
        String shown = job("quotesOffer", "pdf").get("shown");
        // The PDF sits under offers/ and is named after the offer number.
        assertTrue(shown, shown.matches("offers/\\d{4}-0001\\.pdf"));
        byte[] pdf = Files.readAllBytes(new File(dir, shown).toPath());
        // ISO-8859-1 maps each byte to exactly one char, so the indexes found in raw are also byte
        // offsets into pdf.
        String raw = new String(pdf, StandardCharsets.ISO_8859_1);
        // the page's text is the first, deflated stream
        int start = raw.indexOf("stream") + 7;
        // InflaterInputStream reads zlib data and stops at the end of the deflate data, so any
        // line-end bytes just before endstream are left unread.
        String text = new String(new java.util.zip.InflaterInputStream(new java.io.ByteArrayInputStream(pdf, start,
            raw.indexOf("endstream") - start)).readAllBytes(), StandardCharsets.ISO_8859_1);
        // a section a region, named by its id, with its lines; the total
        for (String line : new String[] {"Berg", "Floor region 7", "P-OAK Oak P-OAK", "4.00", "45.50", "182.00", "3.00", "136.50",
            "Floor region 9", "P-ASH Oak P-ASH", "38.90", "155.60", "474.10"}) {
            // Each expected string must appear as a PDF string operand drawn by Tj, for example
            // "(182.00)Tj".
            assertTrue(text, text.contains("(" + line + ")Tj"));
        }
    }

    @Test
    public void aCustomerIsAddedAndEditedInItsDialogWhichRefusesAnEmptyLastName() throws Exception {
        // The literal covers the dialog's refusal of an empty last name and the saved entry.
        assertEquals("[true true false, true, 1 Anna Berg Fulda]", job("quotesCustomer").get("customer"));
    }

    @Test
    public void theExitClosesTheQuoteDatabaseAndTheNextStartListsTheQuotesAndCustomers() throws Exception {
        // The first child exits through the client, and the second starts fresh over the same
        // folder, so the listing has to come from the stored database.
        job("quotesOffer", "exit");
        // After the exit, no log file of the quote database remains.
        assertFalse(new File(dir, "database/quotedb.log").exists());
        assertEquals("Berg, |Kern, |474.10; customers 1", job("quotesRestart").get("listed"));
    }

    @Test
    public void roomWindowsOpenFromTheirActions() throws Exception {
        assertEquals("true true true", job("windows").get("windows"));
    }

    @Test
    public void aFloorGetsTwoRegionsTheSecondCutOutOfTheFirstUndoneAndRedone() throws Exception {
        Map<String, String> results = job("floorAdd");
        // After the second region is cut out of the first, both regions are listed and the count
        // rises from 2 to 3.
        assertEquals("[west 5, east 15] 3 false true false true", results.get("added"));
        // A single undo removes east and gives west back its former figure.
        assertEquals("[west 10] 2 false true false true", results.get("undone"));
        assertEquals("[west 5, east 15] 3 false true false true", results.get("redone"));
    }

    @Test
    public void aBooleanOfTwoSelectedRegionsChangesInThePropertiesWindowUndoneAndRedone() throws Exception {
        Map<String, String> results = job("floorProperties");
        // Both selected regions flip together, from false true false true to true false true
        // false.
        assertEquals("[west 5, east 15] 3 true false true false", results.get("changed"));
        // A single undo restores the flags of both regions.
        assertEquals("[west 5, east 15] 3 false true false true", results.get("undone"));
        assertEquals("[west 5, east 15] 3 true false true false", results.get("redone"));
    }

    @Test
    public void aDeletedRegionComesBackByUndo() throws Exception {
        Map<String, String> results = job("floorDelete");
        // Deleting west leaves east and a count of 2.
        assertEquals("[east 15] 2 false true false true", results.get("deleted"));
        // Undo brings west back at the end of the list.
        assertEquals("[east 15, west 5] 3 false true false true", results.get("undone"));
        assertEquals("[east 15] 2 false true false true", results.get("redone"));
    }

    @Test
    public void layingTheWholeFloorDeletesItsRegionsAsOneUndoStep() throws Exception {
        Map<String, String> results = job("floorDefault");
        // Only the count of 1 remains once both regions are gone.
        assertEquals("[] 1 false true false true", results.get("default"));
        // A single undo returns both regions.
        assertEquals("[east 15, west 5] 3 false true false true", results.get("undone"));
        assertEquals("[] 1 false true false true", results.get("redone"));
    }

    @Test
    public void accessoriesDraggedFromTheCatalogueAreLaidAlongTheChosenRegionAndListedInTheOffer() throws Exception {
        Map<String, String> results = job("floorAccessories");
        assertEquals("2", results.get("tree"));
        assertEquals("[ACC-S01 0, ACC-S02 0] 0", results.get("accessories"));
        // the skirting boards along east's first edge (5 m), rounded up to whole boards of 2.4 m; none
        // for a part whose item is not in the catalogue
        assertEquals("[<b>east</b> ACC-S01 7.20 lfm 7.40 53.28, <b>east</b> ACC-S02 7.20 lfm 9.20 66.24]", results.get("offer"));
    }

    @Test
    public void theProjectIsSavedAndOpenedAgainWithTheSameRoom() throws Exception {
        Map<String, String> results = job("floorSave");
        assertEquals("0", results.get("new"));
        // The opened project lists its objects with the ids 1 to 5, followed by its regions and
        // the rest of the room's state.
        assertEquals("[Floor 1, FloorRegion 2, FloorRegion 3, ExpansionJoint 4, DimensioningLine 5] [west 5, east 15] 5 true true ACC-C01 4 2.0",
            results.get("opened"));
    }

    @Test
    public void fourJoinedWallsLayTheirFloorWhichIsUndone() throws Exception {
        Map<String, String> results = job("wallsAdd");
        // The walls of 4, 3, 4 and 3 close a rectangle, which adds the Floor.
        assertEquals("[Wall 4.0, Wall 3.0, Wall 4.0, Wall 3.0, Floor]", results.get("walls"));
        assertEquals("true", results.get("floor"));
        // Undo removes the floor while the four walls stay.
        assertEquals("[Wall 4.0, Wall 3.0, Wall 4.0, Wall 3.0]", results.get("undone"));
    }

    @Test
    public void aDoorSetIntoAWallIsMovedAlongItAndItsAdditionUndone() throws Exception {
        Map<String, String> results = job("wallsDoor");
        assertEquals("[Wall 4.0, Wall 3.0, Wall 4.0, Wall 3.0, Floor, Door 0.5-1.5]", results.get("door"));
        // The width of 1.0 is kept while the door shifts by 2.0 along the 4 m wall.
        assertEquals("[Wall 4.0, Wall 3.0, Wall 4.0, Wall 3.0, Floor, Door 2.5-3.5]", results.get("moved"));
        // After the undo, no door is left.
        assertEquals("[Wall 4.0, Wall 3.0, Wall 4.0, Wall 3.0, Floor]", results.get("undone"));
    }

    @Test
    public void aWindowAndANicheSetIntoAWallAndTheWindowsReshapingUndone() throws Exception {
        Map<String, String> results = job("wallsWindow");
        assertEquals("[Wall 4.0, Wall 3.0, Wall 4.0, Wall 3.0, Floor, Window 2.0-3.0, Niche 0.2-1.2]", results.get("niche"));
        // Reshaping keeps the window's start of 2.0 and moves its end to 3.5.
        assertEquals("[Wall 4.0, Wall 3.0, Wall 4.0, Wall 3.0, Floor, Window 2.0-3.5, Niche 0.2-1.2]", results.get("reshaped"));
        // Undo restores 3.0 and leaves the niche untouched.
        assertEquals("[Wall 4.0, Wall 3.0, Wall 4.0, Wall 3.0, Floor, Window 2.0-3.0, Niche 0.2-1.2]", results.get("undone"));
    }

    @Test
    public void theWallsWithTheirDoorWindowAndFloorAreSavedAndOpenedAgain() throws Exception {
        Map<String, String> results = job("wallsSave");
        // The door and window are listed right after the first wall.
        assertEquals("[Wall 4.0, Door 0.5-1.5, Window 2.0-3.0, Wall 3.0, Wall 4.0, Wall 3.0, Floor]", results.get("added"));
        assertEquals("4 1 true", results.get("opened"));
    }

    @Test
    public void aWallDeletedByTheEditMenusDeleteIsUndoneJoinedToItsNeighboursWithItsFloor() throws Exception {
        Map<String, String> results = job("wallsDelete");
        // The second wall, of 3.0, is gone, and the floor goes with it.
        assertEquals("[Wall 4.0, Wall 4.0, Wall 3.0]", results.get("deleted"));
        // Undo returns the wall and the floor at the end of the list.
        assertEquals("[Wall 4.0, Wall 4.0, Wall 3.0, Wall 3.0, Floor]", results.get("undone"));
        assertEquals("true", results.get("joined"));
    }

    @Test
    public void aDimensioningLineMeasuresAWallFollowsItsEndAndIsUndone() throws Exception {
        Map<String, String> results = job("wallsDimension");
        assertEquals("[Wall 4.0, Wall 3.0, Wall 4.0, Wall 3.0, Floor, DimensioningLine]", results.get("added"));
        // The reported line carries 5.0, the length that the first wall is given in the undone
        // list.
        assertEquals("5.0 1", results.get("line"));
        // The first wall now runs from 0 to 5, so the next wall goes from (5, 0) to (4, 3), and
        // hypot(1, 3) = √10 ≈ 3.1623. The undo removes the dimensioning line only.
        assertEquals("[Wall 5.0, Wall 3.1622776601683795, Wall 4.0, Wall 3.0, Floor]", results.get("undone"));
    }

    @Test
    public void aFlatMeasurementFileReplacesTheRoomWithItsWallsAndOpeningsInOneUndoStep() throws Exception {
        // the second door names a wall that the room lacks: it is left out
        write("flat.xml", "<flat><room points=\"0,0 5,0 5,4 0,4\" height=\"2.6\"><door edge=\"1\" x=\"0.5\" width=\"0.9\" height=\"2\"/>"
            + "<window edge=\"2\" x=\"1\" y=\"1\" width=\"1.2\" height=\"1\"/><niche edge=\"3\" x=\"0.5\" width=\"1\" nicheHeight=\"0.8\"/>"
            + "<door edge=\"9\" x=\"1\"/></room></flat>");
        Map<String, String> results = job("wallsImport");
        // Each opening ends at x + width: the door at 0.5 + 0.9 = 1.4, the window at 1 + 1.2 = 2.2
        // and the niche at 0.5 + 1 = 1.5. The 5 × 4 room gives walls of 4 and 5.
        assertEquals("[Wall 4.0, Wall 5.0, Wall 4.0, Wall 5.0, Floor, Door 0.5-1.4, Window 1.0-2.2, Niche 0.5-1.5]", results.get("imported"));
        // A single undo brings back the earlier room of walls 3 and 4.
        assertEquals("[Wall 3.0, Wall 4.0, Wall 3.0, Wall 4.0, Floor]", results.get("undone"));
    }

    @Test
    public void aProjectOfTheOldFormatOpensWithItsWallsAndDoor() throws Exception {
        // The first wall runs from (0, 0) to (4, 0) and holds a door at x = 1 with a width of 0.9;
        // the second runs from (4, 0) to (4, 3).
        write("old.xml", "<Project><EroomConfiguration x=\"0\" y=\"0\"><Wall id=\"1\" right=\"3\" x1=\"0\" y1=\"0\" x2=\"4\" y2=\"0\">"
            + "<Door id=\"2\" x=\"1\" y=\"0\" width=\"0.9\" height=\"2\"/></Wall><Wall id=\"3\" left=\"1\" x1=\"4\" y1=\"0\" x2=\"4\" y2=\"3\"/>"
            + "</EroomConfiguration></Project>");
        Map<String, String> results = job("wallsOld");
        // The door's span is 1.0 to 1.0 + 0.9 = 1.9.
        assertEquals("[Wall 4.0, Door 1.0-1.9, Wall 3.0]", results.get("opened"));
        assertEquals("[origin, objects] old", results.get("project"));
    }

    @Test
    public void anOfferOfTheOldFormatOpensWithItsRoomAndKeepsItsQuote() throws Exception {
        write("old.xml", "<Project><Offer date=\"Mon Mar 01 10:00:00 CET 2004\"><Hints note=\"Kitchen\"/>"
            + "<EroomConfiguration><Wall id=\"1\" x1=\"0\" y1=\"0\" x2=\"4\" y2=\"0\"/></EroomConfiguration></Offer></Project>");
        Map<String, String> results = job("wallsOld");
        assertEquals("[Wall 4.0]", results.get("opened"));
        // The project keeps a Quote alongside its objects.
        assertEquals("[objects, Quote, pattern-model] old", results.get("project"));
    }

    @Test
    public void welcomePageShowsInTheBrowserPanelAndItsLinksRunActions() throws Exception {
        Map<String, String> results = job("welcome");
        assertEquals("welcome true true", results.get("shown"));
        // The welcome page's links leave the project count at 0.
        assertEquals("0", results.get("project"));
        assertEquals("gallery true", results.get("workspace"));
        // a workspace that the client lacks: nothing is selected or loaded
        assertEquals("gallery true", results.get("unknown"));
    }

    @Test
    public void aWorkspaceLinkSelectsTheWorkspaceAndUndoShowsTheOneBefore() throws Exception {
        Map<String, String> results = job("workspaceUndo");
        // The Undo label names the workspace selection.
        assertEquals("gallery Undo Select workspace", results.get("selected"));
        // Undo shows the welcome page again.
        assertEquals("welcome true", results.get("undone"));
    }

    @Test
    public void theViewMenuSetsTheBackgroundColourOfThe3DView() throws Exception {
        Map<String, String> results = job("background");
        assertEquals("View 3", results.get("menu"));
        // The background colour becomes white.
        assertEquals("[1.0, 1.0, 1.0]", results.get("color"));
    }

    @Test
    public void settingsChangeTheLengthUnitAndTheGridKeptInTheConfigurationAndThe2DViewsMeasures() throws Exception {
        Map<String, String> results = job("viewsSettings");
        // The fields show values with units, while the configuration below keeps them in metres.
        assertEquals("25cm 40cm", results.get("fields"));
        assertEquals("0.25 0.4", results.get("grid"));
        assertEquals("cm 0.25 0.4", results.get("saved"));
        assertEquals("VAT test 19", results.get("tax"));
        assertEquals("4.000 m", results.get("measureBefore"));
        // The same 4 m wall measures 4.000 m before the change and 400.0 cm after it.
        assertEquals("400.0 cm", results.get("measure"));
        assertEquals("true", results.get("redrawn"));
    }

    @Test
    public void aGridOfZeroIsRefusedAndTheSpacingStays() throws Exception {
        Map<String, String> results = job("viewsSettingsZero");
        // The refused zero leaves the field showing the earlier 0.5m.
        assertEquals("25cm 0.5m", results.get("fields"));
        assertEquals("0.25 0.5", results.get("grid"));
    }

    @Test
    public void theRoomsObjectsAreDrawnInThe2DViewAndTheWallsWithTheirDoorAndWindowAndTheJointAreShapesInThe3DScene() throws Exception {
        Map<String, String> results = job("viewsDrawn");
        // Walls, doors, windows and the joint each get both a 2D and a 3D view, while the floor,
        // niche, origin and dimensioning line are drawn in 2D only.
        assertEquals("[Wall2D, Wall3D, Wall2D, Wall3D, Wall2D, Wall3D, Wall2D, Wall3D, Floor2D, Door2D, Door3D, Window2D, Window3D, Niche2D, "
            + "Origin2D, DimensioningLine2D, ExpansionJoint2D, ExpansionJoint3D]", results.get("views"));
        // the walls and the joint in the start scene's root, the door and the window below their wall;
        // the two walls that face the camera placed at the plan's cursor are hidden
        assertEquals("3 1.0", results.get("3d"));
        assertEquals("true true true true", results.get("pixels"));
    }

    @Test
    public void pointsOfALineAndAJointAndADoorAreDraggedInThe2DViewAndEachDragUndone() throws Exception {
        Map<String, String> results = job("viewsDrag");
        // The line's end moves from (0.0, −0.5) to (1.0, −0.8), and undo returns it.
        assertEquals("1.0 -0.8", results.get("line"));
        assertEquals("0.0 -0.5", results.get("lineUndone"));
        // The joint's point moves from y = 1.5 to 2.0.
        assertEquals("3.0 2.0", results.get("joint"));
        assertEquals("3.0 1.5", results.get("jointUndone"));
        // along its wall only
        assertEquals("0.9 0.0", results.get("door"));
        // The door's x goes from 0.5 to 0.9 while its y stays at 0.0.
        assertEquals("0.5 0.0", results.get("doorUndone"));
    }

    @Test
    public void aDimensioningLineOverTheFloorIsSelectedByAClickAndItsEndDraggedWithUndo() throws Exception {
        Map<String, String> results = job("viewsLineOverFloor");
        // The click lands on the line rather than on the floor beneath it.
        assertEquals("DimensioningLine", results.get("selected"));
        assertEquals("1.0 2.2", results.get("line"));
        assertEquals("0.5 2.5", results.get("lineUndone"));
    }

    @Test
    public void anObjectSelectedInThe2DViewShowsInThePropertiesWindow() throws Exception {
        // the window's eight parameters: its place, size and niche as unit values, its look
        assertEquals("Window Window Window 8 true", job("viewsSelect").get("selected"));
    }

    @Test
    public void aWallsWidthTypedInThePropertiesWindowInAnyUnitIsOneUndoStep() throws Exception {
        Map<String, String> results = job("viewsWidth");
        // The width goes from 3.0 to 3.5, and one undo restores 3.0.
        assertEquals("3.5 3.5", results.get("width"));
        assertEquals("3.0 3.0", results.get("widthUndone"));
        // "400 cm" (a space before the unit) is refused and leaves the wall and its neighbour
        assertEquals("400 cm 3.0 4.0", results.get("refused"));
    }

    @Test
    public void anOpenWallGroupClickedInThe2DViewClosesOnItsStartAndLaysItsFloor() throws Exception {
        Map<String, String> results = job("commandsOpenGroup");
        // the command's fields show beside the 2D view while it runs
        assertEquals("1", results.get("fields"));
        // Four walls: the first runs from (0, 0) to (4, 0), and the last from (0, 3) back to (0,
        // 0), closing on the start.
        assertEquals("4 0.0,0.0-4.0,0.0 0.0,3.0-0.0,0.0 null 0 true", results.get("walls"));
    }

    @Test
    public void anOpenWallGroupDrawnAfterANewProjectClosesOnItsStartAndEndsByADoubleClickWithoutAWallOfLengthZero() throws Exception {
        Map<String, String> results = job("commandsNewGroup");
        // the empty room's view shows 6 m across its height (500 pixels)
        assertEquals("83 500", results.get("scale"));
        assertEquals("4 x -2.0..2.0 y -2.0..1.0 null true", results.get("closed"));
        // The double click adds a fifth wall but no wall of length zero.
        assertEquals("5 -2.0,-2.0-2.0,-2.0 -2.0,2.0-2.0,2.0 null", results.get("ended"));
    }

    @Test
    public void anOpenWallGroupStartedAwayFromTheViewsCentreGivesTheClickedWall() throws Exception {
        // clicked at (100, 350) and (350, 350): a horizontal wall of 250 pixels, the view kept
        String[] away = job("commandsAwayGroup").get("away").split(" ");
        // The two values reported for the clicked wall must match.
        assertEquals(away[2], away[0]);
        assertEquals("0.000 true", away[1] + " " + away[3]);
    }

    @Test
    public void anExpansionJointOfTwoClickedPointsIsAddedFromTheCommandPanelAndUndone() throws Exception {
        Map<String, String> results = job("commandsJoint");
        // The joint runs between the two clicked points (1, 1) and (3, 1.5), and the Undo label
        // names it.
        assertEquals("1.0,1.0-3.0,1.5 null Undo Add expansion joint", results.get("joint"));
        // After the undo, no joint is left.
        assertEquals("0 null", results.get("undone"));
    }

    @Test
    public void exitAfterAWallGroupIsDrawnAsksToSaveTheProject() throws Exception {
        assertEquals("1 [The project has unsaved changes. Save them?]", job("commandsExit").get("asked"));
    }

    @Test
    public void lengthsTypedInTheirUnitsInThePropertiesWindowAreKeptAndShownInTheSettingsUnit() throws Exception {
        Map<String, String> results = job("viewsUnits");
        // Values typed in metres are shown with "m" and kept as plain metres.
        assertEquals("0.85m 2.05m 0.85 2.05", results.get("door"));
        assertEquals("2.5m 2.5", results.get("wall"));
        // The surface choice is kept.
        assertEquals("Finery true", results.get("surface"));
    }

    @Test
    public void aSavedRoomOpensFittedIntoTheViewWithItsDoorWindowAndNicheOnTheirWalls() throws Exception {
        Map<String, String> results = job("viewsReopen");
        assertEquals("true", results.get("fitted"));
        // Each opening reports two figures that must agree: 0 and 0 for the door and window, 4 and
        // 4 for the niche.
        assertEquals("[Door 0 0, Window 0 0, Niche 4 4]", results.get("on"));
    }

    @Test
    public void aRoundWallGroupOfStartEndAndBulgeIsAnArcOfWallsAndOneOfRadiusZeroNone() throws Exception {
        Map<String, String> results = job("commandsRoundGroup");
        // a half circle of 14 walls from (0, 0) to (4, 0) through the bulge clicked at (2, -2)
        assertEquals("14 x 0.0..4.0 y -2.0..0.0 null", results.get("walls"));
        // A bulge of radius zero adds no walls, so the result equals the earlier one.
        assertEquals(results.get("walls"), results.get("zero"));
    }

    @Test
    public void aRegionTypedInItsDistanceFieldsIsAddedAndOneAcrossTheWallCutAtTheFloor() throws Exception {
        Map<String, String> results = job("commandsRegion");
        assertEquals("[2.00 6.00]", results.get("region"));
        // The second region is added with its own figures, leaving the first one unchanged.
        assertEquals("[2.00 6.00, 0.50 3.00]", results.get("crossing"));
    }

    @Test
    public void updatingTheRegionsMeasuresTheirAreasAgainAsOneUndoStep() throws Exception {
        Map<String, String> results = job("commandsUpdateRegions");
        assertEquals("[2.00 6.00] Undo Update floor regions", results.get("updated"));
        // Undo brings back the figure measured before the update, 5.00 instead of 2.00.
        assertEquals("[5.00 6.00]", results.get("undone"));
    }

    @Test
    public void updatingTheLightmapsLaysTheFloorUnderThe3DScenesLightOntoARegionDrawnOnIt() throws Exception {
        Map<String, String> results = job("commandsLightmaps");
        // No lightmap exists before the update.
        assertEquals("null", results.get("before"));
        // the 4 x 3 m floor in the lightmap's image of 500 x 400 pixels, which the region's 3D view shows
        assertEquals("4.0 3.2 500x400", results.get("lightmap"));
    }

    @Test
    public void theFloorOfAWizardRoomClickedInThe2DViewIsSelectedAndGetsTwoRegionsByTheRegionCommand() throws Exception {
        Map<String, String> results = job("patternsSelect");
        // each pattern type of PatternLibrary is registered under its name
        assertEquals("[] 9 true", results.get("patterns"));
        assertEquals("false", results.get("command"));
        // Clicking the floor selects it and offers the floor's own menu.
        assertEquals("Floor [Lay the whole floor, Accessories...]", results.get("floor"));
        assertEquals("[4.00, 2.00]", results.get("regions"));
        assertEquals("FloorRegion [Automatic alignment, Manual start point, , New pattern...] true", results.get("region"));
        // A click elsewhere selects a wall.
        assertEquals("Wall", results.get("wall"));
    }

    @Test
    public void theAccessoryDialogOfAFloorWithoutRegionsShowsTheFloorsRowReadably() throws Exception {
        // The accessory dialog for a floor without regions shows a single row, for the floor
        // itself.
        assertEquals("1 Floor true", job("patternsAccessories").get("rows"));
    }

    @Test
    public void twoRegionsAreLaidWithPatternsChosenInThePropertiesWindowEachChoiceOneUndoStep() throws Exception {
        Map<String, String> results = job("patternsLay");
        // each region's pattern, its pieces drawn in the 2D view, the area of the boards laid (cut ones whole)
        assertEquals("[herringbone true 5.88, regular_1_2 true 3.02]", results.get("laid"));
        // the second region's choice among the floor's two patterns
        assertEquals("2 1", results.get("choice"));
        // Switching the second region to herringbone changes its laid area to 3.28.
        assertEquals("[herringbone true 5.88, herringbone true 3.28]", results.get("chosen"));
        assertEquals(results.get("laid"), results.get("undone"));
        // The second undo leaves the second region without a pattern.
        assertEquals("[herringbone true 5.88, null false 0.00]", results.get("undoneTwice"));
        // A single redo after the two undos returns to the laid state.
        assertEquals(results.get("laid"), results.get("redone"));
    }

    @Test
    public void twoSelectedRegionsGetOneNewPatternInOneUndoStep() throws Exception {
        Map<String, String> results = job("patternsNewForTwo");
        assertEquals("FloorRegion [Automatic alignment, Manual start point, , New pattern...] 2", results.get("selected"));
        assertEquals("[herringbone true 5.88, herringbone true 3.28]", results.get("laid"));
        // A single undo clears the pattern from both regions.
        assertEquals("[null false 0.00, null false 0.00]", results.get("undone"));
    }

    @Test
    public void onePatternLaidWithShortBoardsAndThenWithLongBoardsCoversBothRegions() throws Exception {
        Map<String, String> results = job("patternsSharedBoards");
        assertEquals("[1.00, 7.00]", results.get("regions"));
        // each region's boards laid (cut ones whole) cover it: the long boards' rows do not gape
        assertEquals("[regular_1_2 true 1.41, regular_1_2 true 12.49]", results.get("laid"));
        assertEquals("0.49 0.14", results.get("step"));
    }

    @Test
    public void aRegionDrawnAlongALaidRegionLeavesTheFirstSelectedByAClickInsideIt() throws Exception {
        Map<String, String> results = job("patternsNeighbour");
        // the first region gives up the sliver the second one takes
        assertEquals("[8.00]", results.get("first"));
        // The first region gives up 0.04, dropping from 8.00 to 7.96.
        assertEquals("[7.96, 8.04]", results.get("regions"));
        assertEquals("FloorRegion [Automatic alignment, Manual start point, , New pattern...] true", results.get("clicked"));
    }

    @Test
    public void calculateWasteListsTheTwoLaidRegionsWithTheirLaidAreaAndWaste() throws Exception {
        Map<String, String> results = job("patternsWaste");
        // region (unnamed: by its id), installable area, laid area (cut boards whole), waste
        assertEquals("[Floor region 7 4.00 5.88 0.47, Floor region 9 2.00 3.02 0.51]", results.get("waste"));
    }

    @Test
    public void theLaidRegionsAreSavedAndOpenedAgainWithTheirPatterns() throws Exception {
        Map<String, String> results = job("patternsSave");
        assertEquals("0", results.get("new"));
        // The reopened project reports the same laid regions followed by the region's name.
        assertEquals(results.get("laid") + " Floor region 7", results.get("opened"));
    }
}
