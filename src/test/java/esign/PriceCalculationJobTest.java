/*
 * Gives each test a new PriceCalculator over an empty CatalogManager, adds hand-made products, and
 * checks the AmountPair and InvoiceLine items built from them before and after modules from
 * calc.store apply their terms. Every product is 1000 x 500 with a privateP of 20.00 and a
 * commerceP of 15.00, so each quantity and total below follows from those figures. calculator()
 * must run before product(), because product adds to the static catalog that calculator replaces.
 */
package esign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belretra.util.ApplicationConfig;
import com.belretra.util.DefaultMessageResources;

import java.math.BigDecimal;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Price calculation: a floor's lines are priced from the catalogue with the chosen price list,
 * discount and the surcharges of the price modules that the calculator installs.
 */
public class PriceCalculationJobTest {

    private static CatalogManager catalog;

    @BeforeClass
    public static void loadTexts() {
        // PriceCalculator is built with DefaultMessageResources over ApplicationConfig, so the
        // client's localised texts are loaded once before any test.
        ApplicationConfig.instance.initializeLocalisation("ParkettstudioClient",
            ApplicationConfig.instance.getSupportedLocales("ParkettstudioClient"));
    }

    private static DecimalField2 product(String key, String unit, String packingUnit) {
        DecimalField2 product = new DecimalField2(key);
        product.title = "Oak " + key;
        product.descriptionOne = "Service " + key;
        // All values are stored as string properties; the tests' quantities read 1000 x 500 as 0.5
        // qm per piece.
        product.setProperty("unit", unit);
        if (packingUnit != null)
            product.setProperty("packingUnit", packingUnit);
        product.setProperty("length", "1000");
        product.setProperty("width", "500");
        product.setProperty("privateP", "20.00");
        product.setProperty("commerceP", "15.00");
        catalog.productList.add(product);
        return product;
    }

    private static PriceCalculator calculator() {
        catalog = new CatalogManager();
        return new PriceCalculator(catalog, new DefaultMessageResources(ApplicationConfig.instance));
    }

    @Test
    public void aFloorLineIsPricedFromTheCatalogueWithItsPriceListAndSurcharges() {
        PriceCalculator calc = calculator();
        DecimalField2 oak = product("P1", "qm", "2");

        // 3 pieces of 1000 x 500 are 1.5 qm, rounded up to whole packing units of 2 qm
        AmountPair line = calc.buildMeasuredItem(oak, new BigDecimal(3), BigDecimal.ZERO);
        assertEquals("Oak P1", line.itemName);
        assertEquals(new BigDecimal("2.00"), line.quantity);
        assertEquals(new BigDecimal("20.00"), line.unitPrice);
        // lineTotal = 2.00 x 20.00 (privateP); the quantity comes back with two decimals.
        assertEquals(new BigDecimal("40.00"), line.lineTotal);

        // Price list 1 switches the line to commerceP; updatePrice reports true here because the
        // product is still in the catalogue.
        calc.setMaterialPrice(1);
        assertTrue(calc.updatePrice(line));
        assertEquals(new BigDecimal("15.00"), line.unitPrice);

        // the design code c_40 of the objectflor module adds a surcharge line of 4.31 per qm
        CalcRuleSet objectflor = calc.store.getModule("objectflor");
        objectflor.applyTerms(calc, line, oak, "c_40");
        assertEquals(1, objectflor.results.size());
        AmountPair surcharge = (AmountPair) objectflor.results.get(0);
        assertEquals("Design surcharge", surcharge.itemName);
        assertEquals("P1", surcharge.name);
        assertEquals(new BigDecimal("2.00"), surcharge.quantity);
        // 2.00 qm x 4.31 = 8.62; the surcharge is also linked into line.derived, while the main
        // line keeps its commerce price.
        assertEquals(new BigDecimal("8.62"), surcharge.lineTotal);
        assertSame(surcharge, line.derived.get(0));
        assertEquals(new BigDecimal("15.00"), line.unitPrice);

        // a named design replaces the price
        oak.setProperty("designID", "Tozzetto");
        // results is emptied first so it holds only what this second application adds.
        objectflor.clearResults();
        objectflor.applyTerms(calc, line, oak, "c_");
        // 0.78 x 2.00 = 1.56; the unit price is compared as a double because the test does not fix
        // its scale.
        assertEquals(0.78, line.unitPrice.doubleValue(), 1e-9);
        assertEquals(new BigDecimal("1.56"), line.lineTotal);
    }

