package com.belretra.xml;

/**
 * An exception indicating that the version of a document is not acceptable.
 * This exception is thrown if no profile is available for a specific
 * document version.
 */
public class DocumentVersionException extends RuntimeException {
    /**
     * Stores the document version causing the exception.
     */
    public Version version;

    /**
     * Stores the minimum version supported by this programme.
     */
    public Version minVersion;

    /**
     * Stores the maximum version supported by this programme.
     */
    public Version maxVersion;

    /**
     * Constructs a DocumentVersionException
     * @param msg error message
     * @param version document version causing the exception
     * @param min minimum version supported
     * @param max maximum version supported
     */
    public DocumentVersionException(String msg, Version version, Version min, Version max) {
        // version is null when a document without a version is marshalled with no profiles
        // registered. min and max are null in that case too.
        super(msg);
        this.version = version;
        this.minVersion = min;
        this.maxVersion = max;
    }

    /**
     * Check if the version is known but too old.
     */
    final public boolean isTooOld() {
        // Only minVersion, the first profile's version, is compared. A version inside the range
        // that simply has no match gives false from both checks.
        if (version.compareTo(minVersion) < 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Check if the version is known but too new.
     */
    final public boolean isTooNew() {
        if (version.compareTo(maxVersion) > 0) {
            return true;
        } else {
            return false;
        }
    }
}
