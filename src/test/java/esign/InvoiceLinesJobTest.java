/*
 * Saves a TreeNode3 section of InvoiceLine children through XStream with two registered converters
 * and reads it back, checking totals, element names and what is left out when values are null. The
 * other tests check that an AmountPair adds its amounts, that PriceAdjustment rule matching works,
 * and the counts and times an ItemStatistics keeps for accepted and rejected pieces.
 */
package esign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.thoughtworks.xstream.XStream;

import java.math.BigDecimal;

import org.junit.Test;

/**
 * Invoice lines: their totals are computed, a quote section of them is saved and loaded back
 * through its converters; price adjustments by rule, and the statistics of laid pieces.
 */
public class InvoiceLinesJobTest {

    /**
     * Each call builds a new XStream that lets only the three listed types through its type
     * permissions. It maps them to the "section" and "line" elements and registers both
     * converters.
     */
    private static XStream xstream() {
        final XStream xstream = new XStream();
        xstream.allowTypes(new Class[] {TreeNode3.class, InvoiceLine.class, AmountPair.class});
        xstream.alias("section", TreeNode3.class);
        xstream.alias("line", InvoiceLine.class);
        xstream.registerConverter(new QuoteConverter2());
        xstream.registerConverter(new InvoiceLineConverter());
        return xstream;
    }

    /**
     * The key argument goes into name, which the converter writes as itemKey. The total is
     * computed once here, and it stays null when quantity or price is null.
     */
    private static InvoiceLine line(String key, String name, String quantity, String price) {
        final InvoiceLine line = new InvoiceLine();
        line.name = key;
        line.itemName = name;
        line.quantity = quantity == null ? null : new BigDecimal(quantity);
        line.unit = "qm";
        line.unitPrice = price == null ? null : new BigDecimal(price);
        line.currency = "EUR";
        line.lineTotal = line.computeTotal();
        return line;
    }

    @Test
    public void totalsAreComputedSavedAndLoadedBack() {
        final TreeNode3 section = new TreeNode3(3, "Living room");
        final InvoiceLine oak = line("P-OAK", "Oak plank", "12.5", "39.90");
        oak.id = 7;
        oak.taxCode = "full";
        oak.tax = new BigDecimal("94.76");
        section.addChild(oak);
        final InvoiceLine glue = line("ACC-G01", "Glue", "3", "2.50");
        section.addChild(glue);
        // BigDecimal.equals also compares scale, so the total must have two decimals. 12.5 × 39.90
        // is 498.750 at scale three, yet 498.75 is expected; 3 × 2.50 gives 7.50.
        assertEquals(new BigDecimal("498.75"), oak.lineTotal);
        assertEquals(new BigDecimal("7.50"), glue.lineTotal);

        final String xml = xstream().toXML(section);
        // The price is written with its scale kept, as "2.50", not "2.5".
        assertTrue(xml, xml.contains("<itemKey>P-OAK</itemKey>"));
        assertTrue(xml, xml.contains("<unitPrice>2.50</unitPrice>"));

        final TreeNode3 loaded = (TreeNode3) xstream().fromXML(xml);
        assertEquals(3, loaded.index);
        assertEquals("Living room", loaded.label);
        assertEquals(2, loaded.children.size());
        final InvoiceLine oak2 = (InvoiceLine) loaded.children.get(0);
        // The oak line keeps id 7. The glue line's id was never set and reads back as -1.
        assertEquals(7, oak2.id);
        assertEquals("P-OAK", oak2.name);
        assertEquals("Oak plank", oak2.itemName);
        assertEquals(new BigDecimal("12.5"), oak2.quantity);
        assertEquals("qm", oak2.unit);
        assertEquals("EUR", oak2.currency);
        assertEquals(new BigDecimal("498.75"), oak2.lineTotal);
        // The stored total matches a fresh computation from the quantity and price that were read
        // back.
        assertEquals(oak2.lineTotal, oak2.computeTotal());
        assertEquals("full", oak2.taxCode);
        assertEquals(new BigDecimal("94.76"), oak2.tax);
        final InvoiceLine glue2 = (InvoiceLine) loaded.children.get(1);
        assertEquals(-1, glue2.id);
        assertEquals(new BigDecimal("2.50"), glue2.unitPrice);
        assertEquals(new BigDecimal("7.50"), glue2.lineTotal);
    }

