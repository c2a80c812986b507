/*
 * One long test writes a gallery catalogue to a temporary folder. A manager whose catalogue file
 * does not exist yet loads the gallery instead, edits items and categories, and saves. The saved
 * file is then read three times with different converters: with every product and template found,
 * with both missing so that warnings are logged, and with no converter, where bare names remain.
 * managerOn points each manager at the same catalogue file through its private field. keys and
 * sink turn the warnings into plain strings the test can compare.
 */
package esign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belretra.parquet.pattern.InstallableItem;
import com.belretra.util.MessageResources;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Jobs of the interior manager: loading the installable items from a catalogue, listing them by
 * category, adding, removing and saving them, with their patterns written to and read from XML.
 */
public class InteriorManagerJobsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void loadsListsEditsAndSavesTheInteriorItems() throws Exception {
        // a gallery catalogue: interior -> floors (oak), accessories (skirting), services (laying)
        final InteriorManager gallery = new InteriorManager();
        // The default categories are made before the loop adds its three categories under the
        // interior node.
        gallery.ensureDefaultCategories();
        final String[][] content = { {"floors", "oak"}, {"accessories", "skirting"}, {"services", "laying"} };
        for (int i = 0; i < content.length; i++) {
            // Each pass adds one category under "interior", puts an item with an upper-case title
            // into the product list and links the item's key to that category.
            gallery.store.model.addChild(new Identifier("interior"), new TreeNode4(content[i][0]));
            final DecimalField2 item = new DecimalField2(content[i][1]);
            item.title = content[i][1].toUpperCase();
            gallery.store.productList.add(item);
            gallery.store.model.link(new Identifier(content[i][0]), item.key);
        }
        final File dir = folder.newFolder("gallery");
        // The gallery is written gzipped with the manager's own XStream, into the folder that
        // galleryDir points at below.
        gallery.store.saveToFile(gallery.createXStream(), new File(dir, "interior.xml.gz").getPath());

        final File catalogFile = new File(folder.getRoot(), "interiorcatalog.xml.gz");
        final InteriorManager manager = managerOn(catalogFile);
        manager.galleryDir = dir.getPath();
        // loadCatalog returns true when it falls back to the gallery and false when it reads the
        // saved catalogue, as the second load checks.
        assertTrue("no catalogue yet: the gallery is loaded", manager.loadCatalog());
        assertEquals(Arrays.asList(new String[] {"floors", "accessories", "services"}), names(manager.getInteriorItems()));
        assertEquals(Arrays.asList(new String[] {"oak"}), names(manager.getItemsInCategory(new Identifier("floors"))));
        assertEquals(3, manager.listInteriorItems().size());

        // add a recommended item with a herringbone of oak, and a second floor
        final CatalogManager products = new CatalogManager();
        final DecimalField2 oak = new DecimalField2("oak-board");
        oak.setProperty("length", new Double(490));
        oak.setProperty("width", new Double(100));
        products.productList.add(oak);
        final LayoutTemplate herringbone = new PatternLibrary().createHerringbone("herringbone");
        final ItemBinding binding = new ItemBinding();
        binding.setModel(herringbone);
        binding.setItem(0, new AlignedItem(oak, null, null));
        // "oak" is already taken, so the unique name becomes "oak1".
        final DecimalField2 recommended = manager.createItem(manager.uniqueItemName("oak"));
        assertEquals("oak1", recommended.key.name);
        // Storing the binding records "0" under the item's "pattern" property. The binding itself
        // comes back later under "pattern-object".
        manager.storePattern(recommended, binding);
        assertEquals("0", recommended.getProperty("pattern"));
        manager.addItems(new NumericValue[] {recommended}, new Identifier("floors"), false);
        assertEquals(Arrays.asList(new String[] {"oak", "oak1"}), names(manager.getItemsInCategory(new Identifier("floors"))));

        // remove: an item left in no category (or only in "recommended") goes
        assertTrue(manager.moveItem(new Identifier("floors"), new Identifier("oak")));
        assertNull(manager.store.productList.get(new Identifier("oak")));
        assertEquals(Arrays.asList(new String[] {"oak1"}), names(manager.getItemsInCategory(new Identifier("floors"))));
        manager.removeCategory(new Identifier("services"));
        assertNull(manager.store.productList.get(new Identifier("laying")));
        manager.saveCatalog();

