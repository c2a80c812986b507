package com.belretra.xml;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A document node is an element, attribute or text node in an XML
 * document.
 */
public abstract class Node implements XMLParseable, XMLWriteable {
    /** Element tag name or text node value. */
    public String name;

    /** Containing document. */
    public Document ownerDocument;
    
    /** Parent node. */
    public Node parent;

    /** Child nodes. */
    public Vector children;

    /**
     * Return element tag name or text node value. 
     */ 
    public String getNodeName() {
        return name;
    }

    /**
     * Return the node type of this node.
     */
    public abstract short getNodeType();

    /**
     * Set the owner document for this node and all descendants.
     * @param owner document
     */
    final public void setOwnerDocument(Document owner) {
        this.ownerDocument = owner;
        // Only child nodes are updated. Attr objects in Element.attributes are not children and
        // keep their previous owner.
        for (int i = 0; (children != null) && (i < children.size()); i++) {
            Node n = (Node) children.elementAt(i);
            n.setOwnerDocument(owner);
        }
    }

    /**
     * Return a vector with the children of this node.
     * @return list of children
     */
    final public Vector getChildren() {
        // This creates the vector lazily, so calling it on a leaf allocates one.
        if (children == null) {
            children = new Vector();
            return children;
        } else {
            return children;
        }
    }

    /**
     * Get the entry at a given index in the children list, or
     * <code>null</code>, if the node doesn't contain children. 
     * @param index index
     * @return child node
     */
    final public Node getChild(int index) {
        if (children == null) {
          return null;
        }
        // Returns null for any index when there are no children. Otherwise an out-of-range index
        // throws ArrayIndexOutOfBoundsException.
        return (Node) children.elementAt(index);
    }
    
    /**
     * Remove a child node from this node.
     * @return <code>true</code> if the node is found and removed
     */
    final public boolean removeChild(Node node) {
        boolean removed = false;
        if (children != null) {
            // A node whose parent is not this one is left in place, and false is returned.
            if (node.parent == this) {
                removed = children.removeElement(node);
                if (removed) {
                    node.parent = null;
                    // The modified flag is set only when a child was actually removed.
                    if (ownerDocument != null) {
                        ownerDocument.modified = true;
                    }
                }
                return removed;
            }
        }
        return removed;
    }

    /**
     * Add a child to the end of the list of children of this element.
     * @param newNode the new child node
     */
    final public void appendChild(Node newNode) {
        insertChild(newNode, -1);
    }
    
    /**
     * Insert a child node into the list of children. If the index is
     * -1, the child will be inserted at the end of the list. If the 
     * index is -2, it will be inserted before the last element.
     * @param node child node
     * @param index index to insert to
     */
    final public void insertChild(Node node, int index) {
        if (children == null) {
            children = new Vector();
        }
        // Add the node to the list of children
        if (index == -1) {
            children.addElement(node);
        } else {
            if (index < 0) {
                // Other negative values count from the end. With 3 children, -2 becomes 2 (before
                // the last) and -3 becomes 1. Values below -(size + 1) stay negative and throw.
                index += children.size() + 1;
            }
            children.insertElementAt(node, index);
        }
        // The node is not removed from any previous parent's list, so a node being moved must be
        // detached with removeChild first.
        node.parent = this;
        // Only the document flag is updated; the inserted node's ownerDocument is left as it is.
        if (ownerDocument != null) {
            ownerDocument.modified = true;
        }
    }

    /**
     * Get the elements of this subtree (including this node) that have a
     * given tag name. The tag name "*" matches all elements.
     */
    final public Vector getElementsByTagName(String tagname) {
        Vector result = new Vector();
        if (tagname != null) {
            // The search goes through ownerDocument, which must be non-null here. A null tagname
            // yields an empty vector.
            ownerDocument.collectElements(this, tagname, result);
        }
        return result;
    }

    /**
     * Return the first child element having the name given by the input parameter.
     * The method may also return <code>null</code>, if no child could be 
     * found containing that name.
     * @param tagname tag name, or "*" for any element
     * @return child element
     */
    final public Element getChildElement(String tagname) {
        Enumeration e = getChildren().elements();
        while (e.hasMoreElements()) {
            Object o = e.nextElement();
            if (o instanceof Element) {
              Element el = (Element) o;
              // "*" returns the first element child. A null tagname throws NullPointerException.
              if (tagname.equals(el.getTagName()) || (tagname.equals("*"))) {
                return el;
              }
            }
        }
        return null;        
    }


    /**
     * Return the first text node child of this node. The index is not used.
     * @param index index of the text node
     * @return text node
     */
    final public Node getTextNode(int index) {
        // The index argument is ignored; the first child of text type is returned.
        for (int i = 0; (children != null) && (i < children.size()); i++) {
            Node n = (Node) children.elementAt(i);
            // text node
            if (n.getNodeType() == 3) {
                return n;
            }
        }
        return null;
    }

