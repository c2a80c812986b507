package com.belretra.util;

import java.util.Locale;

/**
 * Formats addresses according to the conventions of a country.
 */
public class AddressFormat {

	/**
	 * Index of the format selected for the current country.
	 */
	public int formatIndex = 0;

	/**
	 * The text that replaces {LF}.
	 */
	public String lineBreak = " ";

	/**
	 * A table of commonly supported address formats. The first column is an
	 * ISO country code as returned by java.util.Locale.getCountry(). The
	 * second column is a format string with the following placeholders:
	 * 
	 * {0} The recipient's name.
	 * {1} The first name.
	 * {2} The address line.
	 * {3} The zip code.
	 * {4} The locality.
	 * {5} The state or province.
	 * {6} The locality in upper case.
	 * {7} The country name.
	 * {LF} A line break, default is " ".
	 * {SP} A space.
	 * 
	 * The following formatting steps are executed:
	 * 
	 * 1. If the format is a two-letter country code, the format of that
	 * country is used. This is useful to share one format definition
	 * amongst countries.
	 * 
	 * 2. Remove all multiple {SP} and {LF}, a leading one and a trailing
	 * one. Replace all remaining {SP} by the space character.
	 * Replace all remaining {LF} by the line break.
	 */
	public static String[][] formatTable = {
			{"DE", "{1}{SP}{0}{LF}{2}{LF}{3}{SP}{4}{LF}{7}"},
			{"AR", "DE"},
			{"AT", "DE"},
			{"BE", "DE"},
			{"BA", "DE"},
			{"BG", "DE"},
			{"CL", "DE"},
			{"HR", "DE"},
			{"CZ", "DE"},
			{"DK", "DE"},
			{"EE", "DE"},
			{"FI", "DE"},
			{"FR", "DE"},
			{"GE", "DE"},
			{"GR", "DE"},
			{"IL", "DE"},
			{"LT", "DE"},
			{"LU", "DE"},
			{"MK", "DE"},
			{"MD", "DE"},
			{"NL", "DE"},
			{"NO", "DE"},
			{"PL", "DE"},
			{"PT", "DE"},
			{"RO", "DE"},
			{"SK", "DE"},
			{"SI", "DE"},
			{"SE", "DE"},
			{"CH", "DE"},
			{"TR", "DE"},
			{"YU", "DE"},
			{"BR", "{1}{SP}{0}{LF}{2}{LF}{4}{SP}{5}{LF}{3}{LF}{7}"},
			{"CN", "{3}{LF}{4}{LF}{2}{LF}{0}{SP}{1}{LF}{7}"},
			{"HU", "{1}{SP}{0}{LF}{4}{LF}{2}{LF}{3}{LF}{7}"},
			{"GB", "{1}{SP}{0}{LF}{2}{LF}{4}{LF}{6}{LF}{3}{LF}{7}"},
			{"IE", "{1}{SP}{0}{LF}{2}{LF}{4}{LF}{6}{LF}{7}"},
			{"IT", "{1}{SP}{0}{LF}{2}{LF}{3}{SP}{4}{SP}{5}{LF}{7}"},
			{"MX", "IT"},
			{"ES", "IT"},
			{"JP", "{1}{SP}{0}{LF}{2}{LF}{6}{SP}{4}{LF}{3}{LF}{7}"},
			{"LV", "{1}{SP}{0}{LF}{2}{LF}{4}{SP}{3}{LF}{7}"},
			{"MY", "{1}{SP}{0}{LF}{2}{LF}{3}{SP}{4}{LF}{5}{LF}{7}"},
			{"MN", "{1}{SP}{0}{LF}{2}{LF}{4}{LF}{7}{SP}{3}"},
			{"ID", "{1}{SP}{0}{LF}{2}{LF}{4}{SP}{3}{LF}{7}"},
			{"NZ", "ID"},
			{"SG", "ID"},
			{"KR", "ID"},
			{"TW", "ID"},
			{"TH", "ID"},
			{"RU", "{1}{SP}{0}{LF}{2}{LF}{4}{LF}{3}{LF}{7}"},
			{"UA", "RU"},
			{"ZA", "RU"},
			{"US", "{1}{SP}{0}{LF}{2}{LF}{4}{SP}{5}{SP}{3}{LF}{7}"},
			{"AU", "US"},
			{"CA", "US"}
	};

	/**
	 * Creates a new formatter and sets the default format.
	 */
	public AddressFormat() {
		this(Locale.getDefault());
	}

	/**
	 * Creates a new formatter and sets the default format using a locale.
	 */
	public AddressFormat(Locale iLocale) {
		// An empty or unknown country code leaves formatIndex at 0, which is the DE row.
		selectCountry(iLocale.getCountry());
	}

	/**
	 * Selects the format for a country code.
	 */
	public final void selectCountry(String iCountryCode) {
		if (iCountryCode == "") {
			return;
		}
		// Every row is scanned, not only the first match. A format of exactly two characters is
		// taken as another country's code, so "AT" resolves to "DE" and sets formatIndex to 0. An
		// alias must lead to a real format, never back to itself.
		for (int i = 0; i < formatTable.length; i++) {
			if (formatTable[i][0].equals(iCountryCode)) {
				if (formatTable[i][1].length() == 2) {
					selectCountry(formatTable[i][1]);
				} else {
					formatIndex = i;
				}
			}
		}
	}

