package esign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belretra.license.LicenseManager;
import com.belretra.util.ApplicationConfig;
import com.belretra.util.ApplicationConfigBuilder;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The licence product selection job: LicenseProductSelector picks the installed product from
 * License.validProductIDs of a configuration and sets the License.enable_* flags by its position
 * in that list; with the rules under it (an unknown product index or ID, the product chosen when
 * the configuration names none). No licence is made: the configuration alone is read and written.
 */
public class LicenseProductSelectorJobsTest {

    private final LicenseProductSelector selector = new LicenseProductSelector();

    /** The licence manager writes into the program's configuration, which is loaded first. */
    @BeforeClass
    public static void loadConfiguration() {
        if (ApplicationConfig.instance.getConfiguration().getDocumentCount() == 0) {
            new ApplicationConfigBuilder().loadConfigurations(ApplicationConfig.instance, "B3DClient");
        }
    }

    private static ApplicationConfig configWith(String installed) {
        final ApplicationConfig config = new ApplicationConfig();
        // commas and spaces both separate the IDs
        config.setPropertyM("License.validProductIDs", "0100, 0200,0300 0400, 0500");
        if (installed != null)
            config.setPropertyM("License.installedProductID", installed);
        return config;
    }

    /** The flags pl, ph, pe, rp and player, as one string of 0 and 1. */
    private static String flags(ApplicationConfig config) {
        final String[] names = {"pl", "ph", "pe", "rp", "player"};
        String result = "";
        for (int i = 0; i < names.length; i++)
            result += "true".equals(config.getPropertyM("License.enable_" + names[i])) ? "1" : "0";
        return result;
    }

    @Test
    public void selectsAProductAndSetsItsFlags() {
        final ApplicationConfig config = configWith("0200");
        assertEquals(1, selector.indexOfInstalled(config));

        // the fourth product is the player
        assertTrue(selector.selectProduct(config, 3));
        assertEquals("0400", config.getPropertyM("License.installedProductID"));
        assertEquals(3, selector.indexOfInstalled(config));
        assertEquals("01001", flags(config));
        // the fifth has every module
        assertTrue(selector.selectProduct(config, 4));
        assertEquals("11110", flags(config));
        // the first only ph
        assertTrue(selector.selectProduct(config, 0));
        assertEquals("01000", flags(config));
        assertEquals("0100", config.getPropertyM("License.installedProductID"));

        // the installed product again, or an index outside the list, changes nothing
        assertFalse(selector.selectProduct(config, 0));
        assertFalse(selector.selectProduct(config, 5));
        assertFalse(selector.selectProduct(config, -1));
        assertEquals("01000", flags(config));
        assertEquals("0100", config.getPropertyM("License.installedProductID"));
    }

    @Test
    public void autoSelectsTheInstalledProductOrTheDefaultOne() {
        // the licence manager's verifiers know no product here, as no licence is installed
        LicenseManager.createInstance();

        final ApplicationConfig standard = configWith("0300");
        selector.autoSelectProduct(standard);
        assertEquals("11000", flags(standard));
        assertEquals("false", standard.getPropertyM("License.enable_in"));

        // a configuration that names no product gets the second of the list
        final ApplicationConfig none = configWith(null);
        selector.autoSelectProduct(none);
        assertEquals("0200", none.getPropertyM("License.installedProductID"));
        assertEquals("11000", flags(none));

        // an installed ID that is not in the list leaves the flags unset
        final ApplicationConfig unknown = configWith("0900");
        assertEquals(-1, selector.indexOfInstalled(unknown));
        selector.autoSelectProduct(unknown);
        assertEquals("00000", flags(unknown));
        assertEquals("0900", unknown.getPropertyM("License.installedProductID"));
    }
}