        // read back, the pattern's template and items resolved by name
        final InteriorManager reloaded = managerOn(catalogFile);
        // The converter resolves template names through patterns and product keys through
        // products. Warnings go to the list through sink, worded by keys.
        final PatternManager patterns = new PatternManager();
        patterns.templates.put("herringbone", herringbone);
        final ArrayList warnings = new ArrayList();
        reloaded.converter = new InstallableItemConverter(products, null, patterns, sink(warnings), keys());
        // The catalogue file now exists, so it is read instead of the gallery, and loadCatalog
        // returns false.
        assertFalse("the saved catalogue is read", reloaded.loadCatalog());
        assertEquals(Arrays.asList(new String[] {"floors", "accessories"}), names(reloaded.getInteriorItems()));
        assertEquals("SKIRTING", ((DecimalField2) reloaded.store.productList.get(new Identifier("skirting"))).title);
        final ItemBinding read = (ItemBinding)
            reloaded.store.productList.get(new Identifier("oak1")).getProperty("pattern-object");
        // The same template object is expected back, not an equal one. The same goes for the oak
        // product behind item 0.
        assertSame(herringbone, read.model);
        assertSame(oak, read.getResolvedItem(0).getData());
        assertEquals(0.49, read.getResolvedItem(0).getWidth(), 0);
        assertEquals(0.1, read.getResolvedItem(0).getPrice(), 0);
        // Only slot 0 was filled, so slot 1 reads as null.
        assertNull(read.getRawItem(1));
        assertTrue(warnings.isEmpty());

        // without the product and pattern, the names stay and the reader is warned
        products.productList.remove(oak.key);
        patterns.templates.clear();
        final InteriorManager missing = managerOn(catalogFile);
        missing.converter = reloaded.converter;
        missing.loadCatalog();
        final ItemBinding unresolved = (ItemBinding)
            missing.store.productList.get(new Identifier("oak1")).getProperty("pattern-object");
        assertNull(unresolved.model);
        // The warnings are sorted so that the check does not depend on the order in which they
        // were logged. Each warning is the message key followed by the name, as keys() formats it.
        assertEquals(Arrays.asList(new String[] {
            "ParkettstudioClient.missing.item oak-board",
            "ParkettstudioClient.missing.patternDefinition herringbone"}), sorted(warnings));

        // with no lookups at all, the names come back as a bare template and snapshots
        final InteriorManager bare = managerOn(catalogFile);
        bare.loadCatalog();
        final ItemBinding names = (ItemBinding)
            bare.store.productList.get(new Identifier("oak1")).getProperty("pattern-object");
        assertEquals("herringbone", names.model.typeName);
        assertEquals("oak-board", ((InstallableItem) names.getRawItem(0)).getName());
        assertTrue(names.getRawItem(0) instanceof ItemSnapshot);
    }

    /**
     * The private field catalogFileName is set by reflection, so every manager reads and writes
     * the temporary file. getDeclaredField throws NoSuchFieldException if the field is renamed.
     */
    private static InteriorManager managerOn(File catalogFile) throws Exception {
        final InteriorManager manager = new InteriorManager();
        final Field name = InteriorManager.class.getDeclaredField("catalogFileName");
        name.setAccessible(true);
        name.set(manager, catalogFile.getPath());
        return manager;
    }

    /**
     * Maps catalogue items to their key names so that lists can be compared as strings.
     */
    private static List names(List catalogItems) {
        final ArrayList result = new ArrayList();
        for (int i = 0; i < catalogItems.size(); i++)
            result.add(((CatalogItem) catalogItems.get(i)).getKey().name);
        return result;
    }

    private static List sorted(List list) {
        final ArrayList result = new ArrayList(list);
        java.util.Collections.sort(result);
        return result;
    }

    /**
     * findPattern ignores the locale and returns the key followed by " {0}". The missing product's
     * warning therefore reads "ParkettstudioClient.missing.item oak-board".
     */
    private static MessageResources keys() {
        return new MessageResources("keys", false) {
            public String findPattern(Locale locale, String key) {
                return key + " {0}";
            }
        };
    }

    /**
     * Only logWarning(String) records anything. Errors, info and warnings given as Throwables are
     * dropped.
     */
    private static MessageSink sink(final ArrayList warnings) {
        return new MessageSink() {
            public void logError(Throwable t) { }
            public void logError(String s) { }
            public void logWarning(Throwable t) { }
            public void logWarning(String s) { warnings.add(s); }
            public void logInfo(Throwable t) { }
            public void logInfo(String s) { }
        };
    }
}
