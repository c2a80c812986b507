/*
 * Builds the service table from the TABLE definition through a real DefaultAssortmentPanel and
 * runs each file job on it. newApp creates a fresh program, assortment and undo manager and makes
 * it DefaultAssortmentApp.instance. The EDA writer and importer are built with no reference to a
 * program, so each one works on whichever program newApp created last. Rows are put straight into
 * the model's row vector, and rows() keys the filled ones by item number for the checks.
 */
package com.belretra.assortment.eda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.belretra.assortment.DefaultAssortmentApp;
import com.belretra.assortment.PriceScaleColumnFactory;
import com.belretra.assortment.PriceScaleModel;
import com.belretra.assortment.component.DefaultAssortmentPanel;
import com.belretra.assortment.model.Assortment;
import com.belretra.assortment.model.AssortmentTableModel;
import com.belretra.assortment.model.TableRow;
import com.belretra.assortment.xml.AssortmentFile;
import com.belretra.jdbc.AssignmentCondition;
import com.belretra.jdbc.ColumnMapping;
import com.belretra.jdbc.Importer;
import com.belretra.jdbc.SimpleQuery;
import com.belretra.jdbc.ValueAssignment;
import com.belretra.util.ApplicationConfig;
import com.belretra.util.DefaultMessageResources;
import com.belretra.xml.Document;
import com.belretra.xml.XMLUtilities;

import esign.EditUndoManager;
import esign.PriceScale;
import esign.SilentProgressMonitor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The assortment file and EDA jobs on a service table (item number as key, name, price, price
 * scale) built by the real panel from a table definition: save and load, EDA export and import,
 * price scales, a malformed file and an EDA line with a bad field.
 */
public class AssortmentFileAndEdaJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Itemnumber is the key that an EDA import merges rows on. The three columns marked required
     * must be filled for an export, while PriceScale is optional.
     */
    private static final String TABLE =
        "<Panel id='Services'><Table id='ServiceTable'>"
        + "<Column id='Itemnumber' editor='Default' key='true' export='required'/>"
        + "<Column id='Name' editor='Default' export='required'/>"
        + "<Column id='Price' editor='Price' export='required' priceData='true'/>"
        + "<Column id='PriceScale' editor='PriceScale' export='optionally'/>"
        + "</Table></Panel>";

    /**
     * Replaced on each newApp. filledApp fills the rows with scales taken from this model, and the
     * import tests compare against it.
     */
    private PriceScaleModel scales;

    /** The running application with one empty service table over a model of two price scales. */
    private DefaultAssortmentApp newApp() throws Exception {
        // The program's configuration names the currency and localisation; none is loaded here.
        ApplicationConfig.instance.setCurrency("EUR");
        // English texts from the shipped AssortmentManager properties, so parsers and messages
        // have a localisation.
        ApplicationConfig.initializeLocalisation("config/AssortmentManager", Locale.ENGLISH);
        scales = new PriceScaleModel(false);
        scales.addItem(scale("default", "Standard", null, null));
        scales.addItem(scale("bulk", "Bulk", "100", "90.0"));
        Document doc = XMLUtilities.parse(new ByteArrayInputStream(TABLE.getBytes("UTF-8")), new Document());
        DefaultAssortmentPanel panel = new DefaultAssortmentPanel("Services", false,
                new DefaultMessageResources(ApplicationConfig.instance));
        List factories = new ArrayList();
        // The price-scale factory works over the scales model, so PriceScale cells refer to the
        // test's two scales.
        factories.add(new PriceScaleColumnFactory(scales));
        panel.load(factories, doc.getDocumentElement(), "");
        DefaultAssortmentApp app = new DefaultAssortmentApp();
        app.assortment = new Assortment(1);
        app.assortment.assortmentId = "services";
        app.assortment.setDefinitionVersion("1.0");
        app.assortment.setPanel(panel, 0);
        app.undoManager = new EditUndoManager();
        // Set last, so a later newApp makes its own program the target of the EDA writer and
        // importer.
        DefaultAssortmentApp.instance = app;
        return app;
    }

    private static PriceScale scale(String code, String name, String quantity, String percent) {
        PriceScale scale = new PriceScale();
        scale.code = code;
        scale.name = name;
        if (quantity != null) {
            // A scale with no quantity has no steps; bulk gets one step, 90.0 at a quantity of
            // 100.
            scale.steps.put(new BigDecimal(quantity), new BigDecimal(percent));
        }
        return scale;
    }

    private static AssortmentTableModel table(DefaultAssortmentApp app) {
        return app.getTables()[0].getAssortmentModel();
    }

    private static void addRow(AssortmentTableModel model, String no, String name, String price, Object scale) {
        // Cloning the blank row gives a row with every column at its default. Adding it straight
        // to the vector records no undo and fires no table event.
        TableRow row = (TableRow) model.blankRow.clone();
        row.setValue(no, model.getColumnIndex("Itemnumber"));
        row.setValue(name, model.getColumnIndex("Name"));
        row.setValue(new BigDecimal(price), model.getColumnIndex("Price"));
        row.setValue(scale, model.getColumnIndex("PriceScale"));
        model.rows.addElement(row);
    }

    /** Item number to row of the table's filled rows. */
    private static Map rows(AssortmentTableModel model) {
        Map rows = new HashMap();
        for (int i = 0; i < model.getRowCount(); i++) {
            TableRow row = model.getRow(i);
            // Rows equal to the blank row are skipped, so padding rows do not count. If two rows
            // share an item number, only the last one is kept.
            if (!row.isSameAs(model.blankRow)) {
                rows.put(row.getValue(model.getColumnIndex("Itemnumber")), row);
            }
        }
        return rows;
    }

    private static Object cell(AssortmentTableModel model, Map rows, String no, String column) {
        // Throws a NullPointerException when no filled row has the item number.
        return ((TableRow) rows.get(no)).getValue(model.getColumnIndex(column));
    }

    private DefaultAssortmentApp filledApp() throws Exception {
        DefaultAssortmentApp app = newApp();
        addRow(table(app), "S1", "Laying", "12.50", scales.findByName("Standard"));
        addRow(table(app), "S2", "Sanding", "7.25", scales.findByName("Bulk"));
        return app;
    }

    @Test
    public void savedAssortmentFileLoadsBackTheSameRowsAndPriceScales() throws Exception {
        DefaultAssortmentApp app = filledApp();
        File file = new File(folder.getRoot(), "services.xml");
        OutputStream out = new FileOutputStream(file);
        // Writes the serialized bytes of the filled assortment to a file. loaded then reads that
        // file into a fresh, empty program.
        out.write(new AssortmentFile(app.assortment).serialize(false));
        out.close();

        DefaultAssortmentApp loaded = newApp();
        new AssortmentFile(loaded.assortment).load(file.getPath());

        AssortmentTableModel model = table(loaded);
        Map rows = rows(model);
        assertEquals(2, rows.size());
        assertEquals("Sanding", cell(model, rows, "S2", "Name"));
        assertEquals(new BigDecimal("12.50"), cell(model, rows, "S1", "Price"));
        PriceScale bulk = (PriceScale) cell(model, rows, "S2", "PriceScale");
        // The loaded scale is compared with the model's Bulk by code, name and steps through
        // sameAs.
        assertTrue("the price scale keeps code, name and steps", bulk.sameAs(scales.findByName("Bulk")));
        assertEquals("bulk", bulk.code);
        assertTrue(((PriceScale) cell(model, rows, "S1", "PriceScale")).sameAs(scales.findByName("Standard")));
    }

    @Test
    public void edaExportIsImportedIntoTheTablesWithTheModelsPriceScales() throws Exception {
        DefaultAssortmentApp app = filledApp();
        File file = new File(folder.getRoot(), "services.eda");
        OutputStream out = new FileOutputStream(file);
        // Exports the filled program, the current instance, and checks that writeExport reports
        // success.
        assertTrue(new EdaExportWriter().writeExport(true, true, out, new SilentProgressMonitor()));
        ZipFile zip = new ZipFile(file);
        assertNotNull(zip.getEntry("assortment.xml"));
        assertNotNull("the converted file for older readers", zip.getEntry("assortment_3.0.xml"));
        zip.close();

        // This newApp makes target the instance, so importFile, which is given no program, imports
        // into target. Its S2 row already exists with other values.
        DefaultAssortmentApp target = newApp();
        addRow(table(target), "S2", "old name", "1.00", scales.findByName("Standard"));
        new EdaParquetImporter().importFile(file);

        AssortmentTableModel model = table(target);
        Map rows = rows(model);
        // Two rows: S2 took the imported name and price, and S1 was added.
        assertEquals("S2 is merged by its key, S1 is added", 2, rows.size());
        assertEquals("Sanding", cell(model, rows, "S2", "Name"));
        assertEquals(new BigDecimal("7.25"), cell(model, rows, "S2", "Price"));
        assertSame("an imported scale is the model's scale of that name",
                scales.findByName("Bulk"), cell(model, rows, "S2", "PriceScale"));
        // Importing adds no scale to the model, which still holds its two.
        assertEquals(2, scales.comboModel.getSize());
    }

    @Test
    public void edaExportStopsAtARowMissingARequiredField() throws Exception {
        DefaultAssortmentApp app = filledApp();
        // S3 has an empty Name, a column the export requires.
        addRow(table(app), "S3", "", "3.00", scales.findByName("Standard"));
        EdaExportWriter writer = new EdaExportWriter();
        File file = new File(folder.getRoot(), "incomplete.eda");
        OutputStream out = new FileOutputStream(file);
        // The export reports failure, records exactly one error and writes no byte to the stream.
        assertTrue(!writer.writeExport(true, true, out, new SilentProgressMonitor()));
        out.close();
        assertEquals(1, writer.errors.size());
        assertEquals(0, file.length());
    }

    @Test
    public void edaLineWithABadFieldKeepsTheDefaultAndTheOtherLinesImport() throws Exception {
        File file = new File(folder.getRoot(), "bad.eda");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
        // The manifest names the file that holds the assortment.
        zip.putNextEntry(new ZipEntry(".EdaManifest2"));
        zip.write("assortment=assortment.xml\n".getBytes("ISO-8859-1"));
        zip.putNextEntry(new ZipEntry("assortment.xml"));
        // S1 carries a price that cannot be parsed, and S2 has no Name cell.
        zip.write(("<Assortment id='services' version='1.0'><Table id='ServiceTable'>"
            + "<TableRow pk0='S1'><Cell id='Itemnumber' value='S1'/><Cell id='Name' value='Laying'/>"
            + "<Cell id='Price' value='twelve'/></TableRow>"
            + "<TableRow pk0='S2'><Cell id='Itemnumber' value='S2'/><Cell id='Price' value='7.25'/></TableRow>"
            + "</Table></Assortment>").getBytes("UTF-8"));
        zip.close();

        DefaultAssortmentApp app = newApp();
        new EdaParquetImporter().importFile(file);

        AssortmentTableModel model = table(app);
        Map rows = rows(model);
        assertEquals(2, rows.size());
        assertEquals("Laying", cell(model, rows, "S1", "Name"));
        // compareTo ignores the scale, so a zero stored as 0 or as 0.00 passes: the bad price
        // leaves the default.
        assertEquals(0, BigDecimal.ZERO.compareTo((BigDecimal) cell(model, rows, "S1", "Price")));
        // The bad field in S1 does not stop S2 from being imported.
        assertEquals(new BigDecimal("7.25"), cell(model, rows, "S2", "Price"));
    }

    @Test
    public void malformedAssortmentFileIsRejected() throws Exception {
        DefaultAssortmentApp app = newApp();
        File file = new File(folder.getRoot(), "broken.xml");
        OutputStream out = new FileOutputStream(file);
        // The XML stops inside an open TableRow and is never closed.
        out.write("<Assortment id='services' version='1.0'><Table id='ServiceTable'><TableRow>".getBytes("UTF-8"));
        out.close();
        try {
            // Any exception counts as a rejection; only a load that returns normally fails the
            // test.
            new AssortmentFile(app.assortment).load(file.getPath());
            fail("a truncated file must not load");
        } catch (Exception expected) {
        }
    }

    @Test
    public void importerDefinitionsAreSavedAndLoadedWithTheirTable() throws Exception {
        DefaultAssortmentApp app = filledApp();
        Importer importer = new Importer();
        importer.name = "Price list";
        importer.query = new SimpleQuery("Number, Name, Price", "prices");
        ColumnMapping mapping = new ColumnMapping();
        mapping.targetColumn = "Name";
        ValueAssignment assignment = new ValueAssignment();
        assignment.setKind(4);
        // The value is stored as this text; the test only checks that it comes back equal after
        // the round trip.
        assignment.setValue("{Name} =[{Price}*2]");
        // With regularExpression set, S.* is a pattern to be matched against Number.
        AssignmentCondition condition = new AssignmentCondition("Number", "S.*");
        condition.regularExpression = true;
        assignment.addCondition(condition);
        mapping.addAssignment(assignment);
        importer.addMapping(mapping);
        table(app).importers.add(importer);
        // Serialized to bytes and loaded again from a stream, without going through a file.
        byte[] file = new AssortmentFile(app.assortment).serialize(false);

        DefaultAssortmentApp loaded = newApp();
        new AssortmentFile(loaded.assortment).load(new ByteArrayInputStream(file));
        // The importer is found again by its guid, which the round trip keeps.
        Importer read = (Importer) table(loaded).getImporter(importer.guid);
        assertEquals("Price list", read.name);
        assertEquals(importer.query, read.query);
        // The query written as columns and a table comes back with its SELECT text.
        assertEquals("SELECT Number, Name, Price FROM prices", ((SimpleQuery) read.query).sql);
        assertEquals(importer.mappings, read.mappings);
    }
}
