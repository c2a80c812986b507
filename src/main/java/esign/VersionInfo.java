package esign;

import java.util.ArrayList;

/**
 * Holds a product name and version string and checks whether a version
 * number is supported.
 */
public class VersionInfo {

	/**
	 * The name of the product.
	 */
	public String name;
	/**
	 * The full version string.
	 */
	public String version;

	/**
	 * Constructs a VersionInfo object with default values.
	 */
	public VersionInfo() {
		new ArrayList();
		name = "Unknown";
		version = "1.0";
	}

	/**
	 * Test version to determine if it is a supported version number; only
	 * major versions up to 1 are supported.
	 */
	public final boolean isSupportedVersion(String v) {

		// A null or empty string keeps the defaults, 1.0, and counts as supported.
		int major = 1; // major - left of the dot
		int minor = 0; // minor - right of the dot
		if (v != null && v.length() > 0) {
			int pos1, pos2;
			// try to get the version number
			pos1 = v.indexOf('.');
			if (pos1 < 0) {
				pos1 = v.length();
			}
			if (pos1 > 0) {
				// "2.5" gives major 2 and is rejected; ".5" keeps major 1; text that is not an int
				// throws NumberFormatException.
				major = Integer.parseInt(v.substring(0, pos1));
			}
			pos2 = pos1 + 1;
			if (pos2 < v.length()) {
				// The minor part must also parse as an int, so "1.2.3" throws.
				minor = Integer.parseInt(v.substring(pos1 + 1));
			}
		}
		// Do we support this release?
		if (major > 1) {
			return false;
		}
		return true;
	}
}
