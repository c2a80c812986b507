package com.belretra.xml;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * An XML element with a tag name, attributes and child nodes.
 */
public class Element extends Node {
    /** Attributes. */
    public Hashtable attributes;

    /**
     * Default constructor. 
     * Caution: this element has neither a tag name nor an owner document.
     */
    public Element() {
        // With no owner document, setAttribute fails with NullPointerException at createAttribute.
        super();
    }

    /**
     * Create an XML element with the given tag name, owned by the given
     * XML document.
     * @param tag tag name
     * @param owner owner document
     */
    public Element(String tag, Document owner) {
        this.ownerDocument = owner;
        this.name = tag;
    }
    
    /**
     * Element node type.
     */
    final public short getNodeType() {
        return 1;
    }

    /**
     * Get the current attributes list for (usually multiple)
     * read operations.
     * @return attribute map
     */
    final public Hashtable getAttributes() {
        // Calling this allocates a map, so attributes is no longer null afterwards, even if the
        // map stays empty.
        if (attributes == null) {
            attributes = createAttributeMap();
            return attributes;
        } else {
            return attributes;
        }
    }

    final public String getTagName() {
        return getNodeName();
    }

    /**
     * Get an attribute.
     * @param name name of the attribute
     * @return attribute value, or an empty string if not set
     */
    final public String getAttribute(String name) {
        // A missing attribute and an empty value both yield "", so callers cannot tell them apart.
        if (attributes == null) {
            return "";
        }
        Attr attr = (Attr) attributes.get(name);
        if (attr == null) {
            return "";
        }
        return attr.getValue();
    }

    /**
     * Set an attribute.
     * @param name attribute name
     * @param value new attribute value
     */
    final public void setAttribute(String name, String value) {
        if (attributes == null) {
            attributes = createAttributeMap();
        }
        // A new Attr replaces any earlier one with the same name rather than updating it.
        Attr attr = ownerDocument.createAttribute(name);
        attr.setValue(value);
        attributes.put(name, attr);
    }
    
    /**
     * Create an attribute map.
     * @return attribute map
     */
    final public Hashtable createAttributeMap() {
        return new Hashtable();
    }

    /**
     * Add attributes to the element. The attributes will be added to an existing
     * set of attributes. A Hashtable storing the attributes is provided by the
     * parser.
     * @param attributesMap string hashtable to parse
     * @return true if the attributes have been parsed successfully
     */
    public boolean parseAttributes(Hashtable attributesMap) {
        // Hashtable key order is unspecified, so input attribute order is not kept.
        Enumeration e = attributesMap.keys();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            setAttribute(key, (String) attributesMap.get(key));
        }
        return true;
    }
    
    /**
     * Write all attributes to an output stream.
     */
    final public void writeAttributes(XMLWriter writer) throws IOException {
        if (attributes != null) {
            // Attributes are written in Hashtable enumeration order, not insertion order.
            Enumeration en = attributes.keys();
            while (en.hasMoreElements()) {
                String attName = (String) en.nextElement();
                String attValue = ((Attr) attributes.get(attName)).getTextContent();
                writer.writeAttribute(attName, attValue);
            }
        }
    }

    /**
     * This is an internal method. It writes the inner content of this element
     * without the element tag itself.
     */
    final public void writeContent(XMLWriter writer) throws IOException {
        for (int i = 0; (children != null) && (i < children.size()); i++) {
            Object obj = children.elementAt(i);
            if (obj instanceof Text) {
                // Text children bypass writeTo, which would wrap them in start and end tags named
                // after the node.
                writer.writeText((((Text) obj).text), true);
            } else if (obj instanceof Node) {
                ((Node) obj).writeTo(writer);
            }
        }
    }
}
