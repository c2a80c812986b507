package com.belretra.license;

import com.belretra.util.ApplicationConfig;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Abstract implementation for LicenseVerifier.
 */
public abstract class AbstractVerifier implements LicenseVerifier {

	/**
	 * Checks whether the current product is a valid licensed one
	 * @see com.belretra.license.LicenseVerifier#isValidProduct()
	 */
	@Override
	public final boolean isValidProduct() {
		final String productId = getProductId();
		final String validIds = ApplicationConfig.getProperty("License.validProductIDs");
		if( validIds == null ) {
			// A missing property is a configuration error, not an empty list of valid products.
			throw new RuntimeException("Please configure the Property License.validProductIDs");
		}

		final ArrayList<String> validIdHash = tokenize(validIds + ",00-1");  // the default product id is always accepted
		// getProductId returns null unless overridden, and contains(null) is false here, so
		// subclasses must supply an id.
		return validIdHash.contains(productId);
	}

	/*
	 * tokenize a comma separated productIdString
	 */
	public final ArrayList tokenize(String idString) {
		ArrayList idStorage = new ArrayList();
		// Comma and space are both delimiters and empty tokens are skipped, so "A, B,,C" yields A,
		// B and C.
		StringTokenizer tokens = new StringTokenizer(idString, ", ");

		while (tokens.hasMoreTokens()) {
			idStorage.add(tokens.nextToken());
		}

		return idStorage;
	} 
	
	
	/**
	 * Implement this method in order to use special options for your license provider<br>
	 * Not all are required.
	 */
	@Override
	public String getOption(String open) {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.belretra.license.LicenseVerifier#getProductId()
	 */
	@Override
	public String getProductId() {
		return null;
	}
	
	/* (non-Javadoc)
	 * @see com.belretra.license.LicenseVerifier#getRequestPanel()
	 */
	@Override
	public RequestPanel getRequestPanel() {
		return null;
	}
}
