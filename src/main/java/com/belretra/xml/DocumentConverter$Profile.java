package com.belretra.xml;

import com.thoughtworks.xstream.converters.Converter;

import java.util.ArrayList;

/**
 * A version of the documents that {@link DocumentConverter} reads and writes: the XML names of
 * the classes in that version and the converters that read and write them.
 */
public class DocumentConverter$Profile {
    /** The version of the profile. */
    public Version version;

    /** The aliases: each an Object[] of name and class, or of name, class and default implementation. */
    public ArrayList aliases = new ArrayList();

    /** The XStream converters of the version. */
    public ArrayList converters = new ArrayList();

    /**
     * Creates a profile without aliases and converters.
     * @param version the version, e.g. "4.0"
     */
    public DocumentConverter$Profile(String version) {
        this.version = new Version(version);
    }

    /**
     * Names a class in this version.
     * @param name the XML name
     * @param type the class
     */
    public void addAlias(String name, Class type) {
        aliases.add(new Object[] {name, type});
    }

    /**
     * Adds a converter of this version.
     * @param converter the converter
     */
    public void addConverter(Converter converter) {
        converters.add(converter);
    }
}
