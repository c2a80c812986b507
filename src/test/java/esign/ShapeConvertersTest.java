/*
 * Round-trips shapes and rectangles through an XStream set up with the converters and aliases used
 * for saving, and checks which malformed text is rejected. Each call to the helper builds a fresh
 * instance, so writing and reading never share converter state. The first test writes a
 * DurationSettings with a path and one child and compares every field read back. The second test
 * round-trips a Rectangle and expects ConversionException for bad rectangle text and for an odd
 * point list.
 */
package esign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belretra.xml.XMLUtilities;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.ConversionException;

import java.awt.Rectangle;
import java.awt.geom.GeneralPath;

import org.junit.Test;

/**
 * Shapes saved and loaded through their XStream converters, registered as the interior file does.
 */
public class ShapeConvertersTest {

    private static XStream xstream() {
        final XStream xs = XMLUtilities.createXStream();
        // XStream's security framework refuses to read types that are not allowed, so Rectangle
        // must be listed before fromXML can rebuild one; the alias ellipse3d names
        // DurationSettings in the XML.
        xs.allowTypes(new Class[] {Rectangle.class});
        xs.alias("rectangle", Rectangle.class);
        xs.registerConverter(new RectangleConverter());
        xs.alias("ellipse3d", DurationSettings.class);
        xs.registerConverter(new ModelXmlConverter(xs.getMapper()));
        return xs;
    }

    @Test
    public void savesAndLoadsAShapeWithItsOutlinePointsAndChildren() {
        final DurationSettings shape = new DurationSettings();
        shape.label = "bay";
        shape.setFilled(false);
        shape.setRefSegment(2);
        final GeneralPath path = new GeneralPath();
        path.moveTo(0, 0);
        path.lineTo(2, 0);
        path.lineTo(2, 2);
        path.closePath();
        shape.shape = path;
        final DurationSettings child = new DurationSettings();
        child.label = "inner";
        child.setRefSegment(-1);
        shape.addChild(child);

        final String xml = xstream().toXML(shape);
        // The XML is passed as the failure message so the written text shows when the check fails.
        assertFalse(xml, xml.contains("-1"));
        final DurationSettings read = (DurationSettings) xstream().fromXML(xml);

        assertEquals("bay", read.label);
        assertFalse(read.filled);
        assertEquals(2, read.refSegment);
        assertTrue(ShapeUtils.shapesEqual(path, read.shape));
        assertEquals("45 0, 60 15, 15 60", ShapeConverter.formatPoints(read.points));
        assertEquals(1, read.children.size());
        assertEquals("inner", ((DurationSettings) read.children.get(0)).label);
        // no reference segment is written as none and read back as -1
        assertEquals(-1, ((DurationSettings) read.children.get(0)).refSegment);
        // the outline region is rebuilt from the path once the shape is read
        assertTrue(read.getTarget().containsPoint(PolygonRegion.toFixed(1), PolygonRegion.toFixed(0.5)));
    }

    @Test
    public void savesAndLoadsRectanglesAndRejectsBadText() {
        final Rectangle r = new Rectangle(1, 2, 30, 40);
        assertEquals(r, xstream().fromXML(xstream().toXML(r)));
        try {
            // Rectangle text that is not a full list of numbers, such as 1,x, must fail with
            // ConversionException instead of giving a rectangle.
            xstream().fromXML("<rectangle>1,x</rectangle>");
            throw new AssertionError("bad rectangle text was read");
        } catch (ConversionException expected) {
        }
        try {
            // A point list of three numbers cannot form x y pairs, so the converter must refuse it
            // rather than drop the extra value.
            xstream().fromXML("<ellipse3d><shape2d>1 2 3</shape2d></ellipse3d>");
            throw new AssertionError("odd point list was read");
        } catch (ConversionException expected) {
        }
    }
}
