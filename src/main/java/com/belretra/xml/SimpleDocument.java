package com.belretra.xml;

import java.util.ArrayList;

/**
 * A document of a version, written and read by {@link DocumentConverter}: its content is a list
 * of objects that XStream converts.
 */
public class SimpleDocument {
    /** The version of the document; null writes it in the newest version known. */
    public Version version;

    /** The objects the document holds, in order. */
    public ArrayList content = new ArrayList();

    /**
     * Creates an empty document.
     * @param version its version, or null for the newest
     */
    public SimpleDocument(Version version) {
        this.version = version;
    }

    /**
     * Adds an object to the content.
     * @param o the object
     */
    public void addContent(Object o) {
        content.add(o);
    }
}