    @Test
    public void billingByPiecesRoundsUpToWholePieces() {
        PriceCalculator calc = calculator();
        AmountPair line = calc.buildMeasuredItem(product("P1", "qm", "2"), new BigDecimal(3), BigDecimal.ZERO);
        calc.setPricingMode(line, 1);
        // 1.2 qm of pieces of 0.5 qm take 3 pieces
        calc.setComputedAmount(line, new BigDecimal("1.2"));
        // 1.2 / 0.5 = 2.4 pieces round up to 3, i.e. 1.50 qm, and 1.50 x 20.00 = 30.00; in this
        // mode the 2 qm packing unit no longer rounds the quantity.
        assertEquals(new BigDecimal("1.50"), line.quantity);
        assertEquals(new BigDecimal("30.00"), line.lineTotal);
    }

    @Test
    public void anItemWithoutPackingUnitIsPricedByItsValuePlusTheDiscountPercent() {
        PriceCalculator calc = calculator();
        DecimalField2 laying = product("S1", "stk", null);
        laying.value = new BigDecimal("50.00");
        calc.discountPercent = new BigDecimal(10);

        InvoiceLine line = calc.buildSimpleItem(laying, new BigDecimal("2.5"));
        // Simple items take their name from descriptionOne, while buildMeasuredItem used title.
        assertEquals("Service S1", line.itemName);
        assertEquals(0, line.pricingMode);
        assertEquals(new BigDecimal("2.50"), line.quantity);
        assertEquals(new BigDecimal("55.00"), line.unitPrice);
        // 50.00 plus 10 % is 55.00, and 2.50 x 55.00 = 137.50.
        assertEquals(new BigDecimal("137.50"), line.lineTotal);
    }

    @Test
    public void aRuleSetWithNoMatchingRuleLeavesTheLineAlone() {
        PriceCalculator calc = calculator();
        DecimalField2 oak = product("P1", "qm", "2");
        AmountPair line = calc.buildMeasuredItem(oak, new BigDecimal(3), BigDecimal.ZERO);

        CalcRuleSet objectflor = calc.store.getModule("objectflor");
        objectflor.applyTerms(calc, line, oak, "z_1");
        assertTrue(objectflor.results.isEmpty());
        // No derived list is created when no rule matches, so derived stays null rather than
        // empty.
        assertEquals(null, line.derived);
        assertEquals(new BigDecimal("20.00"), line.unitPrice);
        assertEquals(new BigDecimal("40.00"), line.lineTotal);
    }

    @Test
    public void priceModulesAreInstalledAndRegistered() {
        PriceCalculator calc = calculator();
        PriceModuleManager store = calc.store;
        assertEquals("objectflor", store.getModule("objectflor").name);
        assertEquals("Karndean", store.getModule("Karndean").name);
        assertEquals("NaturoKork", store.getModule("NaturoKork").name);
        // an unknown module falls back to the default module
        assertEquals("default", store.getModule("Parador").name);

        // the NaturoKork module adds 7 to the price of its standard_600_150 pattern
        DecimalField2 cork = product("K1", "qm", "2");
        AmountPair line = calc.buildMeasuredItem(cork, new BigDecimal(3), BigDecimal.ZERO);
        store.getModule("NaturoKork").applyTerms(calc, line, cork, "standard_600_150");
        // 20.00 + 7 = 27.00, and 2.00 x 27.00 = 54.00.
        assertEquals(new BigDecimal("27.00"), line.unitPrice);
        assertEquals(new BigDecimal("54.00"), line.lineTotal);
    }

    @Test
    public void aLineWhoseCatalogueEntryIsMissingIsOnlyRounded() {
        PriceCalculator calc = calculator();
        DecimalField2 oak = product("P1", "qm", "2");
        AmountPair line = calc.buildMeasuredItem(oak, new BigDecimal(3), BigDecimal.ZERO);
        catalog.productList.remove(oak.getKey());

        calc.setComputedAmount(line, new BigDecimal("1.234"));
        // Without a catalogue entry, setComputedAmount only rounds to two decimals, 1.234 to 1.23,
        // instead of rounding up to packing units, and it clears measured; updatePrice then finds
        // nothing and returns false.
        assertEquals(new BigDecimal("1.23"), line.quantity);
        assertFalse(line.measured);
        assertFalse(calc.updatePrice(line));
    }
}
