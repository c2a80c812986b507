package com.belretra.license;

/**
 * Exception signalling a problem with a license.
 */
final public class LicenseException extends Exception {

    /**
     * Instantiates a new <tt>LicenseException</tt>.
     * @param message See <tt>Exception</tt>
     */
    public LicenseException(String message) {
        super(message);
    }
}
