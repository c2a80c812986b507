package com.belretra.license;

/**
 * Interface for verification of the software license.
 */
public interface LicenseVerifier {

	/**
	 * Return 0 for unchecked, 1 for ok or error code.
	 *
	 * @param requestLicense
	 * @return int
	 */
	public int checkLicense(boolean requestLicense) throws LicenseException;

	/**
	 * Request panel used in the dialog.
	 *
	 * @return RequestPanel
	 */
	public RequestPanel getRequestPanel();

	/**
	 * Returns the value of the named option.
	 * @param name String
	 * @return String
	 */
	public String getOption(String name);

	/**
	 * Tells whether the licensed product is one of the valid products.
	 * @return boolean
	 */
	public boolean isValidProduct();

	/**
	 * Returns the id of the licensed product.
	 * @return String
	 */
	public String getProductId();

}
