/*
 * Builds a small catalogue in memory and checks it through CatalogManager. Writing it to XML text
 * or to a file and reading it back gives the same XML. The category tree answers level, child and
 * range lookups, products are gathered below one category or across several, removals unlink, and
 * bad input is refused on loading or adding. sampleCatalog and product supply the fixture, while
 * save and load turn a catalogue into UTF-8 XML text and back through a fresh converter from
 * createXStream, so a test can edit the text before loading it.
 */
package esign;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The catalogue model: saving and loading a catalogue through CatalogManager
 * and its converters, the category tree and its lookups, and bad input.
 */
public class CatalogModelTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A catalogue: Accessory with Glue and Tools (Tools holding Saws), three products. */
    static CatalogManager sampleCatalog() {
        CatalogManager catalog = new CatalogManager();
        TreeNode4 accessory = new TreeNode4("Accessory");
        accessory.title = "Accessories";
        TreeNode4 glue = new TreeNode4("Glue");
        glue.setProperty("calcQuantity", "true");
        TreeNode4 tools = new TreeNode4("Tools");
        accessory.addChild(glue);
        accessory.addChild(tools);
        // Saws is added by its parent's key, so this must come first, putting Accessory, with
        // Tools already below it, into the model; a parent key the model does not know throws
        // IllegalArgumentException.
        catalog.model.addChild(catalog.model.root.key, accessory);
        catalog.model.addChild(tools.key, new TreeNode4("Saws"));
        catalog.productList.add(product("G1", "Parquet glue", "12.50"));
        catalog.productList.add(product("T7", "Tapping block", "8"));
        catalog.productList.add(product("S2", "Flush saw", "49.90"));
        catalog.model.linkAll(glue.key, Arrays.asList(new Identifier[] {new Identifier("G1")}));
        catalog.model.linkAll(tools.key, Arrays.asList(new Identifier[] {new Identifier("T7")}));
        // T7 is linked under both Tools and Saws, so it is the one product the search over both
        // categories finds.
        catalog.model.linkAll(new Identifier("Saws"), Arrays.asList(new Identifier[] {new Identifier("S2"), new Identifier("T7")}));
        return catalog;
    }

    static DecimalField2 product(String key, String title, String value) {
        DecimalField2 p = new DecimalField2(key);
        p.title = title;
        p.text = key + " " + title;
        p.value = new BigDecimal(value);
        p.setDescription(0, title + ", short");
        // A fixed instant keeps the saved XML the same on every run, which the text comparison in
        // the round-trip test depends on.
        p.startDate = new Date(1000000L);
        p.setProperty("unit", "Stk");
        return p;
    }

    static String save(CatalogManager catalog) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        catalog.saveToStream(catalog.createXStream(), out);
        out.flush();
        return out.toString("UTF-8");
    }

    static CatalogManager load(String xml) throws Exception {
        CatalogManager catalog = new CatalogManager();
        catalog.loadFromStream(catalog.createXStream(), new ByteArrayInputStream(xml.getBytes("UTF-8")));
        return catalog;
    }

    @Test
    public void savedCatalogLoadsBackTheSame() throws Exception {
        File file = new File(folder.getRoot(), "catalog.xml.gz");
        CatalogManager catalog = sampleCatalog();
        // The in-memory XML is the reference: the file copy, read back through loadCatalog, must
        // save to exactly this text.
        String xml = save(catalog);
        catalog.saveToFile(catalog.createXStream(), file.getPath());

        CatalogManager loaded = new CatalogManager();
        loaded.loadCatalog(file.getPath());
        assertEquals(xml, save(loaded));

        DecimalField2 glue = (DecimalField2) loaded.productList.get(new Identifier("G1"));
        assertEquals("Parquet glue", glue.getTitle());
        assertEquals("G1 Parquet glue", glue.getLabel());
        assertEquals(new BigDecimal("12.50"), glue.getValue());
        assertEquals(new Date(1000000L), glue.startDate);
        assertEquals("Stk", glue.getProperty("unit"));
        TreeNode4 accessory = loaded.model.get(new Category("Accessory"));
        assertEquals("Accessories", accessory.title);
        assertSame(loaded.model.root, accessory.parent);
        assertEquals("true", loaded.model.get(new Category("Glue")).getProperty("calcQuantity"));
        // The range 0 to 1 yields both products linked under Saws, in the order S2, T7.
        assertArrayEquals(new Identifier[] {new Identifier("S2"), new Identifier("T7")},
            loaded.model.dependentKeysInRange(new Category("Saws"), 0, 1));
    }

    @Test
    public void hierarchyAndRegistryLookups() {
        CatalogManager catalog = sampleCatalog();
        CategoryHierarchy model = catalog.model;
        Category accessory = new Category("Accessory");
        // Accessory reports level 2. childCount counts only linked products, not subcategories, so
        // it is 0 here even with two subcategories, while childKeysInRange at index 1 gives the
        // second subcategory, Tools.
        assertEquals(2, model.getLevel(accessory));
        assertEquals(0, model.childCount(accessory));
        assertArrayEquals(new Identifier[] {new Identifier("Tools")}, model.childKeysInRange(accessory, 1, 1));
        assertEquals(-1, model.getLevel(new Category("Unknown")));
        assertEquals(-1, model.childCount(new Category("Unknown")));

        // all products below a category, each once
        assertEquals(new HashSet(Arrays.asList(new Object[] {new Identifier("T7"), new Identifier("S2"), new Identifier("G1")})),
            new ItemCollector(catalog).collectIds(new Identifier("Accessory")));
        // products in all the given categories
        List both = new NearestSearch(catalog).findSortedMcs(Arrays.asList(new Category[] {new Category("Saws"), new Category("Tools")}));
        // Only T7 is linked to both Saws and Tools.
        assertEquals(1, both.size());
        assertEquals("Tapping block", ((ProductItem) both.get(0)).getTitle());

        // a removed product is unlinked; a removed category takes its subtree out of the register
        assertTrue(catalog.productList.remove(new Identifier("T7")));
        // Removing T7 also dropped its link from Saws, leaving only S2 there.
        assertEquals(1, model.childCount(new Category("Saws")));
        TreeNode4 tools = model.get(new Category("Tools"));
        assertTrue(model.get(accessory).removeChild(tools));
        // Removing Tools takes its child Saws out of the lookup as well, and Tools itself then
        // reports -1.
        assertNull(model.get(new Category("Saws")));
        assertEquals(-1, model.childCount(new Category("Tools")));
        // Glue is already a child of Accessory, so adding it again returns false.
        assertFalse(model.get(accessory).addChild(model.get(new Category("Glue"))));
        try {
            // Tools is no longer registered, so it cannot serve as a parent.
            model.addChild(new Category("Tools"), new TreeNode4("Planes"));
            fail("a category under an unknown parent");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void badProductEntriesAreRefused() throws Exception {
        String xml = save(sampleCatalog());

        // a product whose value is not a number is left out, the rest loads
        CatalogManager catalog = load(xml.replace("<value>8</value>", "<value>eight</value>"));
        assertNull(catalog.productList.get(new Identifier("T7")));
        assertEquals(2, catalog.productList.size());

        // a product without a key is refused
        try {
            // Only G1's key element is removed, leaving an entry with no key.
            load(xml.replace("<key>G1</key>", ""));
            fail("product without key");
        } catch (IllegalArgumentException expected) {
        }
        // a second product of the same key is refused, the first stays
        try {
            // The catalogue here is the partial load from above, which still holds G1.
            catalog.productList.add(product("G1", "Other glue", "1"));
            fail("duplicate key");
        } catch (IllegalArgumentException expected) {
        }
        assertEquals("Parquet glue", ((ProductItem) catalog.productList.get(new Identifier("G1"))).getTitle());
        // a catalogue of a later major version is refused
        try {
            // Only the version attribute changes, to a later major version, and the error message
            // must name it.
            load(xml.replace("version=\"1.0\"", "version=\"2.0\""));
            fail("version 2.0");
        } catch (RuntimeException expected) {
            assertTrue(String.valueOf(expected.getMessage()).contains("version 2.0 not supported"));
        }
    }
}
