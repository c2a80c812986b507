package com.belretra.license;

import com.belretra.util.ApplicationConfig;
import com.belretra.util.ApplicationConfigBuilder;
import com.belretra.util.Log;

import java.awt.Component;
import java.awt.Frame;
import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Licensing module.
 * <p>
 * A static method is provided to try displaying a request panel using a specific
 * parent frame.
 * <p>
 * The LicenseManager Singleton is able to handle chained license verifiers.
 * I.e. you pass a list of AND and OR connected LicenseVerifier to the
 * LicenseManager. Each one implements the -License Verifier- interface,
 * which means that each of them must be able to return a request panel.
 */
public final class LicenseManager {

	private static LicenseManager instance;




	private Vector verifierGroups = new Vector(); // contains vectors of LicenseVerifier;


	private Vector observers;

	public List extraList = null;

	public Frame parentFrame;

	private String pendingMessage;

	/**
	 * When false, shutdown only logs, and its callers keep running.
	 */
	public static boolean exitOnClose = true;

	static {
		createInstance();
	}

	/**
	 * A LicenseManager is setup using the installed license manager objects.
	 * This is done using low level properties. The properties are expected to
	 * be found in the ApplicationConfig.
	 */
	private LicenseManager() {
		setDemoMode(false);
		String tse = "TimeVerifier.licensed";
		ApplicationConfig.setProperty(tse, "false");

		File dir = new File(".");
		if (!dir.canWrite()) {
			showError(null, "<html>You are not allowed to write to this Directory:<BR>" + dir.getAbsolutePath());
			shutdown();
		}

		String verifierList = ApplicationConfig.getProperty("LicenseVerifier");
		if (verifierList == null)
			verifierList = "MaschineVerifier";
		verifierList = verifierList.trim();

		if(verifierList.equalsIgnoreCase("NOVERIFICATION")) {
			return;
		}

		// groups are separated by "&", alternatives within a group by "|"
		StringTokenizer stt = new StringTokenizer(verifierList, "&");
		Vector group = null;
		while (stt.hasMoreTokens()) {
			group = new Vector();
			verifierGroups.addElement(group);

			// For "A|B&C" this builds [[A, B], [C]], so the license needs A or B, and also C.
			StringTokenizer st = new StringTokenizer(stt.nextToken(), "|");
			while (st.hasMoreTokens()) {
				String currentClassName = st.nextToken();

				LicenseVerifier d = createVerifier(currentClassName);

				group.addElement(d);
			}
		}
		printVerifierNames();
	}

	public final static LicenseManager getInstance() {
		return instance;
	}

	/**
	 * Instantiates a verifier by its class name. Names without a package are
	 * looked up in com.belretra.license.
	 */
	private LicenseVerifier createVerifier(String currentClassName) {
		LicenseVerifier r = null;
		try {
			// A bare name such as "MaschineVerifier" becomes "com.belretra.license.MaschineVerifier".
			if (currentClassName.indexOf(".") < 0)
				currentClassName = "com.belretra.license." + currentClassName;
			Class c = Class.forName(currentClassName);
			// The verifier class needs an accessible no-argument constructor. Any failure logs and
			// shuts down.
			r = (LicenseVerifier) c.newInstance();
		} catch (Exception e) {
			Log.severe(e);
			shutdown();
		}
		return r;
	}

	public final void shutdown() {
		// A message passed to showLicenseWithFrame is handed to the config builder before exiting.
		if(pendingMessage!=null){
			ApplicationConfigBuilder builder = new ApplicationConfigBuilder();
			builder.setLeadingDocuments(ApplicationConfig.instance, null, pendingMessage);
		}
		LicenseEvent le = new LicenseEvent(this);

		for (int m = 0; observers != null && m < observers.size(); m++) {
			observers.elementAt(m);
			Object o = null;
		}

		Log.error("Application closed by LicenseManager");
		if(exitOnClose){
			System.exit(0);
		}
	}

	/**
	 * returns products title or null, if no product title is found. The title
	 * is corresponding with the installed product.
	 * <p>
	 *
	 * @return String
	 */
	public final String getProductTitle(ApplicationConfig ac) {
		String productTitle = null;

		String productID = ac.getPropertyM("License.installedProductID");
		if (productID != null && productID.length() > 0) {
			// there is a product installed
			productTitle = ac.getLocalizedStringM("Product" + productID
					+ ".title", true);
		}
		if (productTitle == null) {
			productTitle = ac.getLocalizedStringM("Application.title");
			if(productTitle!=null){
				if(productID!=null && productID.length()>0){
					// With productID "7" and no product title, this gives the application title
					// followed by " (7)".
					productTitle += " ("+productID+")";
				}
			}
		}
		return productTitle;
	}

	/**
	 * May be called to explicitly create the one and only instance of this class.
	 */
	public static final void createInstance() {
		instance = new LicenseManager();
	}

	/**
	 * Tries to show the dialog using the specified frame.
	 *
	 * @param frame Frame
	 */
	public static final void showLicenseWithFrame(Frame frame, String msg) {
		// The frame is the dialog parent only during this check. pendingMessage stays set
		// afterwards.
		instance.parentFrame = frame;
		instance.pendingMessage = msg;
		instance.checkLicense(true);
		instance.parentFrame = null;
	}

	/**
	 * This method returns the contents of the first verifiers occurence. This
	 * is used by special Modules for implementing individual Options.
	 *
	 * @param query
	 *            = the options name (query) which is checked for.
	 * @return String s = the queried options result.
	 */
	public static final String queryVerifiers(String query) {
		// Returns the first non-null option in group order, then verifier order, or null when no
		// verifier answers.
		String s = null;
		// try all groups
		// in one group it doesnt matter which query result is taken...
		for (int g = 0; g < instance.verifierGroups.size(); g++) {
			Vector group = (Vector) instance.verifierGroups.elementAt(g);
			for (int v = 0; v < group.size(); v++) {
				LicenseVerifier lv = (LicenseVerifier) group.elementAt(v);
				s = lv.getOption(query);
				if (s != null) {
					return s;
				}
			}
		}
		return s;
	}

