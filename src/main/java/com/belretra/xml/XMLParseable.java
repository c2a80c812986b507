package com.belretra.xml;

import java.util.Hashtable;

/**
 * An object that the XML parser builds from an element: it receives the
 * element's attributes, its character data and its child objects.
 */
public interface XMLParseable {
    /**
     * Take the attributes of the element.
     * @param attr attribute names mapped to their values
     * @return <code>true</code>, if the attributes could be parsed
     */
    boolean parseAttributes(Hashtable attr);

    /**
     * Take character data found within the element.
     * @param s text content
     * @return true if the text could be handled
     */
    boolean handleCharacterData(String s);

    /**
     * Take a child object that the parser built from a nested element.
     * @param child child object
     * @param tagName tag name of the nested element
     * @return true if the child could be parsed
     */
    boolean parseChildren(Object child, String tagName);
}
