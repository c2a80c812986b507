package com.belretra.xml;

import java.util.Enumeration;

/**
 * This class represents attributes of XML elements. It acts as an attribute available
 * in the hashtable that elements keep for this purpose, but provides some additional
 * functionality.
 */
public class Attr extends Node {

   /**
    * Build an attribute node
    * @param name attribute name
    * @param doc containing (owner) document
    */
   public Attr(String name, Document doc) {
      this.ownerDocument = doc;
      this.name = name;
   }

   /**
    * Attribute node type.
    */
   public final short getNodeType() {
      return 2;
   }

   /**
    * return the text value of the attribute
    */
   final public String getValue() {
      return getTextContent();
   }

   /**
    * Set a text value for the attribute, replacing the original value, if any.
    * @param textValue new text value
    */
   final public void setValue(String textValue) {
      setTextValue(textValue);
   }

   final public String getTextContent() {
      // With no children the result is "", never null, so a stored attribute always reads as a
      // string.
      String result = "";
      if (children != null) {
         Enumeration e = children.elements();
         while (e.hasMoreElements()) {
            Node n = (Node) e.nextElement();
            result += n.getTextContent();
         }
      }
      return result;
   }

   /**
    * Set a text value for this attribute.
    * @param value text
    */
   final public void setTextValue(String value) {
      // Remove all existing children
      if (children != null) {
         // This always removes index 0, so the shrinking vector never shifts elements under a
         // counter.
         while (children.size() != 0) {
            removeChild((Node) children.elementAt(0));
         }
      }
      // Add a text node with the value
      appendChild(ownerDocument.createTextNode(value != null ? value : ""));
   }

   public final String toString() {
      return super.toString() + " " + getTextContent();
   }
}
