package com.belretra.xml;

import java.io.IOException;

/**
 * An object that writes itself as XML.
 */
public interface XMLWriteable {
    /**
     * Write the XML representation of this object.
     * @param writer XML writer
     * @throws IOException on a write error
     */
    void writeTo(XMLWriter writer) throws IOException;
}
