/*
 * Builds a small tree with the package's Document and Element classes, writes the root through
 * XMLWriter, and parses the bytes back with XMLUtilities.parse. The round trip must keep quotes,
 * angle brackets and ampersands unchanged. Malformed input must fail with IOException, and a bad
 * prefix with DOMException code 5.
 */
package com.belretra.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;

/**
 * Writing a document with XMLWriter and parsing it back.
 */
public class XMLRoundTripTest {

    @Test
    public void writtenDocumentParsesBackTheSame() throws Exception {
        Document document = new Document();
        Element root = document.createElement("Walls");
        document.appendChild(root);
        Element wall = document.createElement("Wall");
        // The value holds a quote and '<', so the writer must escape them for the parse to
        // succeed.
        wall.setAttribute("texture", "oak \"natural\" <1>");
        root.appendChild(wall);
        Element note = document.createElement("Note");
        // '<' and '&' in text must also be escaped to survive the round trip.
        note.appendChild(document.createTextNode("a < b & c"));
        wall.appendChild(note);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        root.writeTo(new XMLWriter(out));
        Document parsed = XMLUtilities.parse(new ByteArrayInputStream(out.toByteArray()), new Document());

        Element parsedWall = parsed.getDocumentElement().getChildElement("Wall");
        assertEquals("oak \"natural\" <1>", parsedWall.getAttribute("texture"));
        assertEquals("a < b & c", parsedWall.getElementByPath("Note").getTextNode(0).getTextContent());
        // A count of one means no whitespace text nodes were added between the elements during
        // writing or parsing.
        assertEquals(1, parsed.getDocumentElement().getChildCount());
        assertEquals(1, parsedWall.getChildCount());
    }

    @Test
    public void malformedXmlIsRefused() {
        try {
            // <b> is closed by </a>, so the tags do not nest.
            XMLUtilities.parse(new ByteArrayInputStream("<a><b></a>".getBytes()), new Document());
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void invalidPrefixIsRefusedWithItsCode() {
        Element element = new Document().createElement("x");
        try {
            // A name may not begin with a digit, so "1a" is not a valid prefix.
            element.setPrefix("1a");
            fail();
        } catch (DOMException e) {
            assertEquals(5, e.code);
        }
    }
}
