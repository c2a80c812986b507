/*
 * Checks two shared rules: an Identifier and a Category made from the same text find the same hash
 * map entry and compare as zero. A rotation's text parses into axis and angle, formats back with
 * commas, and must hold all four values.
 */
package esign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Rules of the shared esign basics: catalogue keys and the text form of rotations.
 */
public class CatalogKeyAndTupleTextTest {

    @Test
    public void keyAndCategoryOfTheSameNameFindTheSameEntry() {
        Map items = new HashMap();
        Object item = new Object();
        items.put(new Identifier("oak"), item);
        assertSame(item, items.get(new Category("oak")));
        assertEquals(0, new Identifier("oak").compareTo(new Category("oak")));
    }

    @Test
    public void rotationTextRoundTrip() {
        // The first three values are split by commas and the angle by a space; formatting writes
        // all four with commas.
        Vector4f rotation = TupleText.parseRotation("0, 1, 0 1.5");
        assertEquals(1f, rotation.yValue, 0f);
        assertEquals(1.5f, rotation.alpha, 0f);
        assertEquals("0.0, 1.0, 0.0, 1.5", TupleText.formatRotation(rotation));
    }

    @Test(expected = NumberFormatException.class)
    public void rotationWithTooFewValuesIsRefused() {
        TupleText.parseRotation("0, 1, 0");
    }
}
