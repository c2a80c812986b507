/*
 * Runs each menu job of AssortmentManagerMenuChild in a child JVM and asserts the values it
 * reports and the files it leaves behind. Before each test the program's files, help included, are
 * copied into a fresh temporary folder "app" that becomes the child's working directory. Every job
 * therefore starts from the shipped state, and its writes stay in the copy. Each test passes one
 * job name, which must match a static method of the child.
 */
package com.belretra.assortment;

import com.belretra.util.ChildJob;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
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

/**
 * The jobs of the assortment manager's menus, each started as its README start does, in a child
 * JVM (AssortmentManagerMenuChild) whose working directory is a copy of the program's files:
 * reload, find and replace, visible columns, price scales, EDA import and transform, settings,
 * about, help, and the interior manager's item dialog and drag and drop.
 */
public class AssortmentManagerMenuJobsTest {
    /**
     * TemporaryFolder gives each test its own root, deleted afterwards, so "app" and "out.txt" are
     * new for every run.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The child's working directory, read by run and by the assertions on saved files.
     */
    private File dir;

    @Before
    public void copyProgramFiles() throws IOException {
        dir = copyProgramFiles(folder);
    }

    /** Copies the program's files into the folder "app" of the temporary folder and returns it. */
    static File copyProgramFiles(TemporaryFolder folder) throws IOException {
        // newFolder throws if "app" already exists, so this runs once per TemporaryFolder root.
        File dir = folder.newFolder("app");
        // help is copied as well, so the help job finds its document before deleting it; each name
        // is resolved against the current directory.
        String[] names = {"config", "catalog.xml.gz", "textures", "media", "help"};
        for (int i = 0; i < names.length; i++) {
            Path from = new File(names[i]).toPath();
            Path to = new File(dir, names[i]).toPath();
            // Files.walk yields each directory before its contents, so Files.copy creates every
            // parent before copying files into it. A single file such as catalog.xml.gz
            // relativizes to the empty path and is copied onto the target itself.
            try (Stream<Path> paths = Files.walk(from)) {
                for (Path p : (Iterable<Path>) paths::iterator) {
                    Files.copy(p, to.resolve(from.relativize(p).toString()));
                }
            }
        }
        return dir;
    }

    /** Runs one job of AssortmentManagerMenuChild and returns its "result" values. */
    private Map run(String job) throws Exception {
        // Passes only the job name, which the child turns into a method call by reflection; the
        // output file lies outside the working directory.
        return ChildJob.run(dir, new File(folder.getRoot(), "out.txt"), 90, AssortmentManagerMenuChild.class.getName(), job).results;
    }

    @Test
    public void reloadAsksAndDropsTheUnsavedEdits() throws Exception {
        Map r = run("reload");
        assertEquals("No keeps the edit", "Changed", r.get("afterNo"));
        // 9 filled rows, the count the shipped catalogue gives the accessory table.
        assertEquals("9", r.get("rows"));
    }

    @Test
    public void findAndReplaceAllIsOneUndoStepAndAReplaceWithoutMatchChangesNothing() throws Exception {
        Map r = run("searchReplace");
        assertEquals("Tapping block", r.get("found"));
        // the two descriptions and the two cells of the group "Glue"
        assertEquals("The whole table has been searched. 4 cells were replaced.", r.get("replaced"));
        assertEquals("4,0", r.get("cells"));
        assertEquals("0,2", r.get("undone"));
        assertEquals("The whole table has been searched. 0 cells were replaced.", r.get("nothingReplaced"));
        // the lengths 2400 match, but "abc" is no length
        assertEquals("The whole table has been searched. 0 cells were replaced.", r.get("nothingFits"));
    }

    @Test
    public void columnViewHidesAColumnUntilUndone() throws Exception {
        Map r = run("columns");
        // The child reports the hidden column's width, so 0 means hidden.
        assertEquals("0", r.get("hidden"));
        assertEquals("true", r.get("shownAfterUndo"));
    }

    @Test
    public void priceScalesAreAddedRenamedAndRemovedInOneUndoStep() throws Exception {
        Map r = run("priceScales");
        // Standard is the default scale's name before the dialog renames it to Base.
        assertEquals("There is already a price scale named Standard.", r.get("refused"));
        assertEquals("The price scale Standard is used in the tables and can't be removed.", r.get("inUse"));
        assertEquals("[Base, Wholesale]", r.get("scales"));
        assertEquals("{100=90}", r.get("steps"));
        assertEquals("[Standard]", r.get("undone"));
        assertEquals("[Base, Wholesale]", r.get("redone"));
    }

    @Test
    public void edaImportKeepsTheTableWhenCancelledAndReadsAFileTheExportWrote() throws Exception {
        Map r = run("edaImport");
        assertEquals("a cancelled import keeps the rows and the edit", "9 Changed", r.get("cancelled"));
        assertEquals("9", r.get("rows"));
        // The count of filled rows above the first blank row, so the imported rows come first with
        // no gap.
        assertEquals("the imported rows are the table's first rows", "9", r.get("firstRows"));
    }

    @Test
    public void edaTransformMergesTheRowsOfTwoExportsAndReportsAMissingMappedItem() throws Exception {
        Map r = run("transform");
        assertEquals("9", r.get("rows"));
        // The child sorts the descriptions, so this order is fixed.
        assertEquals("[Dispersion glue 14 kg, Merged glue]", r.get("glues"));
        assertEquals("a mapping naming a missing item is reported as a warning",
            "1 [2, No EDA file holds the item ACC-X99.]", r.get("problems"));
    }

    @Test
    public void settingsAreAppliedUndoneAndKeptInTheConfiguration() throws Exception {
        Map r = run("settings");
        assertEquals("CHF true", r.get("applied"));
        // EUR is the currency from before the dialog's change.
        assertEquals("EUR false", r.get("undone"));
        assertEquals("true", r.get("kept"));
        // The user configuration is gzip-compressed XML, written when the close question was
        // answered No; it must hold the option set in the dialog.
        try (java.util.zip.GZIPInputStream in = new java.util.zip.GZIPInputStream(
                Files.newInputStream(new File(dir, "config/AssortmentManager_user.xdat").toPath()))) {
            String saved = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(saved, saved.contains("<ComputePreparation>true</ComputePreparation>"));
        }
    }

    @Test
    public void aboutShowsTheRequestNumberAndNoLicence() throws Exception {
        Map r = run("about");
        // The child joins the lines with |, hence the | after the last line as well.
        assertEquals("Application: Assortment manager|Version: 1.0|Request number: REQ-4711|"
            + "Licence number: unregistered|", r.get("text"));
        assertEquals("the text is not cut", "true", r.get("fits"));
    }

    @Test
    public void helpOpensItsDocumentAndReportsAMissingOne() throws Exception {
        Map r = run("help");
        // false means no record about a missing document was logged while the help file was
        // present.
        assertEquals("false", r.get("shipped"));
        // The last record, logged after the help file was deleted.
        assertEquals("java.io.FileNotFoundException: no document help/AssortmentManager.html", r.get("missing"));
    }

    @Test
    public void interiorItemIsDroppedOnACategoryAndEditedInTheItemDialog() throws Exception {
        Map r = run("interior");
        assertEquals("1 Oak, renamed oak.jpg", r.get("floors"));
        // The interior catalogue is saved in the child's working directory.
        assertTrue(new File(dir, "interiorcatalog.xml.gz").isFile());
    }
}
