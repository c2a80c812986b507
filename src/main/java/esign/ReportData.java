package esign;

import com.belretra.parkettstudio.ParkettstudioClient;
import com.belretra.util.AddressFormat;
import com.belretra.util.ApplicationConfig;

import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

/**
 * The data of the client's reports that the settings give: the retailer's letterhead (address,
 * contact and logo, the "Retailer.*" settings) and whether it is printed ("Report.printLetterHead").
 */
public class ReportData {

	private static Logger logger = Logger.getLogger("esign.ReportData");

	/** The client whose report this is. */
	public ParkettstudioClient client;

	/** Creates the data of a report of the client. */
	public ReportData(ParkettstudioClient client) {
		this.client = client;
	}

	/** @return true if the settings ask for the retailer's letterhead */
	public boolean hasLetterhead() {
		return "true".equals(ApplicationConfig.getProperty("Report.printLetterHead"));
	}

	/**
	 * @param singleLine true for the address on one line, else a line per part
	 * @return the retailer's company and address, formatted as its country writes it
	 */
	public String getRetailerAddress(boolean singleLine) {
		AddressFormat format = new AddressFormat();
		format.lineBreak = singleLine ? ", " : "\n";
		return format.formatAddress(get("company"), null, get("street"), get("postalcode"), get("city"),
			get("state"), get("country"));
	}

	/** @return the retailer's phone, fax and e-mail, a line each, those set only */
	public String getRetailerContact() {
		StringBuffer contact = new StringBuffer();
		String[] keys = {"phone", "fax", "email"};
		for (int i = 0; i < keys.length; i++) {
			String value = get(keys[i]);
			if (value.length() > 0) {
				if (contact.length() > 0)
					contact.append('\n');
				contact.append(value);
			}
		}
		return contact.toString();
	}

	/** @return the retailer's logo, the image file that "Retailer.logo" names, or null */
	public Image getRetailerLogo() {
		String name = get("logo");
		if (name.length() == 0 || !new File(name).isFile())
			return null;
		try {
			return ImageIO.read(new File(name));
		} catch (IOException e) {
			logger.log(Level.WARNING, "cannot read the logo " + name, e);
			return null;
		}
	}

	private static String get(String key) {
		String value = ApplicationConfig.getProperty("Retailer." + key);
		return value == null ? "" : value;
	}
}
