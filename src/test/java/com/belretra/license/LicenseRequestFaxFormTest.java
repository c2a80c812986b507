package com.belretra.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belretra.util.ApplicationConfig;
import com.belretra.util.ApplicationConfigBuilder;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.InflaterInputStream;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The licence request's fax form, in its own JVM and folder with the shipped config, distributor
 * list and report: the licence check finds no licence, its dialog's request button opens the
 * additional data dialog, the fax request fills report/licenserequest.jrxml with the request code
 * and the data typed, writes licenserequest.pdf and opens it through AcrobatLauncher, which finds
 * no viewer here and asks for one.
 */
public class LicenseRequestFaxFormTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The child program: the licence check with the fax request switched on, driven as a user would. */
    public static class FaxRequest {
        public static void main(String[] args) throws Exception {
            new ApplicationConfigBuilder().loadConfigurations(ApplicationConfig.instance, "B3DClient");
            ApplicationConfig.setProperty("MaschineVerifier.requestLicensePerFax.enabled", "TRUE");
            new Thread() {
                public void run() {
                    LicenseManager.getInstance().checkLicense(true);
                }
            }.start();
            // the check shows its dialog from its own thread, whose modal loop reaches the event
            // thread a moment after the dialog shows: a click before that would nest the loop in
            // the next dialog's, which could then not return before the licence dialog closes
            waitFor("Programm freischalten");
            Thread.sleep(500);
            new DialogClicker("Programm freischalten", "Lizenz anfordern ...", 1).clicked();
            final Dialog data = waitFor("Lizenz anfordern");
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    List<JTextField> fields = new ArrayList<JTextField>();
                    collect(data, fields);
                    String[] texts = { "", "", "Parkett Muster GmbH", "Muster", "Max", "Holzweg 1", "12345", "Eichstadt",
                        "", "", "", "", "0123 456789" };
                    for (int i = 0; i < texts.length; i++) {
                        fields.get(i).setText(texts[i]);
                    }
                }
            });
            new DialogClicker("Lizenz anfordern", "Per Fax anfordern", 1).clicked();
            new DialogClicker("Daten prüfen", "Ja", 1).clicked();
            new DialogClicker("Acrobat Reader wählen", "Abbrechen", 1).clicked();
            System.out.println("pdf written: " + new File("licenserequest.pdf").exists());
            new DialogClicker("Programm freischalten", "Abbrechen", 1).clicked();
        }

        static Dialog waitFor(String title) throws InterruptedException {
            for (int i = 0; i < 1200; i++) {
                for (Window window : Window.getWindows()) {
                    if (window instanceof Dialog && window.isShowing() && title.equals(((Dialog) window).getTitle())) {
                        return (Dialog) window;
                    }
                }
                Thread.sleep(50);
            }
            throw new IllegalStateException("no dialog " + title);
        }

        static void collect(Container container, List<JTextField> fields) {
            for (Component c : container.getComponents()) {
                if (c instanceof JTextField) {
                    fields.add((JTextField) c);
                } else if (c instanceof Container && !(c instanceof AbstractButton)) {
                    collect((Container) c, fields);
                }
            }
        }
    }

    @Test
    public void faxRequestWritesTheFormWithRequestCodeAndData() throws Exception {
        File config = folder.newFolder("config");
        for (String name : new String[] { "B3DClient.xml", "B3DClient.xdat", "B3DClient.properties", "B3DClient.locales",
            "distributors.xml" }) {
            Files.copy(new File("config", name).toPath(), new File(config, name).toPath());
        }
        File report = folder.newFolder("report");
        Files.copy(new File("report/licenserequest.jrxml").toPath(), new File(report, "licenserequest.jrxml").toPath());
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
            System.getProperty("java.class.path"), FaxRequest.class.getName())
            .directory(folder.getRoot()).redirectErrorStream(true).start();
        InputStream in = process.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1; ) {
            out.write(b);
        }
        assertEquals(out.toString(), 0, process.waitFor());
        assertTrue(out.toString(), out.toString().contains("pdf written: true"));
        byte[] pdf = Files.readAllBytes(new File(folder.getRoot(), "licenserequest.pdf").toPath());
        String raw = new String(pdf, "ISO-8859-1");
        assertTrue(raw.startsWith("%PDF"));
        // the page's text is the first, deflated stream
        int start = raw.indexOf("stream") + 7;
        InputStream page = new InflaterInputStream(new ByteArrayInputStream(pdf, start, raw.indexOf("endstream") - start));
        String text = new String(page.readAllBytes(), "ISO-8859-1");
        String request = new String(Files.readAllBytes(new File(folder.getRoot(), "licenseRequest.dat").toPath()));
        for (String field : new String[] { request, "Parkett Muster GmbH", "Holzweg 1", "Eichstadt", "0123 456789", "Anforderungscode:" }) {
            assertTrue(text, text.contains("(" + field + ")Tj"));
        }
        assertTrue(text, text.contains(" B3D Client 1.0)Tj"));
        assertFalse(new File(folder.getRoot(), "license.exw").exists());
    }
}
