package com.belretra.xml;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.Converter;

/**
 * A base for XStream converters that need the XStream instance they are registered with, e.g. to
 * look up the names that the active {@link DocumentConverter.Profile} gives the classes.
 */
public abstract class AbstractConverter implements Converter {
    /** The XStream instance the converter is registered with. */
    public XStream xstream;

    /**
     * Sets the XStream instance the converter is registered with.
     * @param xstream the instance
     */
    public void setXStream(XStream xstream) {
        this.xstream = xstream;
    }
}
