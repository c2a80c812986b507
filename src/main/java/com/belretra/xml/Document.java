package com.belretra.xml;

import java.util.Enumeration;
import java.util.Vector;

/**
 * XML documents, representing an XML structure as a tree of XML Nodes. An
 * XML <code>Document</code> may contain any number of (child) nodes.
 */
public class Document extends Node {
    /** Flag indicating if the document has been modified. It is set whenever
     * children are added to or removed from nodes of this document. */
    public boolean modified = true;

    /**
     * {@inheritDoc}
     */
    public final String getNodeName() {
        return "#document";
    }

    /**
     * Document node type.
     */
    public final short getNodeType() {
        return 9;
    }

    /**
     * Return the document (root) element of this document.
     * @return document or null
     */
    public final Element getDocumentElement() {
        // Returns the first child of element type, skipping text and other nodes. Returns null if
        // there is none.
        if (children != null) {
            Enumeration e = children.elements();
            while (e.hasMoreElements()) {
                Node node = (Node) e.nextElement();
                // element node
                if (node.getNodeType() == 1) {
                    return (Element) node;
                }
            }
        }
        return null;
    }

    /**
     * Create an <code>Element</code> with the given tag name.
     * @param tagName tag name
     * @return an element
     */
    public Element createElement(String tagName) throws DOMException {
        // Interning the tag makes identical tag names share one String instance. A null tagName
        // throws NullPointerException.
        return new Element(tagName.intern(), this);
    }

    /**
     * Create an <code>Element</code> with the given tag name, returned as an object.
     */
    public final Object createElementObject(String tagName) throws DOMException {
        return createElement(tagName);
    }

    /**
     * Create a Text node that represents character data.
     * @param text text
     * @return text node
     */
    public final Text createTextNode(String text) {
        return new Text(text, this);
    }

    /**
     * Create an attribute with the given name.
     * @param attrName name
     * @return attribute node
     */
    public final Attr createAttribute(String attrName) {
        // Attribute names are interned like tag names. Element.setAttribute still keys its map by
        // the name as passed in.
        return new Attr(attrName.intern(), this);
    }

    /**
     * Recursively collect all descendant nodes with a given tag.
     * @param node starting node
     * @param tagname tag name
     * @param nodes vector that receives the nodes
     */
    public final void collectElements(Node node, String tagname, Vector nodes) {
        if (node instanceof Element) {
            Element element = (Element) node;
            // "*" matches any element, and other names are matched case-sensitively. A parent is
            // added before its descendants, so the result is in pre-order.
            if (element.getTagName().equals(tagname) ||
                (tagname.equals("*"))) {
                nodes.addElement(element);
            }
        }
        // Iterate over children
        Enumeration en = node.getChildren().elements();
        while (en.hasMoreElements()) {
            collectElements((Node) en.nextElement(), tagname, nodes);
        }
    }
}
