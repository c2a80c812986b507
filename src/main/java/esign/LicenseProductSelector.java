/*
 * Picks which licensed product is active and writes the matching module flags into the config. The
 * valid product IDs come from a comma- or space-separated property. An ID's position in that list,
 * 0 to 4, decides which flag set is written, and the chosen ID is then stored as
 * License.installedProductID. autoSelectProduct chooses the ID from the machine verifier first,
 * then the stored ID, then a default position. selectProduct switches to the product at a given
 * position.
 */
package esign;

import com.belretra.license.LicenseManager;
import com.belretra.util.ApplicationConfig;
import com.belretra.util.Log;

import java.util.ArrayList;
import java.util.StringTokenizer;

public final class LicenseProductSelector {

    public LicenseProductSelector() {
    }

    /**
     * Returns the stored ID's position in the valid list, or -1 if the ID is not in that list.
     */
    public final int indexOfInstalled(ApplicationConfig config) {
        ArrayList prodList = validProductList(config);
        int index;
        index = prodList.indexOf(config.getPropertyM("License.installedProductID"));
        return index;
    }

    public final boolean selectProduct(ApplicationConfig config, int index) {
        ArrayList prodList = validProductList(config);
        int installed = prodList.indexOf(config.getPropertyM("License.installedProductID"));

        // Returns false for an out-of-range index or for the product already installed. A valid
        // index above 4 returns true even though applyProductSettings writes nothing for it.
        if (index < 0 || index >= prodList.size()) {
            return false;
        }
        if (index == installed) {
            return false;
        } else {
            applyProductSettings(config, prodList, index);
            return true;
        }
    }

    public final void autoSelectProduct(ApplicationConfig config) {
        ArrayList prodList = validProductList(config);
        String prodID;
        int index = 0;

        // The fallback order is: verifier ID, then the stored installed ID, then the ID at
        // defaultIndex, then the first ID. Null and empty strings both count as missing.
        if ((prodID = LicenseManager.queryVerifiers("MaschineVerifier.productID")) == null || prodID.length() == 0) {
            if ((prodID = config.getPropertyM("License.installedProductID")) == null || prodID.length() == 0) {
                if (defaultIndex < prodList.size()) {
                    prodID = (String) prodList.get(defaultIndex);
                } else if (prodList.size() > 0) {
                    prodID = (String) prodList.get(0);
                }
            }
        }
        index = prodList.indexOf(prodID);
        boolean enableAll = false;
        // The special ID "00-1" is accepted even though it is not in the list. It maps to the
        // default or first position and later turns on full access.
        if (index == -1) {
            if (prodID.equals("00-1")) {
                if (defaultIndex < prodList.size()) {
                    index = defaultIndex;
                } else if (prodList.size() > 0) {
                    index = 0;
                }
                enableAll = true;
            }
        }
        // An unsupported ID is only logged. With index -1, applyProductSettings matches no case
        // and leaves every flag and the stored ID unchanged.
        if (index == -1) {
            Log.severe("Warning: " + prodID + " is unsupported");
        }
        applyProductSettings(config, prodList, index);
        // Full access is applied after the product settings, so its flags overwrite them.
        // enable_in records whether this happened.
        if (enableAll) {
            enableFullAccess(config);
        }
        config.setPropertyM("License.enable_in", Boolean.toString(enableAll));
    }

    private void applyProductSettings(ApplicationConfig config, ArrayList prodList, int index) {
        // Position decides the flag set: 0 is high, 1 is basic, 2 is standard (same as basic), 3
        // is player, and 4 is all. The installed ID is written only for these five positions.
        switch (index) {
            case 4:
                enableAllModules(config);
                config.setPropertyM("License.installedProductID", (String) prodList.get(index));
                break;

            case 2:
                enableStandardModules(config);
                config.setPropertyM("License.installedProductID", (String) prodList.get(index));
                break;

            case 3:
                enablePlayerModules(config);
                config.setPropertyM("License.installedProductID", (String) prodList.get(index));
                break;

            case 1:
                enableBasicModules(config);
                config.setPropertyM("License.installedProductID", (String) prodList.get(index));
                break;

            case 0:
                enableHighModules(config);
                config.setPropertyM("License.installedProductID", (String) prodList.get(index));
                break;
        }
    }

    private ArrayList validProductList(ApplicationConfig config) {
        String prodIDs = config.getPropertyM("License.validProductIDs");
        ArrayList prodList = new ArrayList();
        // The loop body is empty because each token is added in the update clause. Runs of commas
        // and spaces are skipped, so "A, B,,C" gives [A, B, C].
        for (StringTokenizer st = new StringTokenizer(prodIDs, ", ");
                st.hasMoreTokens(); prodList.add(st.nextToken())) {
            ;
        }
        return prodList;
    }

    private void enableBasicModules(ApplicationConfig config) {
        config.setPropertyM("License.enable_pl", "true");
        config.setPropertyM("License.enable_ph", "true");
        config.setPropertyM("License.enable_pe", "false");
        config.setPropertyM("License.enable_rp", "false");
        config.setPropertyM("License.enable_player", "false");
    }

    private void enableStandardModules(ApplicationConfig config) {
        enableBasicModules(config);
    }

    private void enableHighModules(ApplicationConfig config) {
        config.setPropertyM("License.enable_pl", "false");
        config.setPropertyM("License.enable_ph", "true");
        config.setPropertyM("License.enable_pe", "false");
        config.setPropertyM("License.enable_rp", "false");
        config.setPropertyM("License.enable_player", "false");
    }

    private void enablePlayerModules(ApplicationConfig config) {
        config.setPropertyM("License.enable_pl", "false");
        config.setPropertyM("License.enable_ph", "true");
        config.setPropertyM("License.enable_pe", "false");
        config.setPropertyM("License.enable_rp", "false");
        config.setPropertyM("License.enable_player", "true");
    }

    private void enableAllModules(ApplicationConfig config) {
        config.setPropertyM("License.enable_pl", "true");
        config.setPropertyM("License.enable_ph", "true");
        config.setPropertyM("License.enable_pe", "true");
        config.setPropertyM("License.enable_rp", "true");
        config.setPropertyM("License.enable_player", "false");
    }

    /**
     * Writes the same five values as enableAllModules.
     */
    private void enableFullAccess(ApplicationConfig config) {
        config.setPropertyM("License.enable_pl", "true");
        config.setPropertyM("License.enable_ph", "true");
        config.setPropertyM("License.enable_pe", "true");
        config.setPropertyM("License.enable_rp", "true");
        config.setPropertyM("License.enable_player", "false");
    }
    /**
     * Position 1 is the basic product set, which autoSelectProduct uses when no ID is known.
     */
    private static int defaultIndex = 1;
}
