package com.belretra.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belretra.util.ApplicationConfig;
import com.belretra.util.ApplicationConfigBuilder;

import java.io.File;
import java.security.Permission;

import javax.swing.JComponent;
import javax.swing.JLabel;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules of the licence check that the client start rests on: refusal paths only.
 */
public class LicenseRulesTest {

    /** A verifier that finds no licence, as a missing licence file does, and asks for one. */
    public static class NoLicenseVerifier implements LicenseVerifier, RequestPanel {
        static LicenseDialog dialog;

        public int checkLicense(boolean requestLicense) {
            return 0;
        }

        public RequestPanel getRequestPanel() {
            return this;
        }

        public String getOption(String name) {
            return null;
        }

        public void setDialog(LicenseDialog d) {
            dialog = d;
        }

        public void submit() {
        }

        public JComponent getPanel() {
            return new JLabel("request");
        }
    }

    @BeforeClass
    public static void loadConfiguration() {
        if (ApplicationConfig.instance.getConfiguration().getDocumentCount() == 0) {
            new ApplicationConfigBuilder().loadConfigurations(ApplicationConfig.instance, "B3DClient");
        }
        ApplicationConfig.setProperty("LicenseVerifier", NoLicenseVerifier.class.getName());
    }

    @After
    public void reset() {
        ApplicationConfig.setProperty("LicenseManager.finalDate", (String) null);
        LicenseManager.exitOnClose = true;
    }

    @Test
    public void noLicenceOpensRequestDialogAndCancelExits() throws Exception {
        LicenseManager.createInstance();
        final int[] exit = { -1 };
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission permission) {
            }
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit " + status);
            }
        });
        File saved = File.createTempFile("licence", ".xdat");
        saved.delete();
        try {
            DialogClicker cancel = new DialogClicker("Programm freischalten", "Abbrechen", 1);
            LicenseManager.showLicenseWithFrame(null, saved.getPath());
            assertSame(NoLicenseVerifier.dialog, cancel.clicked().get(0));
            for (int i = 0; i < 100 && exit[0] < 0; i++) {
                Thread.sleep(50);
            }
        } finally {
            System.setSecurityManager(previous);
        }
        assertEquals(0, exit[0]);
        assertTrue(saved.delete());
    }

    @Test
    public void expiredFinalDateIsRefused() throws Exception {
        ApplicationConfig.setProperty("LicenseManager.finalDate", "01/31/2000");
        LicenseManager.exitOnClose = false;
        LicenseManager.createInstance();
        DialogClicker errors = new DialogClicker("Fehler", "OK", 2);
        assertEquals(0, LicenseManager.getInstance().checkLicense(false));
        errors.clicked();
        assertEquals(ApplicationConfig.getLocalizedString("LicenseManager.finalDate.message"), errors.messages.get(0));
    }

    @Test
    public void expiredOrUnreadableCommandIsRefused() {
        LicenseCommand command = new LicenseCommand();
        assertTrue(command.parseCommand("CMD01/01/2000-01/31/2000:MODULE-7"));
        assertTrue(command.isExpired());
        assertFalse(command.isValid());
        assertEquals("CMD1/1/00-1/31/00:MODULE-7", command.toString());

        assertFalse(new LicenseCommand().parseCommand("01/01/2000:MODULE"));
        assertNull(LicenseCommand.fromCode("00112233445566778899aabbccddeeff"));
        assertNull(LicenseCommand.fromCode("not a code"));
    }
}
