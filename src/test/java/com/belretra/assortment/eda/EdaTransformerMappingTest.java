/*
 * Builds two small zipped assortment files in a temporary folder and runs the transformer's
 * alternate transformation over them with an item mapping. It then reads the output back with a
 * second transformer to check the texture cells and the logged problem. The helper eda writes a
 * manifest entry that names the assortment part, then that part's XML table. The helper row builds
 * one table row whose key is both its pk0 attribute and its item-number cell.
 */
package com.belretra.assortment.eda;

import static org.junit.Assert.assertEquals;

import com.belretra.util.ApplicationConfig;
import com.belretra.util.DefaultMessageResources;

import esign.ProblemLog;
import esign.SilentProgressMonitor;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

/**
 * The texture replacement of the EDA transformer: a row takes the texture cell of the row its
 * item mapping names in another file, and a mapping that names an item no file holds is reported.
 */
public class EdaTransformerMappingTest {
    /**
     * TemporaryFolder gives each test a fresh directory and deletes it afterwards, so the
     * generated files never carry over between runs.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File eda(String name, String rows) throws Exception {
        File file = new File(folder.getRoot(), name);
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
        // The manifest goes in first and maps the assortment key to the entry name written next,
        // so the two names must stay equal.
        zip.putNextEntry(new ZipEntry(".EdaManifest2"));
        // The manifest text is written as ISO-8859-1 and the table XML below as UTF-8.
        zip.write("assortment=assortment.xml\n".getBytes("ISO-8859-1"));
        zip.putNextEntry(new ZipEntry("assortment.xml"));
        zip.write(("<Assortment id='Assortment' version='1.0'><Table id='MainItemParquetTable'>" + rows
            + "</Table></Assortment>").getBytes("UTF-8"));
        // Closing the ZipOutputStream writes the archive's central directory; without it the file
        // could not be read back as a zip.
        zip.close();
        return file;
    }

    private static String row(String key, String texture) {
        return "<TableRow pk0='" + key + "'><Cell id='ArtikelnummerIntern' value='" + key + "'/>"
            + "<Cell id='Textur' value='" + texture + "' value_id='" + texture + "'/></TableRow>";
    }

    @Test
    public void mappedRowTakesTheOtherRowsTextureAndAMissingItemIsReported() throws Exception {
        // The last assertion compares the English text of the problem, so English localisation is
        // loaded before the transformer is built.
        ApplicationConfig.initializeLocalisation("config/AssortmentManager", Locale.ENGLISH);
        File source = eda("source.eda", row("P1", "oak") + row("P2", "beech"));
        File maker = eda("maker.eda", row("M7", "walnut"));
        Properties mapping = new Properties();
        // P1 maps to M7, which the maker file holds, so P1 should take M7's texture walnut.
        mapping.setProperty("P1", "M7");
        // P2 maps to M9, which neither file holds, so P2 keeps beech and one problem is logged.
        mapping.setProperty("P2", "M9");
        ProblemLog problems = new ProblemLog();
        EdaTransformer transformer = new EdaTransformer(problems, new DefaultMessageResources(ApplicationConfig.instance));
        File out = new File(folder.getRoot(), "out.eda");
        transformer.transformAlternate(source, new File[] {maker}, out, mapping, new SilentProgressMonitor());

        // This transformer, built with no problem log and no messages, is used only to read the
        // output back and find its rows and cells.
        EdaTransformer reader = new EdaTransformer(null, null);
        reader.setDocument(reader.readAssortment(out));
        Element p1 = reader.findRow(reader.document, "P1");
        Element p2 = reader.findRow(reader.document, "P2");
        // The replaced texture shows in value_id: P1 now carries walnut from M7's row instead of
        // its own oak.
        assertEquals("walnut", reader.findCell(p1, "Textur").getAttribute("value_id"));
        assertEquals("beech", reader.findCell(p2, "Textur").getAttribute("value"));
        // The list's string form must hold exactly the one message naming M9.
        assertEquals("[No EDA file holds the item M9.]", problems.getMessages(2, false).toString());
    }
}
