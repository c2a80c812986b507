/*
 * Checks CompositeConfiguration's rules on in-memory and temporary-file documents. A lookup goes
 * through the documents in the order they were added, and the first one holding the key answers. A
 * ConfigurationSelector can send reads and writes of chosen paths to one document, and a file that
 * fails to load still takes its document index. compileXmlToXdat merges repeated listed sections
 * and drops the others.
 */
package com.belretra.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.belretra.xml.Document;
import com.belretra.xml.Element;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The configuration rules that the programs' start rests on: document order, selection, merge.
 */
public class CompositeConfigurationTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Adds a document holding one property. */
    private static Document addDocument(CompositeConfiguration configuration, String key, String value) {
        // The property is set on a throwaway configuration so that its document 0 exists holding
        // just that key; that document is then appended to the target and returned so a test can
        // look into it.
        CompositeConfiguration single = new CompositeConfiguration();
        single.setProperty(key, value);
        configuration.addDocument(single.getDocument(0));
        return single.getDocument(0);
    }

    @Test
    public void firstDocumentHoldingTheKeyWins() {
        CompositeConfiguration configuration = new CompositeConfiguration();
        addDocument(configuration, "Report.dpi", "300");
        addDocument(configuration, "Report.dpi", "72");
        addDocument(configuration, "Retailer.logo", "logo.png");
        // With "300" in document 0 and "72" in document 1, the read stops at document 0;
        // getElement with index 1 reaches the second occurrence instead, which lives in document
        // 1.
        assertEquals("300", configuration.getProperty("Report.dpi"));
        assertEquals("logo.png", configuration.getProperty("Retailer.logo"));
        assertSame(configuration.getDocument(1), configuration.getElement("Report.dpi", 1).ownerDocument);
        assertNull(configuration.getProperty("Report.missing"));
    }

    @Test
    public void selectorRoutesLicenceSectionsToTheirDocument() {
        ApplicationConfig config = new ApplicationConfig();
        CompositeConfiguration configuration = config.getConfiguration();
        addDocument(configuration, "License.enable_pl", "true");
        final Document compiled = addDocument(configuration, "License.enable_pl", "false");
        configuration.configurationSelector = new CompositeConfiguration.ConfigurationSelector() {
            public Document selectDocument(CompositeConfiguration c, CompositeConfiguration.Path path) {
                // Paths whose first segment is License go to the compiled document; any other path
                // gets null, and the assertions below expect such writes to end in document 0.
                return "License".equals(path.get(0)) ? compiled : null;
            }
            public void mergeDocument(CompositeConfiguration c, int source) {
            }
        };
        // Document 0 says "true", yet the read answers "false" because the selector points License
        // at the second document.
        assertEquals("false", config.getPropertyM("License.enable_pl"));
        config.setPropertyM("License.enable_pl", "yes");
        config.setPropertyM("Retailer.company", "Holz");
        assertEquals("yes", compiled.getDocumentElement().getElementByPath("License.enable_pl").getTextNode(0).getTextContent());
        assertNull(compiled.getDocumentElement().getElementByPath("Retailer"));
        assertSame(configuration.getDocument(0), config.getDocumentElement("Retailer").ownerDocument);
    }

    @Test
    public void missingFileKeepsDocumentIndexes() throws Exception {
        CompositeConfiguration configuration = new CompositeConfiguration();
        // The missing file makes load return false, but the count of 2 after the next load shows
        // it still took index 0, so the saved file's elements belong to document 1.
        assertFalse(configuration.load(new File(folder.getRoot(), "none_user.xdat").getPath()));
        File xdat = new File(folder.getRoot(), "saved.xdat");
        CompositeConfiguration source = new CompositeConfiguration();
        source.setProperty("LicenseManager.Product", "7");
        source.saveDocument(xdat.getPath(), 0);
        configuration.load(xdat.getPath());
        assertEquals(2, configuration.getDocumentCount());
        assertSame(configuration.getDocument(1), configuration.getElement("LicenseManager", 0).ownerDocument);
        assertEquals("7", configuration.getProperty("LicenseManager.Product"));
    }

    @Test
    public void compileMergesListedSectionIntoExistingOne() throws Exception {
        File xml = folder.newFile("App.xml");
        FileWriter writer = new FileWriter(xml);
        writer.write("<App><License edition=\"pro\"><enable_pl>true</enable_pl></License>"
            + "<License><days>30</days></License><Other>x</Other></App>");
        writer.close();
        ApplicationConfigBuilder.compileXmlToXdat(xml.getPath());
        CompositeConfiguration compiled = new CompositeConfiguration();
        compiled.load(new File(folder.getRoot(), "App.xdat").getPath());
        // The two License sections in App.xml come out as one, with the edition attribute and
        // enable_pl from the first and days from the second, while Other is not compiled at all.
        Element license = compiled.getElement("License", 0);
        assertEquals("pro", license.getAttribute("edition"));
        assertEquals("true", compiled.getProperty("License.enable_pl"));
        assertEquals("30", compiled.getProperty("License.days"));
        assertNull(compiled.getProperty("Other"));
    }
}