	/**
	 * Formats an address.
	 */
	public final String formatAddress(String iLastname, String iFirstname,
			String iLine, String iZip, String iCity, String iState,
			String iCountry) {
		StringBuffer result = new StringBuffer(formatTable[formatIndex][1]);

		// Fields are substituted in the order {0} to {7}, so a value that contains a later
		// placeholder or a {SP} or {LF} token is itself replaced or normalized. Empty fields leave
		// their separators adjacent for normalizeBuffer to collapse.
		replacePlaceholder(result, "{0}", iLastname);
		replacePlaceholder(result, "{1}", iFirstname);
		replacePlaceholder(result, "{2}", iLine);
		replacePlaceholder(result, "{3}", iZip);
		replacePlaceholder(result, "{4}", iCity);
		replacePlaceholder(result, "{5}", iState);
		replacePlaceholder(result, "{6}", iState);
		replacePlaceholder(result, "{7}", iCountry);

		normalizeBuffer(result);

		return result.toString();
	}

	/**
	 * Formats an address.
	 */
	public final String formatAddress(String iLastname, String iFirstname,
			String iLine, String iZip, String iCity, String iState,
			String iCityUpper, String iCountry) {

		StringBuffer result = new StringBuffer(formatTable[formatIndex][1]);

		replacePlaceholder(result, "{0}", iLastname);
		replacePlaceholder(result, "{1}", iFirstname);
		replacePlaceholder(result, "{2}", iLine);
		replacePlaceholder(result, "{3}", iZip);
		replacePlaceholder(result, "{4}", iCity);
		replacePlaceholder(result, "{5}", iState);
		replacePlaceholder(result, "{6}", iCityUpper);
		replacePlaceholder(result, "{7}", iCountry);

		normalizeBuffer(result);

		return result.toString();
	}

	/**
	 * Replace a string placeholder by another. Every occurrence of the
	 * placeholder is replaced.
	 * 
	 * @param b The buffer which contains the placeholder.
	 * @param s The placeholder to be replaced.
	 * @param r The replacement, null is treated as an empty string.
	 */
	public final void replacePlaceholder(StringBuffer b, String s, String r) {
		int i = 0;

		if (r == null) {
			r = "";
		}
		// Each search restarts at index 0, so r must not contain s or the loop never ends.
		while ((i = b.indexOf(s)) != -1) {
			b.replace(i, i + s.length(), r);
		}
	}

	/**
	 * Collapses repeated {SP} and {LF}, trims one at either end and replaces
	 * the remaining ones by a space and the line break.
	 */
	public final void normalizeBuffer(StringBuffer b) {
		int i = 0;

		// The first token of each adjacent {SP} or {LF} pair is deleted without advancing i, so a
		// run keeps only its last token: "{SP}{SP}{LF}" becomes "{LF}".
		while (i < b.length() - 1) {
			if (matchesAt(b, i, "{SP}")
					&& (matchesAt(b, i + "{SP}".length(), "{SP}") || matchesAt(b,
							i + "{SP}".length(), "{LF}"))) {
				b.delete(i, i + "{SP}".length());
			} else if (matchesAt(b, i, "{LF}")
					&& (matchesAt(b, i + "{LF}".length(), "{SP}") || matchesAt(b,
							i + "{LF}".length(), "{LF}"))) {
				b.delete(i, i + "{LF}".length());
			} else {
				i += 1;
			}
		}
		if (b.length() > 0) {
			if (matchesAt(b, b.length() - "{SP}".length(), "{SP}")) {
				b.delete(b.length() - "{SP}".length(), b.length());
			} else if (matchesAt(b, b.length() - "{LF}".length(), "{LF}")) {
				b.delete(b.length() - "{LF}".length(), b.length());
			}
		}
		// Only one token is trimmed at each end, since the loop above left no runs. With an empty
		// first name, DE gives "{SP}Smith{LF}..." and the leading {SP} is dropped here.
		if (b.length() > 0) {
			if (matchesAt(b, 0, "{SP}")) {
				b.delete(0, "{SP}".length());
			} else if (matchesAt(b, 0, "{LF}")) {
				b.delete(0, "{LF}".length());
			}
		}
		while ((i = b.indexOf("{SP}")) != -1) {
			b.replace(i, i + "{SP}".length(), " ");
		}
		// lineBreak defaults to a space, so the address stays on one line unless the caller sets,
		// for example, "\n".
		String r = lineBreak;
		while ((i = b.indexOf("{LF}")) != -1) {
			b.replace(i, i + "{LF}".length(), r);
		}
	}

	/**
	 * Tells whether the buffer contains the given string at the offset.
	 */
	public final boolean matchesAt(StringBuffer buffer, int o, String s) {
		int i = s.length();
		int j = 0;

		// Out-of-range offsets return false instead of throwing, so callers can probe past either
		// end of a short buffer.
		if ((o < 0) || (o > buffer.length() - i) || (0 > s.length() - i)) {
			return false;
		}
		while (i-- > 0) {
			if (buffer.charAt(o++) != s.charAt(j++)) {
				return false;
			}
		}
		return true;
	}

}