    @Test
    public void aLineWithoutPriceHasNoTotalAndStaysSoWhenLoaded() {
        final InvoiceLine free = line(null, "Delivery on request", "1", null);
        assertNull(free.lineTotal);
        final TreeNode3 section = new TreeNode3();
        section.addChild(free);
        final String xml = xstream().toXML(section);
        // Null values and the unset id are left out of the XML altogether. Reading it back leaves
        // the fields null, the section's index at -1 and its label null.
        assertFalse(xml, xml.contains("unitPrice"));
        assertFalse(xml, xml.contains("lineTotal"));
        assertFalse(xml, xml.contains("itemKey"));
        assertFalse(xml, xml.contains("id="));

        final TreeNode3 loaded = (TreeNode3) xstream().fromXML(xml);
        assertEquals(-1, loaded.index);
        assertNull(loaded.label);
        final InvoiceLine free2 = (InvoiceLine) loaded.children.get(0);
        assertNull(free2.unitPrice);
        assertNull(free2.lineTotal);
        assertNull(free2.computeTotal());
        assertEquals(new BigDecimal("1"), free2.quantity);
        // an amount pair sums its base and tax amounts
        final AmountPair pair = new AmountPair();
        pair.baseAmount = new BigDecimal("100.00");
        pair.taxAmount = new BigDecimal("19.00");
        // 100.00 + 19.00 gives 119.00, keeping scale two.
        assertEquals(new BigDecimal("119.00"), pair.getTotal());
    }

    @Test
    public void priceAdjustmentsApplyOnlyWhereARuleMatches() {
        // The two products differ only in their keys and their "wood" attribute.
        final DecimalField2 oak = new DecimalField2("P-OAK-10");
        oak.setProperty("wood", "oak");
        final DecimalField2 beech = new DecimalField2("P-BEECH-10");
        beech.setProperty("wood", "beech");

        final PatternRule rule = new PatternRule();
        // The rule needs a key starting "P-" and the attribute wood = oak; both must hold.
        rule.setPattern("P-", 1);
        rule.putAttribute("wood", "oak");
        final PriceAdjustment markup = new PriceAdjustment(3, 15);
        markup.addRule(rule);
        final BigDecimal price = new BigDecimal("200");
        // The expected 230.00 is 200 raised by 15 percent, that is 200 + 30. Where the rule fails,
        // the same price object is returned unchanged.
        assertEquals(new BigDecimal("230.00"), markup.apply("P-OAK-10", oak, price));
        // the attribute differs, the key does not start with the prefix
        assertEquals(price, markup.apply("P-BEECH-10", beech, price));
        assertEquals(price, markup.apply("X-OAK", oak, price));

        final PriceAdjustment surcharge = new PriceAdjustment(4, 5);
        surcharge.addRule(rule);
        // The same rule is used with a first argument of 4 instead of 3. Only the first matches as
        // an adjustment.
        assertTrue(surcharge.matchesAsAdjustment("P-OAK-10", oak));
        assertFalse(markup.matchesAsAdjustment("P-OAK-10", oak));
        // only a configured adjustment matches as such
        assertFalse(markup.matchesWhenConfigured("P-OAK-10", oak));
        // matchesWhenConfigured is false until configure has been called.
        markup.configure(2, true);
        assertTrue(markup.matchesWhenConfigured("P-OAK-10", oak));
    }

    @Test
    public void itemStatisticsCountLaidAndLeftPieces() {
        // The laid shape is a 0.5 x 0.1 rectangle, giving an area of 0.05. The left piece reuses
        // its outline, with the boolean set to false and a last vector of 0.2 x 0.1.
        final PatternShape laid = new PatternShape("0", new Vector2d(0.5, 0.1), new double[][] {{0, 0.5, 0.5, 0}, {0, 0, 0.1, 0.1}},
            null, 0, 1, "", null, null, null, true, new Vector2d(0.5, 0.1), 0, 2, false);
        final ItemStatistics statistics = new ItemStatistics(laid);
        final PatternShape left = new PatternShape("1", new Vector2d(0.5, 0.1), laid.outline,
            null, 8, 1, "", null, null, null, false, new Vector2d(0.2, 0.1), 1, 2, false);
        // The statistics start from the laid shape, which counts as accepted, and record the left
        // piece, which counts as rejected. elapsedTime 0.05 equals 0.5 × 0.1, and idleTime 0.02
        // equals 0.2 × 0.1.
        statistics.record(left);
        assertEquals(1, statistics.acceptedCount);
        assertEquals(1, statistics.rejectedCount);
        assertEquals(0.05, statistics.elapsedTime, 1e-9);
        assertEquals(0.02, statistics.idleTime, 1e-9);
        assertEquals("[1, 1]", java.util.Arrays.toString(statistics.getCountsByIndex()));
        assertEquals(0.05, laid.getArea(), 1e-9);
    }
}
