/*
 * Drives the ApplicationConfig command-line tool end to end. Before each test a small Client.xml
 * with a LicenseManager and a Retailer section is written into a fresh temporary folder. Each test
 * starts the tool in a separate JVM with that folder as its working directory, then either reads
 * back the Client.xdat it writes through CompositeConfiguration or checks the text it prints.
 * Since run insists on exit code 0, the usage cases must also end with 0; they are told apart by
 * the "Syntax:" text and by no .xdat being left behind.
 */
package com.belretra.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The config tool job: com.belretra.util.ApplicationConfig run as its README start does.
 */
public class ApplicationConfigToolTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File xml;

    @Before
    public void writeXml() throws Exception {
        xml = folder.newFile("Client.xml");
        FileWriter writer = new FileWriter(xml);
        // The ampersand is written as an entity so the file stays well-formed; the tests expect it
        // decoded to "Holz & Co" on load and escaped again in the -p listing.
        writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Client>\n"
            + "  <LicenseManager file=\"a.lic\"><Product>7</Product></LicenseManager>\n"
            + "  <Retailer><company>Holz &amp; Co</company></Retailer>\n</Client>\n");
        writer.close();
    }

    /** Runs the tool in its own JVM, since it ends with System.exit. */
    private String run(String... args) throws Exception {
        String[] command = new String[args.length + 4];
        command[0] = System.getProperty("java.home") + "/bin/java";
        command[1] = "-cp";
        command[2] = System.getProperty("java.class.path");
        command[3] = "com.belretra.util.ApplicationConfig";
        System.arraycopy(args, 0, command, 4, args.length);
        // Running in the temporary folder makes the relative file names in the arguments, and the
        // .xdat the tool writes, resolve there.
        Process process = new ProcessBuilder(command).directory(folder.getRoot()).redirectErrorStream(true).start();
        InputStream in = process.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The output is read to its end before waitFor, so the child cannot stall on a full pipe
        // while the test waits for it.
        for (int b; (b = in.read()) != -1; ) {
            out.write(b);
        }
        assertEquals(0, process.waitFor());
        return out.toString("UTF-8");
    }

    private static CompositeConfiguration load(File file) {
        CompositeConfiguration configuration = new CompositeConfiguration();
        assertTrue(configuration.load(file.getPath()));
        return configuration;
    }

    @Test
    public void compileKeepsSelectedSectionsOnly() throws Exception {
        run("-f", "Client.xml", "-c");
        // Compiling with -c gives Client.xdat beside Client.xml, in which LicenseManager keeps its
        // text and its file attribute while Retailer is left out.
        CompositeConfiguration compiled = load(new File(folder.getRoot(), "Client.xdat"));
        assertEquals("7", compiled.getProperty("LicenseManager.Product"));
        assertEquals("a.lic", compiled.getElement("LicenseManager", 0).getAttribute("file"));
        assertNull(compiled.getProperty("Retailer.company"));
    }

    @Test
    public void addListAndRemoveKey() throws Exception {
        // -add on the .xml file still saves to Client.xdat, and that file holds the new key
        // together with the sections already in the XML.
        run("-f", "Client.xml", "-add", "B3DCamera.Zoom", "1.5");
        File xdat = new File(folder.getRoot(), "Client.xdat");
        assertEquals("1.5", load(xdat).getProperty("B3DCamera.Zoom"));
        assertEquals("Holz & Co", load(xdat).getProperty("Retailer.company"));

        String listing = run("-f", "Client.xdat", "-p");
        assertTrue(listing, listing.contains("<Zoom>1.5</Zoom>"));
        assertTrue(listing, listing.contains("<company>Holz &amp; Co</company>"));

        run("-f", "Client.xdat", "-remove", "B3DCamera.Zoom");
        assertNull(load(xdat).getProperty("B3DCamera.Zoom"));
    }

    @Test
    public void helpPrintsUsage() throws Exception {
        assertTrue(run("-f", "Client.xml", "-h").contains("[-f filename] [-p] [-add key value]"));
    }

    @Test
    public void removeOfMissingKeyEndsInUsageWithoutSaving() throws Exception {
        String output = run("-f", "Client.xml", "-remove", "Nothing.here");
        assertTrue(output, output.contains("Syntax:"));
        assertFalse(new File(folder.getRoot(), "Client.xdat").exists());
    }

    @Test
    public void fileNameWithoutDotEndsInUsage() throws Exception {
        String output = run("-f", "Client", "-add", "a", "b");
        assertTrue(output, output.contains("Syntax:"));
        assertFalse(new File(folder.getRoot(), "Client.xdat").exists());
    }
}
