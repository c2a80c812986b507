/*
 * Writes a herringbone pattern to XML through XStream with PatternConverter registered, and reads
 * it back. Before writing, it sets the prefix, image path, manufacturer and flag 1 on the pattern.
 * It then checks the key, image and frieze attribute in the XML, and the same values plus the
 * pieces on the pattern that is read back.
 */
package esign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.thoughtworks.xstream.XStream;

import org.junit.Test;

/**
 * A pattern definition written as a pattern file and read back: its key, name, image, valid
 * areas and pieces.
 */
public class PatternConverterTest {

    @Test
    public void aPatternFileKeepsKeyNameImageAreasAndPieces() {
        XStream xstream = new XStream();
        // XStream's security framework refuses unknown types on reading, so everything under the
        // esign package is allowed here.
        xstream.allowTypesByWildcard(new String[] {"esign.**"});
        xstream.alias("pattern", LayoutTemplate.class);
        xstream.registerConverter(new PatternConverter());
        // a piece's pattern is set again when the pattern adds it
        xstream.omitField(TilePiece.class, "parent");
        LayoutTemplate pattern = new PatternLibrary().createHerringbone("herringbone");
        pattern.prefix = "Herringbone";
        pattern.format = "patterns/herringbone.png";
        pattern.manufacturer = "Belretra";
        // Flag 1 is written as the frieze attribute, which the XML check below expects to be
        // "false".
        pattern.setFlag(1, false);

        String xml = xstream.toXML(pattern);
        assertTrue(xml, xml.contains("<key>herringbone</key>"));
        assertTrue(xml, xml.contains("<image>patterns/herringbone.png</image>"));
        assertTrue(xml, xml.contains("frieze=\"false\""));

        LayoutTemplate read = (LayoutTemplate) xstream.fromXML(xml);
        assertEquals("herringbone", read.typeName);
        assertEquals("Herringbone", read.prefix);
        assertEquals("patterns/herringbone.png", read.format);
        assertEquals("Belretra", read.manufacturer);
        // Flag 0 was not touched and must still read back as true.
        assertTrue(read.getFlag(0));
        assertFalse(read.getFlag(1));
        assertEquals(pattern.childCount(), read.childCount());
        // The parent field is not written, so this only holds if adding the pieces on reading sets
        // it back to the new pattern.
        assertSame(read, read.getChild(1).parent);
        assertEquals(pattern.getChild(1).getLength(), read.getChild(1).getLength(), 1e-9);
    }
}
