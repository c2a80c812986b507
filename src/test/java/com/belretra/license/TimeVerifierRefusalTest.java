package com.belretra.license;

import static org.junit.Assert.assertEquals;

import com.belretra.util.ApplicationConfig;
import com.belretra.util.ApplicationConfigBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The trial check refuses: no stamp, a damaged stamp, a stamp dated ahead of the clock, and a
 * stamp file that its code did not write; and the password verifier. Refusal paths only.
 */
public class TimeVerifierRefusalTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void loadConfiguration() {
        if (ApplicationConfig.instance.getConfiguration().getDocumentCount() == 0) {
            new ApplicationConfigBuilder().loadConfigurations(ApplicationConfig.instance, "B3DClient");
        }
    }

    @After
    public void reset() {
        LicenseManager.exitOnClose = true;
    }

    /** A file in the stamp's layout (header, then gzip of "time:digest"), written here and not by the verifier. */
    private File stampFile(long time) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bytes.write("4xhr7".getBytes());
        GZIPOutputStream gzip = new GZIPOutputStream(bytes);
        gzip.write((time + ":0123456789abcdef").getBytes());
        gzip.close();
        File file = folder.newFile();
        Files.write(file.toPath(), bytes.toByteArray());
        return file;
    }

    private String refusal(File stamp) throws Exception {
        TimeVerifier verifier = new TimeVerifier();
        verifier.stampFile = stamp;
        assertEquals(0, verifier.checkLicense(false));
        return verifier.refusal;
    }

    @Test
    public void missingDamagedFutureAndForeignStampsAreRefused() throws Exception {
        assertEquals("TimeVerifier.timeStampDeleted.message", refusal(new File(folder.getRoot(), "none.dat")));
        File damaged = folder.newFile();
        Files.write(damaged.toPath(), "4xhr7 not compressed".getBytes());
        assertEquals("TimeVerifier.timeStampDeleted.message", refusal(damaged));
        assertEquals("TimeVerifier.referenceTimeError.message", refusal(stampFile(System.currentTimeMillis() + 86400000L)));
        assertEquals("TimeVerifier.unconfirmed.message", refusal(stampFile(System.currentTimeMillis() - 86400000L)));
    }

    @Test
    public void refusalIsShownAndCancelEndsTheProgram() throws Exception {
        LicenseManager.exitOnClose = false;
        TimeVerifier verifier = new TimeVerifier();
        verifier.stampFile = new File(folder.getRoot(), "none.dat");
        DialogClicker ok = new DialogClicker("Testzeitraum", "OK", 1);
        assertEquals(0, verifier.checkLicense(true));
        assertEquals(1, ok.clicked().size());

        DialogClicker cancel = new DialogClicker("Testzeitraum", "Abbrechen", 1);
        TimeVerifier._TimeDialog dialog = new TimeVerifier._TimeDialog("test");
        dialog.setVisible(true);
        cancel.clicked();
        assertEquals(true, dialog.canceled);
    }

    @Test(expected = RuntimeException.class)
    public void passwordVerifierRefusesToRun() {
        // as its code has it: the user list has no loading mechanism
        new PasswordVerifier();
    }
}
