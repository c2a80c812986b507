/*
 * Creates SVG element nodes by tag name: each of ten known tags gets its own element class, built
 * with no parent and this document as owner, and any other tag is left to the base document. The
 * root is read back as the group made for the "svg" tag.
 */
package esign;

import com.belretra.xml.DOMException;
import com.belretra.xml.Document;
import com.belretra.xml.Element;

/**
 * SVG document; creates the SVG element nodes for known tags.
 * 
 */
public final class SvgDocument
    extends Document {
    /**
     * Source name of the document.
     */
    public String sourceName;
    public SvgDocument() {
    }
    /**
     * The cast expects the document element to be the group that createElement makes for "svg".
     */
    public final CachedSvgGroup getRootElement() {
        return (CachedSvgGroup) getDocumentElement();
    }
    /**
     * @param tagName element tag name ("g", "svg", ...)
     */
    @Override
    public final Element createElement(String tagName)
        throws DOMException {
        // A null tag is rejected here because the equals calls below would otherwise throw a
        // NullPointerException.
        if (tagName == null) {
            throw new DOMException(
                (short) 5,
                "createElement failed, invalid tag name");
        }
        // Matching is exact and case-sensitive, so "SVG" or "Rect" match none of these and fall
        // through.
        if (tagName.equals("svg"))
            return new CachedSvgGroup(null,this);
        if (tagName.equals("g"))
            return new GroupNode2(null,this);
        if (tagName.equals("rect"))
            return new SvgRect(null,this);
        if (tagName.equals("circle"))
            return new CircleElement(null,this);
        if (tagName.equals("ellipse"))
            return new EllipseElement(null,this);
        if (tagName.equals("line"))
            return new LineShape(null,this);
        if (tagName.equals("polyline"))
            return new PolylineElement(null,this);
        if (tagName.equals("polygon"))
            return new PolygonShape3(null,this);
        if (tagName.equals("text"))
            return new TextShape(null,this);
        if (tagName.equals("image"))
            return new ImageElement(null,this);
        // Any unlisted tag, such as "path", gets the generic element from the base document.
        return (super.createElement(tagName));
    }
}
