package com.belretra.xml;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Stack;

/**
 * Writes XML markup, one call per part of a tag, as {@link Node#writeTo}
 * drives it: <code>startTag</code>, attributes, <code>finishTag</code>,
 * content, <code>endTag</code>, <code>finishTag</code>. Nested elements are
 * written on lines of their own, indented by their depth. The output is
 * flushed when the outermost element is closed.
 */
public class XMLWriter {
    private Writer out;

    /** For each open element: whether it holds child elements. */
    private Stack hasChildren = new Stack();

    /** True while the tag written last has not been finished. */
    private boolean started = false;

    /**
     * Create a writer that writes UTF-8 to a stream.
     * @param out output stream
     */
    public XMLWriter(OutputStream out) {
        this(new OutputStreamWriter(out, java.nio.charset.StandardCharsets.UTF_8));
    }

    /**
     * Create a writer on a character stream.
     * @param out writer
     */
    public XMLWriter(Writer out) {
        this.out = out;
    }

    /**
     * Open a start tag; attributes may follow until {@link #finishTag()}.
     * @param name tag name
     */
    public void startTag(String name) throws IOException {
        if (!hasChildren.isEmpty()) {
            hasChildren.set(hasChildren.size() - 1, Boolean.TRUE);
            out.write('\n');
            indent(hasChildren.size());
        }
        hasChildren.push(Boolean.FALSE);
        out.write("<" + name);
        started = true;
    }

    /**
     * Write an attribute of the tag opened last.
     * @param name attribute name
     * @param value attribute value
     */
    public void writeAttribute(String name, String value) throws IOException {
        out.write(" " + name + "=\"" + escape(value, true) + "\"");
    }

    /**
     * Close the tag written last with '&gt;'.
     */
    public void finishTag() throws IOException {
        if (started) {
            out.write('>');
            started = false;
        }
        if (hasChildren.isEmpty()) {
            out.write('\n');
            out.flush();
        }
    }

    /**
     * Open the end tag of the element opened last; {@link #finishTag()}
     * closes it.
     * @param name tag name
     */
    public void endTag(String name) throws IOException {
        if (((Boolean) hasChildren.pop()).booleanValue()) {
            out.write('\n');
            indent(hasChildren.size());
        }
        out.write("</" + name);
        started = true;
    }

    /**
     * Write character data.
     * @param text text
     * @param escape <code>true</code> to replace the characters that are
     *               markup in XML by their entities
     */
    public void writeText(String text, boolean escape) throws IOException {
        out.write(escape ? escape(text, false) : text);
    }

    private void indent(int depth) throws IOException {
        for (int i = 0; i < depth; i++) {
            out.write("  ");
        }
    }

    private static String escape(String text, boolean quotes) {
        StringBuffer result = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': result.append("&amp;"); break;
                case '<': result.append("&lt;"); break;
                case '>': result.append("&gt;"); break;
                case '"': result.append(quotes ? "&quot;" : "\""); break;
                default: result.append(c);
            }
        }
        return result.toString();
    }
}
