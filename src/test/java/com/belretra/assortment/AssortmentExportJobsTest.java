/*
 * Each test copies the program's files into a fresh temporary folder and runs one named job of
 * AssortmentExportChild in a child JVM through ChildJob. It then checks the key/value results that
 * the job reported. Tests share only the fields set before each test, so every job starts from an
 * unchanged copy. One test edits the copied configuration before its job runs, and some read files
 * the job left in the copied directory.
 */
package com.belretra.assortment;

import com.belretra.util.ChildJob;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The export jobs of the assortment manager (EDA, DATANORM, CSV and the export properties), its
 * computed columns and the interior manager's category and recommended item dialogs, each started
 * as its README start does, in a child JVM (AssortmentExportChild) whose working directory is a
 * copy of the program's files.
 */
public class AssortmentExportJobsTest {
    /**
     * JUnit deletes this folder after each test, which holds both the program copy and the child's
     * output file.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The copied program directory, set anew before each test; the child runs in it and the tests
     * read the files it writes from here.
     */
    private File dir;

    @Before
    public void copyProgramFiles() throws IOException {
        dir = AssortmentManagerMenuJobsTest.copyProgramFiles(folder);
    }

    /**
     * The child's output goes to out.txt at the folder root, beside the program copy rather than
     * inside it; 90 is passed through unchanged. The assertions compare results to String
     * literals, so each value must come back as text equal to them.
     */
    private Map run(String job) throws Exception {
        return ChildJob.run(dir, new File(folder.getRoot(), "out.txt"), 90, AssortmentExportChild.class.getName(), job).results;
    }

    @Test
    public void exportPropertiesAreKeptAndTheCsvExportWritesALinePerRowWithThem() throws Exception {
        Map r = run("csv");
        assertEquals("Enter a column separator.", r.get("refused"));
        assertEquals("| true", r.get("saved"));
        // The user properties are stored gzip-compressed; reading them back as UTF-8 shows that
        // the separator typed in the dialog was written to disk, not only held in memory.
        try (java.util.zip.GZIPInputStream in = new java.util.zip.GZIPInputStream(
                Files.newInputStream(new File(dir, "config/AssortmentManager_user.xdat").toPath()))) {
            String saved = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            assertTrue(saved, saved.contains("<ColumnSeparator>|</ColumnSeparator>"));
        }
        // Only the start of the header is compared; the message names the full column count.
        assertEquals("the header names the 27 columns", "27 Item number|Maker nu", r.get("header"));
        // one line for the one row typed; its text holding the separator stands between the delimiters
        assertEquals("[\"P-1\"|\"P-1\"|\"\"|\"\"|\"\"|\"\"|\"\"|\"\"|\"\"|\"\"|\"\"|\"\"|\"Oak; natural\"|0|0|0|0|0|\"sq. m\"|10,50|\"0\"|\"0\"|\"0\"|0||\"\"|\"\"]", r.get("csv"));
        // price data only: the four price columns, no empty field before the first
        assertEquals("[Price|Private price|Commercial price|Goods price, 10,50|\"0\"|\"0\"|\"0\"]", r.get("prices"));
        // exported again onto that file: asked; No keeps it, Yes replaces it
        assertEquals("[The file table.csv already exists. Replace it?] true", r.get("no"));
        // Answering Yes records the question alone; the separate "replaced" result confirms that
        // the file was rewritten.
        assertEquals("[The file table.csv already exists. Replace it?]", r.get("yes"));
        assertEquals("true", r.get("replaced"));
    }

    @Test
    public void datanormExportWritesEachRowsItemNumberTextAndPrice() throws Exception {
        Map r = run("datanorm");
        // P-1's price, shown as 10,50 in the CSV, appears here as 1050, and P-2's as 700. Both
        // lists end with the same E;4; line.
        assertEquals("[A;N;P-1;Oak; natural;;M2;1;0;1050;;;;;;;;;;;;;;;;;;;;;, "
            + "A;N;P-2;Beech;;STK;1;0;700;;;;;;;;;;;;;;;;;;;;;, E;4;]", r.get("items"));
        assertEquals("[P;P-1;1;0;1050;, P;P-2;1;0;700;, E;4;]", r.get("prices"));
    }

    @Test
    public void datanormFieldsAreThoseOfTheTableChosenWhenTheFirstTableHasNone() throws Exception {
        // The non-greedy DOTALL pattern removes only the first Datanorm block of the copied
        // config, so the first table has no fields and the child must take them from another
        // table.
        File config = new File(dir, "config/AssortmentManager.xml");
        String xml = new String(Files.readAllBytes(config.toPath()), java.nio.charset.StandardCharsets.UTF_8);
        Files.write(config.toPath(), xml.replaceFirst("(?s)<Datanorm>.*?</Datanorm>", "").getBytes(java.nio.charset.StandardCharsets.UTF_8));
        Map r = run("datanormFields");
        assertEquals("Accessories: Description", r.get("fields0"));
        assertEquals("Services: Name", r.get("fields1"));
    }

    @Test
    public void edaExportHoldsTheRowsAndAnIncompleteRowIsReportedWithoutAFile() throws Exception {
        Map r = run("eda");
        assertEquals("true", r.get("entries"));
        assertEquals("true", r.get("row"));
        // The report names the table, the row's key (here pk0 with an empty value) and the empty
        // required column; "left" false means no export file remained.
        assertEquals("Table Parquet, row pk0=: required columns are empty: Item number", r.get("report"));
        assertEquals("a warning, shown with the warning icon", "media/warn_tsk.gif", r.get("icon"));
        assertEquals("false", r.get("left"));
    }

    @Test
    public void computedColumnsFillAsTheUserTypes() throws Exception {
        Map r = run("formula");
        assertEquals("P-7", r.get("number"));
        // A computed column that the typed values do not fill reports 0.00.
        assertEquals("0.00", r.get("notComputed"));
        // 24.69 * 1.19 = 29.3811
        assertEquals("29.38", r.get("gross"));
    }

    @Test
    public void datanormPriceOfMoreDecimalsIsRoundedAndOneTooLargeIsReported() throws Exception {
        Map r = run("datanormPrices");
        // The expected lines show both prices written as whole numbers, including an eleven-digit
        // one, while the report still names a too-large price for row 1.
        assertEquals("[P;P-1;1;0;1235;, P;P-2;1;0;12345678950;]", r.get("prices"));
        assertEquals("Parquet, row 1: The price of column Price is too large.", r.get("report"));
    }

    @Test
    public void formulasLeaveEmptyRowsBlankAndKeepATypedInternalNumber() throws Exception {
        Map r = run("formulaRules");
        // Both counts must be zero: the formulas filled no empty row.
        assertEquals("0 0", r.get("filled"));
        assertEquals("INT-1", r.get("number"));
    }

    @Test
    public void interiorManagerEditsACategoryAndARecommendedItem() throws Exception {
        Map r = run("interior");
        assertEquals("Enter a name.", r.get("noName"));
        // The thumbnail result pairs a file name with a flag, both produced by the child's
        // interior job.
        assertEquals("splash_small.jpg true", r.get("thumbnail"));
        assertEquals("Wooden floors", r.get("category"));
        assertEquals("P-1 4", r.get("item"));
    }
}
