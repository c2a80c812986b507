package com.belretra.xml;

import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.ArrayList;

/**
 * A base class for transformer implementations performing reformatting of a
 * simplified XML tree
 */
public abstract class AbstractTransformer {
    /**
     * The transform method sets these fields, and the write helpers below read them. So transform
     * must run before any write call, or writer is null.
     */
    public Document document;
    public HierarchicalStreamWriter writer;

    /**
     * Store the filter document and the output writer.
     * 
     * @param document filter document
     * @param writer output writer
     */
    public void transform(Document document, HierarchicalStreamWriter writer) {
        this.document = document;
        this.writer = writer;
    }

    /**
     * Find the first descendant of an element by name, including the element
     * itself.
     * 
     * @param target target element
     * @param name tag name
     * @return descendant element, if found
     */
    public final Element findDescendant(Element target, String name) {
        Element result = null;
        // Tag names are compared case-sensitively here, but getChildElements ignores case. The
        // search is depth-first and returns the first match in document order.
        if (!target.getTagName().equals(name)) {
            for (int i = 0; i < target.getChildCount(); i++) {
                Node node = target.getChild(i);
                if (node instanceof Element) {
                    // Recursion stops at the first subtree that yields a match, so later siblings
                    // are never visited.
                    result = findDescendant((Element) node, name);
                    if (result != null) {
                        break;
                    }
                }
            }
        } else {
            result = target;
        }
        return result;
    }

    /**
     * Filter the child elements from this element.
     * 
     * @param e parent element
     * @param tagname tag name of elements to copy, or null for all elements
     * @return list of nodes
     */
    public final ArrayList getChildElements(Element e, String tagname) {
        // The child count bounds the result size. Non-element children such as text nodes are
        // skipped.
        ArrayList v = new ArrayList(e.getChildCount());
        for (int i = 0; i < e.getChildCount(); i++) {
            Node node = e.getChild(i);
            if (node instanceof Element) {
                if (tagname != null) {
                    if (((Element) node).getTagName().equalsIgnoreCase(tagname)) {
                        v.add(node);
                    } 
                } else {
                    v.add(node);
                }
            }
        }
        return v;
    }

    /**
     * Write an XML element using format information read from a filter
     * document.
     * 
     * @param element source element
     */
    public abstract void writeElement(Element element);

    /**
     * Write an attribute value to an output stream using format information
     * read from a filter document.
     * 
     * @param source element
     * @param id attribute name
     * @param who name of the output node
     */
    public final void writeAttributeValue(Element source, String id, String who) {
        String value = source.getAttribute(id);
        // Element.getAttribute returns "" for an unset attribute, so missing and empty values both
        // produce no output node.
        if (value != null && value.length() > 0) {
            writer.startNode(who);
            writer.setValue(value);
            writer.endNode();
        }
    }

    /**
     * Write a number of attributes to an output stream using the format
     * information read from a filter document.
     * 
     * @param source source element
     * @param ids attribute names
     * @param name name for the output element
     */
    public final void writeJoinedAttributes(Element source, String[] ids, String name) {
        int itemCount = 0;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < ids.length; i++) {
            String value = source.getAttribute(ids[i]);
            if (i > 0) {
                sb.append(", ");
            }
            // A missing value becomes '0' so positions stay aligned. For example, ids {x, y, z}
            // with only y set to 5 give "0, 5, 0".
            if ((value != null) && (value.length() > 0)) {
                sb.append(value);
                itemCount++;
            } else {
                sb.append('0');
            }
        }
        // If every attribute is missing, no node is written at all rather than "0, 0".
        if (itemCount > 0) {
            writer.startNode(name);
            writer.setValue(sb.toString());
            writer.endNode();
        }
    }

    /**
     * Write a number of child elements of a source element to an output
     * stream using format information read from a filter document.
     * 
     * @param source source element
     * @param tag child tag
     * @param who name of the output node
     */
    public final void writeChildren(Element source, String tag, String who) {
        ArrayList vec = getChildElements(source, tag);
        // When no child matches, the wrapper node is also omitted.
        if (vec.size() == 0) {
            return;
        }
        writer.startNode(who);
        for (int i = 0; i < vec.size(); i++) {
            Element ee = (Element) vec.get(i);
            writeElement(ee);
        }
        writer.endNode();
    }
}
