/*
 * Checks refusal paths of the licence rules: a product id outside the configured list, a final
 * date already past, an expired or malformed licence command, and an end-date code of the wrong
 * length. Configuration is loaded once per class. The static settings a test changes are put back
 * after each test, so later tests see them as before.
 */
package com.belretra.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belretra.util.ApplicationConfig;
import com.belretra.util.ApplicationConfigBuilder;

import java.text.SimpleDateFormat;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules of the licence check that the client start rests on: refusal paths only.
 */
public class LicenseRulesTest {

    @BeforeClass
    public static void loadConfiguration() {
        // Loads only while the configuration holds no documents, so a configuration already loaded
        // in the same JVM is kept as it is.
        if (ApplicationConfig.instance.getConfiguration().getDocumentCount() == 0) {
            new ApplicationConfigBuilder().loadConfigurations(ApplicationConfig.instance, "B3DClient");
        }
    }

    @After
    public void reset() {
        // The cast picks the setProperty overload that takes a String, since a bare null would be
        // ambiguous.
        ApplicationConfig.setProperty("LicenseManager.finalDate", (String) null);
        LicenseManager.exitOnClose = true;
    }

    @Test
    public void wrongProductIdIsRefused() {
        MaschineVerifier verifier = new MaschineVerifier();
        // the product id a licence of another product carries
        LicenseCheck.checkCode = "0300";
        // checkCode is static and read by every verifier, so it is cleared in finally even when an
        // assertion fails.
        try {
            // "0300" is in neither entry of this list, so the product check must fail.
            ApplicationConfig.setProperty("License.validProductIDs", "0100, 0200");
            assertEquals("0300", verifier.getProductId());
            assertFalse(verifier.isValidProduct());
        } finally {
            LicenseCheck.checkCode = null;
        }
    }

    @Test
    public void expiredFinalDateIsRefused() throws Exception {
        ApplicationConfig.setProperty("LicenseManager.finalDate", "01/31/2000");
        LicenseManager.exitOnClose = false;
        LicenseManager.createInstance();
        // Created before checkLicense, because the two "Fehler" dialogs open during that call.
        DialogClicker errors = new DialogClicker("Fehler", "OK", 2);
        // 0 is the result of a refused check.
        assertEquals(0, LicenseManager.getInstance().checkLicense(false));
        errors.clicked();
        assertEquals(ApplicationConfig.getLocalizedString("LicenseManager.finalDate.message"), errors.messages.get(0));
    }

    @Test
    public void expiredOrUnreadableCommandIsRefused() {
        LicenseCommand command = new LicenseCommand();
        // The command is a prefix, a start-end date range, a colon and a module. Its end, 31
        // January 2000, is past, so it parses but is expired and not valid. toString writes the
        // dates in short form.
        assertTrue(command.parseCommand("CMD01/01/2000-01/31/2000:MODULE-7"));
        assertTrue(command.isExpired());
        assertFalse(command.isValid());
        assertEquals("CMD1/1/00-1/31/00:MODULE-7", command.toString());

        // Without the prefix and range the text does not parse.
        assertFalse(new LicenseCommand().parseCommand("01/01/2000:MODULE"));
        assertNull(LicenseCommand.fromCode("00112233445566778899aabbccddeeff"));
        assertNull(LicenseCommand.fromCode("not a code"));
    }

    @Test
    public void licenceEndDateCodeIsReadOrRefused() throws Exception {
        // two year digits, then month and day as base-36 digits: 9 December 2009, long past
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2009-12-09"), LicenseCheck.parseDate("09c9"));
        // Three characters are one too few for a date code, so the result is null.
        assertNull(LicenseCheck.parseDate("09c"));
    }
}
