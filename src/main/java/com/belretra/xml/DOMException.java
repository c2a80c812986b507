package com.belretra.xml;

/**
 * Raised when an operation on a document node is impossible, for example
 * an invalid name or prefix. The codes are those of the DOM specification.
 */
public class DOMException extends RuntimeException {
    /** DOM error code, e.g. 5 for an invalid character, 14 for a namespace error. */
    public short code;

    /**
     * Create an exception.
     * @param code DOM error code
     * @param message message text
     */
    public DOMException(short code, String message) {
        super(message);
        this.code = code;
    }
}
