/*
 * Builds an XStream whose DocumentConverter has two profiles, which map Vector2d to different
 * element names. SimpleDocument objects are read and written as "project" through it. Each test
 * takes a fresh stream from stream(). The last test checks how Version compares and matches
 * version strings.
 */
package com.belretra.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.ConversionException;

import esign.Vector2d;

import org.junit.Test;

/**
 * The rules of the document versions: a document is read through the profile of its version and
 * written in the newest one; a version that no profile matches is refused.
 */
public class DocumentVersionsTest {

    /** Version 1.0 names a point "point", version 2.0 "vector". */
    private static XStream stream() {
        XStream xstream = XMLUtilities.createXStream();
        xstream.alias("project", SimpleDocument.class);
        DocumentConverter converter = new DocumentConverter(xstream);
        DocumentConverter.Profile old = new DocumentConverter.Profile("1.0");
        old.addAlias("point", Vector2d.class);
        DocumentConverter.Profile current = new DocumentConverter.Profile("2.0");
        current.addAlias("vector", Vector2d.class);
        converter.addProfile(current);
        converter.addProfile(old);
        xstream.registerConverter(converter);
        return xstream;
    }

    @Test
    public void anOlderDocumentIsReadThroughItsProfileAndWrittenInTheNewest() {
        // Version 1.0.3 falls under profile 1.0; <wall/> has an alias in neither profile, and the
        // test expects it to be dropped, leaving one item.
        SimpleDocument doc = (SimpleDocument) stream().fromXML(
            "<project version=\"1.0.3\"><point><x>1.0</x><y>2.0</y></point><wall/></project>");
        assertEquals("1.0.3", doc.version.value);
        assertEquals(1, doc.content.size());
        assertEquals(2.0, ((Vector2d) doc.content.get(0)).y, 0);

        // Without a version, the written document must carry the newest profile's version, 2.0,
        // and its element name.
        doc.version = null;
        assertEquals("<project version=\"2.0\">\n  <vector>\n    <x>1.0</x>\n    <y>2.0</y>\n  </vector>\n</project>",
            stream().toXML(doc));
    }

    @Test
    public void aVersionNewerThanTheProgramsIsRefusedAsTooNew() {
        try {
            stream().fromXML("<project version=\"3.0\"/>");
            fail();
        } catch (ConversionException c) {
            // The converter's version error reaches the caller as the cause of XStream's
            // ConversionException.
            DocumentVersionException e = (DocumentVersionException) c.getCause();
            assertTrue(e.isTooNew());
            assertFalse(e.isTooOld());
            // maxVersion names the newest profile the stream knows.
            assertEquals("2.0", e.maxVersion.value);
        }
        try {
            stream().fromXML("<project version=\"0.9\"/>");
            fail();
        } catch (ConversionException c) {
            assertTrue(((DocumentVersionException) c.getCause()).isTooOld());
        }
    }

    @Test
    public void versionsCompareNumberByNumber() {
        // Numbers compare one by one, so 10 is greater than 9, and a missing number counts as 0.
        assertTrue(new Version("1.10").compareTo(new Version("1.9")) > 0);
        assertEquals(0, new Version("2").compareTo(new Version("2.0")));
        assertTrue(new Version("2.1.4").matches(new Version("2.1")));
        // Matching goes number by number: 2.1.4 falls under 2.1, but 2.10 does not, because 10
        // differs from 1.
        assertFalse(new Version("2.10").matches(new Version("2.1")));
    }
}
