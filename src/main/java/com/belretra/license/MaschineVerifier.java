/*
 * Decides the license state from LicenseCheck: a passing check and a valid product give state 1. A
 * license whose code appears in LicenseManager's extraList gives 2, and a license past its
 * expiration day gives 3. Dated licenses are also guarded against a clock set backwards by
 * comparing now with a reference time stored in ApplicationConfig after each good date check. Only
 * state 1 is cached, so states 0, 2 and 3 run the whole check again on the next call.
 */
package com.belretra.license;

import com.belretra.util.ApplicationConfig;
import com.belretra.util.Log;
import com.belretra.util.Utilities;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Class for a verification of with a crypted serial number.
 */
public class MaschineVerifier extends AbstractVerifier {

	/**
	 * 0: not set, 1: license ok, 2: listed, 3: expired
	 */
	private int state = 0;

	/**
	 * MaschineVerifier
	 */
	public MaschineVerifier() {
	}

	/**
	 * @return int
	 * @param requestLicense boolean
	 */
	public final int checkLicense(boolean requestLicense) throws LicenseException {
		boolean valid = false;
		String referenceTime;
		// State 1 short-circuits; any other state resets to 0 and is checked again.
		if (state != 1) {
			state = 0;
			if (LicenseCheck.checkLicense()) {
				Log.severe("LICENSECHECK SUCCESSFUL");
					valid = isValidProduct();
					if (valid) {
						state = 1;
					}

					// Listing takes precedence over the date checks, and a license without an
					// expiration date stays at 1.
					if (state == 1 && isLicenseListed()) {
						state = 2;
					} else if (state == 1 && LicenseCheck.expirationDate != null) {
						// expirationDate holds the parsed creation date and timestamp the parsed
						// expiration date; the day comparisons below go by these values.
						Date expirationDate = LicenseCheck.parseDate(LicenseCheck.creationDate);
						Date timestamp = (LicenseCheck.parseDate(LicenseCheck.expirationDate));
						Date now = new Date();
						Calendar expirationDay = toDayCalendar(expirationDate);
						Calendar timestampDay = toDayCalendar(timestamp);
						Calendar today = toDayCalendar(now);

						Date referenceTimeStamp;
						// The reference time is the millisecond time of the last good date check,
						// written at the end of this branch.
						if ((referenceTime = ApplicationConfig.getProperty("MaschineVerifier.referenceTime")) != null) {
							long referenceMillis = Long.parseLong(referenceTime);
							referenceTimeStamp = new Date(referenceMillis);
						} else {
							referenceTimeStamp = now;
						}
						// A stored time later than now means the clock went backwards: error (1)
						// and state 0.
						if (referenceTimeStamp.after(now)) {
							state = 0;
							LicenseManager.showErrorWithTitle(
								null,
								ApplicationConfig.getLocalizedString("TimeVerifier.referenceTimeError.message"),
								" (1)"
							);
						} else if (today.before(expirationDay)) {
							state = 0;
							LicenseManager.showErrorWithTitle(
								null,
								ApplicationConfig.getLocalizedString("TimeVerifier.timeStampDeleted.message"),
								" (2)"
							);
						} else {
							// From the expiration day on, the license counts as expired.
							if (today.compareTo(timestampDay) >= 0) {	
								state = 3;
							} else {
								// Example: expiration day the 10th, today the 5th, 5 days, so the
								// warning shows; at 8 days it does not.
								long days = daysBetween(timestampDay, today);
								if (days <= 7) {
									LicenseManager.showError(
										(Component) null,
										MessageFormat.format(ApplicationConfig.getLocalizedString("MaschineVerifier.licenseExpires"),
										new Object[] {Long.valueOf(days)
									})
								);
								}
							}
							// Stored only when neither clock error fired, including when the
							// license has just expired.
							ApplicationConfig.setProperty(
								"MaschineVerifier.referenceTime",
								Long.toString(now.getTime())
							);
						}
					}
			}
		}
		return state;
	}

	/**
	 * @return boolean
	 */
	private boolean isLicenseListed() {
		List extraList = LicenseManager.getInstance().extraList;
		if (extraList != null) {
			String content = readFile("license.exw");
			if (content != null) {
				// The file content is uppercased and untrimmed, so it matches only a list entry
				// that is exactly the uppercase text.
				return extraList.contains(content.toUpperCase());
			}
		}

		return false;
	}

	/**
	 * @return long
	 * @param timestampDay Calendar
	 * @param today Calendar
	 */
	private long daysBetween(Calendar timestampDay, Calendar today) {
		// Whole days from today to the expiration day, truncated by integer division; the calling
		// branch guarantees a positive value.
		return (timestampDay.getTime().getTime() - today.getTime().getTime()) / (1000 * 60 * 60 * 24);
	}

	/**
	 * @return Calendar
	 * @param date Date
	 */
	private static Calendar toDayCalendar(Date date) {
		Calendar dayCalendar = Calendar.getInstance();
		dayCalendar.setTime(date);
		dayCalendar.set(Calendar.HOUR_OF_DAY, 0);
		dayCalendar.set(Calendar.MINUTE, 0);
		dayCalendar.set(Calendar.SECOND, 0);
		dayCalendar.set(Calendar.MILLISECOND, 0);
		// Round-trips through milliseconds so the cleared fields resolve to one midnight instant
		// before comparison.
		dayCalendar.setTimeInMillis(dayCalendar.getTimeInMillis());
		return dayCalendar;
	}

	/**
	 * @return String
	 */
	private String readFile(String fileName) {
		String content = null;
		File file = new File(fileName);
		if (file.exists()) {
			try {
				FileInputStream fis = new FileInputStream(file);
				byte[] b = Utilities.readAll(fis);
				fis.close();
				content = new String(b);
			} catch (Exception e) {
				Log.error(e.getMessage());
			}
		}
		return content;
	}

	/**
	 * @return String
	 */
	@Override
	public final String getProductId() {
		return getOption("MaschineVerifier.productID");
	}

	/**
	 * @return RequestPanel
	 */
	@Override
	public final RequestPanel getRequestPanel() {
		return new LicenseRequest();
	}

	/**
	 * @return String
	 * @param optionName String
	 */
	@Override
	public final String getOption(String optionName) {
		String retVal = null;
		// Only these two names are known; any other name returns null.
		if (optionName.equals("MaschineVerifier.serialPart")) {
			retVal = LicenseCheck.checkTail;
			Log.severe("SERIAL PART: " + retVal);
		} else if (optionName.equals("MaschineVerifier.productID")) {
			retVal = LicenseCheck.checkCode;
			Log.severe("PRODUCT ID: " + retVal);
		}
		Log.severe("OPTION: " + retVal);
		return retVal;
	}

}