    /**
     * Get an element defined by a dot-separated path of child tag names.
     * @param path path to element
     * @return element object
     */
    final public Element getElementByPath(String path) {
        if (path == null) {
            return null;
        }
    
        Element xmlfield = null;
        Node n = this;
        // "a.b.c" walks child a, then its child b, then its child c, taking the first match at
        // each step. StringTokenizer skips empty tokens, so "a..b" acts as "a.b", and "" returns
        // null.
        StringTokenizer st = new StringTokenizer(path, ".");
        while (st.hasMoreElements()) {
            String fieldName = st.nextToken();
            if ((n = n.getChildElement(fieldName)) == null) {
               return null;
            }
            // Only the node reached by the last token is returned.
            if (!st.hasMoreElements()) {
               xmlfield = (Element) n;
            }
        }
        return xmlfield;
    }

    /**
     * Return the child element count.
     * @return number of child nodes of this node
     */
    final public int getChildCount() {
        return children != null ? children.size() : 0;
    }
    
    /**
    * Return the text content of this node.
    * @return   The text content of this node.
    */
    public String getTextContent() {
        // Attr overrides this to return "". Here the default is null.
        return null;
    }


    /**
     * Set the namespace prefix for this node. If the prefix is null, the name is
     * set to the element's local name. The method doesn't check whether the 
     * specified prefix is known to be bound to a namespace within the scope of
     * the document.
     * @param prefix namespace prefix
     * @throws DOMException
     */
    final public void setPrefix(String prefix) throws DOMException {
        String name = getLocalName();
        if (prefix == null) {
            this.name = name;
            return;
        }
        // An empty prefix skips the name test but must still pass the NCName test. An invalid name
        // throws code 5, and a valid name that fails the NCName test throws code 14.
        if (prefix.equals("") || XMLUtilities.isValidName(prefix)) {
            if (!XMLUtilities.isValidNCName(prefix)) {
                // namespace error
                throw new DOMException((short) 14, "wrong.prefix " + prefix);
            }
        } else {
            // invalid character error
            throw new DOMException((short) 5, "wrong.prefix " + prefix);
        }
        this.name = prefix + ":" + name;
    }
    
    /**
     * Return the local name of this node. If the node doesn't have a namespace uri,
     * it returns <code>null</code> (according to DOM level 2).
     */
    public String getLocalName() {
        // getNamespaceURI is final and always returns null, so this returns null unless a subclass
        // overrides it.
        if (getNamespaceURI() == null) { 
            return null;
        } else {
            return XMLUtilities.getLocalPart(getNodeName());
        }
    }

    /**
     * Return the namespace this node belongs to.
     * @return namespace name
     */
    final public String getNamespaceURI() {
        return null;
    }
    
    /**
     * Parse children. The method appends the child objects created by the parser to the
     * list of child elements.<p>
     * The method receives the child object as an Object; it is cast to Node.
     * @param child child node
     * @param tagName name of the tag
     * @return true if the child could be parsed successfully
     */
    final public boolean parseChildren(Object child, String tagName) {
        // tagName is unused. A child that is not a Node throws ClassCastException.
        appendChild((Node) child);
        return true;
    }

    /**
     * Parse the attributes for this object (if possible). The method is only
     * defined for elements. Default implementation returns true.
     *
     * @param attr  attribute map
     * @return <code>true</code>, if the attributes could be parsed
     */
    public boolean parseAttributes(Hashtable attr) {
        return true;
    }

    /**
     * This method should be called by the parser for character data that appears
     * within the inner content of an element. The default implementation creates
     * a text node and adds it to the list of children, unless the text is
     * whitespace only.
     *
     * @param   s text content
     * @return  true if the method succeeded
     */
    public boolean handleCharacterData(String s) {
        // Whitespace-only text is dropped, but other text is kept untrimmed.
        if (s.trim().length() > 0) {
            Text n = ownerDocument.createTextNode(s);
            appendChild(n);
        }
        return true;
    }

    /**
     * Write the XML representation of this node.
     */
    final public void writeTo(XMLWriter writer) throws IOException {
        // Attributes must be written between startTag and the first finishTag, which closes the
        // start tag.
        writer.startTag(getNodeName());
        writeAttributes(writer);
        writer.finishTag();
        writeContent(writer);
        writer.endTag(getNodeName());
        writer.finishTag();
    }
    
    /**
     * Write all attributes. This method is only useful with elements. Subclasses
     * that don't have attributes don't have to override this method.
     * @param writer
     * @throws IOException
     */
    public void writeAttributes(XMLWriter writer) throws IOException {
    }
    
    /** 
     * Write the content of this node, i.e. its child nodes.
     * @param writer writer
     * @throws IOException
     */
    public void writeContent(XMLWriter writer) throws IOException {
        // The base version writes every child with writeTo. Element overrides this to write Text
        // children as plain text.
        for (int i = 0; (children != null) && (i < children.size()); i++) {
            Object obj = children.elementAt(i);
            if (obj instanceof Node) {
                ((Node) obj).writeTo(writer);
            }
        }
    }
}
