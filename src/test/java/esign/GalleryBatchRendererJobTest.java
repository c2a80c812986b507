/*
 * Checks the gallery batch renderer without drawing: how createBatchFilterTree sorts floor
 * products into groups, how PropertiesFilter limits products to the keys listed in a file, what
 * one onSelection run reports and selects, and an interior item written by InteriorCatalogJar and
 * read back by InteriorEarReader. The run test builds a catalogue of three floor products and a
 * dialog context with two pattern templates. Its floor panel and pattern selection are created on
 * the Swing event thread before the run starts. The run's progress is recorded through a
 * PropertySink. Global state, the localisation of ApplicationConfig and the TextureDatabase
 * instance, is set up inside the run test only.
 */
package esign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belretra.assortment.TextureDatabase;
import com.belretra.parkettstudio.actions.BatchRendererOptions;
import com.belretra.util.ApplicationConfig;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The gallery batch renderer, as far as it goes without the 3D view: its filter tree picks the
 * floor products and gives each its pattern, interior variant and scale; a run selects each
 * picked product with its pattern in the gallery's floor panel and pattern selection and counts
 * it (the pictures the client's 3D view renders and the run copies: GalleryAndWindowsJobsTest).
 */
public class GalleryBatchRendererJobTest {
    /**
     * Each test gets its own temporary folder, used for the properties file, the render output and
     * the interior archive.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The product is both added to the product list and linked under the category, so a walk of
     * the catalogue finds it; manufacturer and surface are the properties the filter tree tests.
     */
    private static DecimalField2 product(CatalogManager catalog, TreeNode4 category, String key, String manufacturer, String surface) {
        DecimalField2 item = new DecimalField2(key);
        item.title = "Floor " + key;
        item.setProperty("manufacturer", manufacturer);
        item.setProperty("surface", surface);
        catalog.productList.add(item);
        catalog.model.link(category.key, item.key);
        return item;
    }

    @Test
    public void theFilterTreeGivesEachFloorProductItsPatternVariantAndScale() throws Exception {
        // The options come with an output directory already set; the run test later replaces it
        // with a temporary path.
        BatchRendererOptions options = GalleryBatchRenderer.createBatchFilterTree();
        assertEquals("jordan", options.directory);
        DecimalField2 herringbone = new DecimalField2("4032473866070");
        herringbone.setProperty("manufacturer", "Joka");
        herringbone.setProperty("surface", "lackiert");
        // matchGroup walks the filter tree; with this key, manufacturer and surface "lackiert" the
        // product lands in the herringbone group, which carries both a variant and a scale of 90.
        FilterGroup group = options.matchGroup(herringbone);
        assertEquals("herringbone", group.name);
        assertEquals("flaechenbild_1.8", group.variant);
        assertEquals(Double.valueOf(90), group.scale);

        // With the same manufacturer but another key and no surface set, the product falls to a
        // catch-all group, whose scale is null.
        DecimalField2 other = new DecimalField2("X1");
        other.setProperty("manufacturer", "Joka");
        group = options.matchGroup(other);
        assertEquals("Irregulari", group.name);
        assertEquals("flaechenbild_matt_1.8", group.variant);
        assertNull(group.scale);
        // Once the manufacturer changes, no group takes the product and matchGroup returns null.
        other.setProperty("manufacturer", "Parador");
        assertNull("only Joka products", options.matchGroup(other));
    }

    @Test
    public void aPropertiesFileLimitsTheProductsToItsKeys() throws Exception {
        File file = folder.newFile("jordan.properties");
        // A properties file that does not exist sets no limit: any key matches.
        assertTrue(new PropertiesFilter(new File(folder.getRoot(), "none.properties")).filter.matches(new DecimalField2("A")));
        // The key is written with an empty value in ISO-8859-1, the encoding java.util.Properties
        // reads by default; after that only keys listed in the file match.
        Files.write(file.toPath(), "4032473866070=\n".getBytes("ISO-8859-1"));
        PropertiesFilter filter = new PropertiesFilter(file);
        assertTrue(filter.filter.matches(new DecimalField2("4032473866070")));
        assertFalse(filter.filter.matches(new DecimalField2("A")));
    }

    @Test
    public void aRunSelectsEachPickedProductWithItsPattern() throws Exception {
        // Localisation and the texture database are global; the database is created only when
        // there is none yet, so the test also runs after others that made one.
        ApplicationConfig.instance.initializeLocalisation("ParkettstudioClient",
            ApplicationConfig.instance.getSupportedLocales("ParkettstudioClient"));
        if (TextureDatabase.getInstance() == null)
            new TextureDatabase();
        // Three products under one category, two of them from the manufacturer the filter tree
        // picks, so the run should handle two.
        final CatalogManager catalog = new CatalogManager();
        TreeNode4 floor = new TreeNode4("WoodenFloor");
        catalog.model.addChild(catalog.model.root.key, floor);
        TreeNode4 parquet = new TreeNode4("Parkett");
        parquet.label = "Parquet";
        catalog.model.addChild(floor.key, parquet);
        product(catalog, parquet, "4032473866070", "Joka", "lackiert");
        product(catalog, parquet, "X1", "Parador", "geoelt");
        product(catalog, parquet, "4032473866148", "Joka", "geoelt");

        final ImageGallery gallery = new ImageGallery();
        final DialogContext context = new DialogContext();
        PatternLibrary library = new PatternLibrary();
        // Templates are stored by the name the filter groups give, one for each pattern the picked
        // products will need.
        context.validator.templates.put("herringbone", library.createHerringbone("herringbone"));
        context.validator.templates.put("regular_1_2", library.createRegular1_2("regular_1_2"));
        context.catalog = catalog;
        gallery.context = context;
        // The floor panel and the pattern selection are Swing components, so they are built on the
        // event thread, and invokeAndWait blocks until both exist.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                context.panel = new WoodenFloorPanel(catalog);
                // Built only for what its constructor attaches to the context; the object itself
                // is not kept.
                new PatternSelection(context, new ArrayList(catalog.products.values()), PatternSelection.MAIN_AREA);
            }
        });
        BatchRendererOptions options = GalleryBatchRenderer.createBatchFilterTree();
        // Output goes under the temporary folder, with the suffix set, so the run writes nothing
        // outside the test.
        options.directory = new File(folder.getRoot(), "out").getPath();
        options.suffix = "_a";
        final List labels = new ArrayList();
        // counts[0] keeps the last total passed to setEntry and counts[1] adds up every step
        // passed to setCount; an array lets the anonymous sink write both.
        final int[] counts = new int[2];
        PropertySink monitor = new PropertySink() {
            public void setEntry(String name, int count) { counts[0] = count; }
            public void reset() { }
            public void setAmount(double value) { }
            public boolean isReady() { return false; }
            public void setEnabled(boolean value) { }
            public void setLabel(String label) { labels.add(label); }
            public void setTitle2(String title) { }
            public void setCount(int count) { counts[1] += count; }
        };
        new GalleryBatchRenderer(gallery, options).onSelection(monitor);

        // Two of the three products are picked, and each is counted once.
        assertEquals("two Joka products are picked", 2, counts[0]);
        assertEquals(2, counts[1]);
        assertEquals(3, labels.size());
        // Three labels are recorded; the third names the category label and the key of the last
        // picked product.
        assertEquals("Parquet: 4032473866148", labels.get(2));
        // the last picked product is selected with its pattern
        assertEquals("regular_1_2", context.detail.getLayout().model.typeName);
        assertEquals("4032473866148", ((CatalogItem) context.panel.productList.getSelectedValue()).getKey().name);
        // The gallery's amount is expected back at 0 once the run ends.
        assertEquals(0.0, gallery.amount, 0);
    }

    @Test
    public void anInteriorItemIsWrittenToAnInteriorArchiveThatReadsBack() throws Exception {
        InteriorManager gallery = new InteriorManager();
        gallery.ensureDefaultCategories();
        // The item is linked under a floors category placed below interior, the category the
        // reader is later asked to fill.
        gallery.store.model.addChild(new Identifier("interior"), new TreeNode4("floors"));
        DecimalField2 oak = new DecimalField2("oak");
        oak.title = "Oak room";
        gallery.store.productList.add(oak);
        gallery.store.model.link(new Identifier("floors"), oak.key);

        File file = folder.newFile("oak.ear");
        com.belretra.util.MessageResources messages = new com.belretra.util.DefaultMessageResources(ApplicationConfig.instance);
        InteriorCatalogJar jar = new InteriorCatalogJar(file);
        assertTrue(jar.writeInteriorCatalog(new SilentProgressMonitor(), new ProblemLog(), messages, gallery, oak));
        // The archive is closed before it is opened for reading.
        jar.close();

        InteriorEarReader reader = new InteriorEarReader(file, new ProblemLog(), messages);
        assertTrue(reader.hasInteriorType());
        InteriorManager target = new InteriorManager();
        target.ensureDefaultCategories();
        // Reading into a second, empty manager must bring the item back with its title, found by
        // its key.
        reader.read(new SilentProgressMonitor(), target, new Identifier("interior"));
        reader.close();
        assertEquals("Oak room", target.store.productList.get(new Identifier("oak")).getTitle());
    }
}
