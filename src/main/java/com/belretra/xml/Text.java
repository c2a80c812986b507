package com.belretra.xml;

/**
 * A node holding the character data of an element or an attribute.
 */
public class Text extends Node {
    /** The character data. */
    public String text;

    /**
     * Create a text node.
     * @param text character data
     * @param owner owner document
     */
    public Text(String text, Document owner) {
        this.ownerDocument = owner;
        this.name = text;
        this.text = text;
    }

    /** Create an empty text node of no document. */
    public Text() {
        this("", null);
    }

    /** Sets the character data. */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * Text node type.
     */
    public final short getNodeType() {
        return 3;
    }

    /**
     * Return the character data of this node.
     */
    public String getTextContent() {
        return text;
    }
}