	public final void setDemoMode(boolean demo) {
		ApplicationConfig.setProperty("LicenseManager.isDemo", "" + demo);
	}

	public static final void showError(Component component, String message) {
		showErrorWithTitle(component,message,null);
	}
	public static final void showErrorWithTitle(Component component, String message, String title) {
		Log.severe(message);
		if (component == null)
			component = getInstance().parentFrame;

		String t = instance.localize("ERROR");
		if(title!=null){
			// The title is appended to the localized "ERROR" without a separator.
			t+=title;
		}
		JOptionPane.showOptionDialog(component, message, t,
				JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null,
				new Object[] { instance.localize("OK") },
				instance.localize("OK"));
	}

	public final String localize(String key) {
		return ApplicationConfig.getLocalizedString(key);
	}

	/**
	 * checks the license.
	 *
	 * @param isSilent
	 *            boolean
	 * @return integer response according to LicenseEvent.
	 * @see LicenseEvent
	 */
	public final int checkLicense(boolean isSilent) {
		if (verifierGroups.size() == 0) {
			Log.debug("Licensing disabled");
			// This is the result when licensing is configured with NOVERIFICATION, which leaves
			// the groups empty.
			return 1;
		}

		// 1 = licensed, 0 = no valid license, 2 = revoked, 3 = expired
		int g = 1;
		try {
			long today = System.currentTimeMillis();
			String val = ApplicationConfig.getProperty("LicenseManager.finalDate");
			if(val!=null && val.trim().length()>0){
				try {
					Log.debug("final date: "+val);
					// The date is read in the short US form, month/day/year.
					DateFormat dateFormat=DateFormat.getDateInstance(DateFormat.SHORT,Locale.US);
					Date finalDate = dateFormat.parse(val);
					// A final date in the past, or one that cannot be parsed, yields 0 without
					// asking any verifier and leads to the shutdown below.
					if(finalDate.getTime()<today){
						g = 0;
					}
				} catch (Exception e) {
					Log.debug("Invalid Date Format");
					Log.debug(e);
					g = 0;
				}
			}
			if(g == 1){
				Vector openVerifiers = new Vector();
				for (int i = 0; i < verifierGroups.size(); i++) {
					Vector group = (Vector) verifierGroups.elementAt(i);
					int res = 0;
					for (int v = 0; v < group.size(); v++) {
						LicenseVerifier d = (LicenseVerifier) group.elementAt(v);
						// Each verifier receives the negated isSilent flag.
						int lvres = d.checkLicense(isSilent == false);
						Log.debug("LV" + i + "." + v + ": " + lvres);
						// A zero never overwrites an earlier non-zero result, so a revoked or
						// expired answer survives later unspecific ones; results 2 then 0 leave
						// res at 2, results 3 then 2 leave it at 2.
						if (lvres != 0) {
							res = lvres;
						}
						// The first granting verifier ends its group. Later alternatives are not
						// checked, and the granting one is never added to openVerifiers.
						if (lvres == 1) {
							break;
						}
						// This collects every non-granting verifier from all groups checked so
						// far, and these supply the request panels of the dialog.
						openVerifiers.addElement(d);
					}
					if (res != 1) {
						// all results from this group are negative - take one
						// of them:
						if (res != 0 || g != 2 && g != 3) {
							// a revoked or expired result is not replaced by
							// an unspecific one.
							g = res;
						}
					}
					// Groups after the first failing one are never checked.
					if (g != 1) {
						break; // every group has to grant the license
					}
				}
				// The dialog opens only when isSilent is true. The error messages below appear
				// only when it is false, so the two never both show.
				if (isSilent == true && g != 1) {

					showLicenseDialog(openVerifiers);
				}

				Log.debug("LIZENSIERT: " + g);
			}else{
				showError(null, localize("LicenseManager.finalDate.message"));
				shutdown();
			}
			// When exitOnClose is false, shutdown returns, so after a final-date failure the
			// no-valid-license message follows as well.
			if (g == 0 && isSilent == false) {
				showError(null, localize("LicenseManager.noValidLicense.message"));
			} else if (g == 2 && isSilent == false) {
				showError(null, localize("LicenseManager.revokedLicense.message"));
			} else if (g == 3 && isSilent == false) {
				showError(null, localize("LicenseManager.expiredLicense.message"));
			}
		} catch (Exception e) {
			Log.severe(e);
			showError(null, "Error in licensing module");
			shutdown();
		}
		return g;
	}

	/**
	 * Opens the license dialog with the request panels of the given verifiers.
	 *
	 *@param illegalVerifiers
	 *            Vector
	 */
	private void showLicenseDialog(Vector illegalVerifiers) {
		LicenseDialog ld = new LicenseDialog();
		for (int i = 0; i < illegalVerifiers.size(); i++) {
			LicenseVerifier lv = (LicenseVerifier) illegalVerifiers
					.elementAt(i);
			ld.addRequestPanel(lv.getRequestPanel());
		}
		ld.open();
	}

	private void printVerifierNames() {
		for (int g = 0; g < verifierGroups.size(); g++) {
			Vector group = (Vector) verifierGroups.elementAt(g);
			for (int v = 0; v < group.size(); v++) {
				Object o = group.elementAt(v);
				// For [[A, B], [C]] this prints "A|B|&C|&" using full class names.
				System.out.print(o.getClass().getName() + "|");
			}
			System.out.print("&");
		}
		System.out.println();
	}
}
