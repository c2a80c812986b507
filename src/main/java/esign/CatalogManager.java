/*
 * Keeps the catalogue's products and category tree and moves them to and from XML through XStream,
 * using gzip when the file name ends in ".gz". Loading reads an ObjectCollection and
 * applyContainer spreads it out: primary items become products, tertiary items become categories
 * under the root, and secondary items link item sets to categories. Saving builds the same kind of
 * container from the products map, the root's children and the category-to-items map. A
 * process-wide instance is held in a static field set by setInstance.
 */
package esign;

import com.belretra.xml.SafeCollectionConverter;
import com.belretra.xml.XMLUtilities;
import com.thoughtworks.xstream.XStream;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class CatalogManager implements Tagged {
    /**
     * Null until setInstance is called; nothing here sets it.
     */
    private static CatalogManager instance;
    public CategoryHierarchy model;
    public LinkedHashMap products = new LinkedHashMap();
    public ProductCollection productList;
    /** Puts read content into the catalogue in place of applyContainer; null for applyContainer. */
    public CatalogLoader loader;

    public CatalogManager() {
        model = new CategoryHierarchy(this);
        productList = new ProductCollection(this);
    }

    public final static CatalogManager getInstance() {
        return instance;
    }

    public final static void setInstance(CatalogManager instance) {
        CatalogManager.instance = instance;
    }

    /**
     * Swaps in an empty products map and reinitialises the category model; productList keeps the
     * same object.
     */
    public final void reset() {
        products = new LinkedHashMap();
        model.initialize();
    }

    public final XStream createXStream() {
        XStream xStream = XMLUtilities.createXStream();
        configureXStream(xStream);
        return xStream;
    }

    /**
     * The item, category and item-list converters share one HashMap as their cache; a new map is
     * made on each call, so two XStream objects configured here never share it.
     */
    public final void configureXStream(XStream xStream) {
        HashMap objectRefs = new HashMap();

        SafeCollectionConverter.register(xStream);
        xStream.alias("CatalogContainer", ObjectCollection.class);
        xStream.registerConverter(new CatalogConverter());
        xStream.alias("Product", DecimalField2.class);
        ItemConverter itemConverter = new ItemConverter(xStream.getMapper());
        itemConverter.cache = objectRefs;
        xStream.registerConverter(itemConverter);
        xStream.alias("Category", TreeNode4.class);
        CategoryConverter categoryConverter = new CategoryConverter(xStream.getMapper());
        categoryConverter.cache = objectRefs;
        xStream.registerConverter(categoryConverter);
        xStream.alias("CategoryItems", ObjectCollector.class);
        ItemListConverter listConverter = new ItemListConverter();
        listConverter.cache = objectRefs;
        xStream.registerConverter(listConverter);
    }

    public final void loadCatalog(String url) throws Exception, IllegalArgumentException {
        XStream xStream = createXStream();
        loadFromFile(xStream, url);
    }

    public final void loadFromFile(XStream xStream, String url) throws FileNotFoundException, IOException {
        InputStream inStream = new FileInputStream(url);
        ObjectCollection objectContainer;
        try {
        // The suffix check ignores case, so "catalog.XML.GZ" is read through a gzip stream with a
        // 64 KiB buffer.
        if (url.toLowerCase().endsWith(".gz")) {
            inStream = new GZIPInputStream(inStream, 65536);
        }
        Reader xmlReader = new BufferedReader(new InputStreamReader(inStream, "UTF-8"));
        objectContainer = (ObjectCollection) xStream.fromXML(xmlReader);
        xmlReader.close();
        } finally {
            // Closes the outermost stream, which is the gzip wrapper when one was made and the
            // file stream otherwise.
            inStream.close();
        }
        // The container is applied only after the file is closed, and only if parsing succeeded.
        applyContainer(objectContainer);
    }

    /**
     * The caller's stream is not closed here.
     */
    public final void loadFromStream(XStream xStream, InputStream inStream) throws IOException {
        Reader xmlReader = new BufferedReader(new InputStreamReader(inStream, "UTF-8"));
        ObjectCollection objectContainer = (ObjectCollection) xStream.fromXML(xmlReader);
        applyContainer(objectContainer);
    }

    public final void applyContainer(ObjectCollection objectContainer) {
        // A set loader takes over completely and none of the default steps below run.
        if (loader != null) {
            loader.load(this, objectContainer);
            return;
        }
        ProductCollection productList = this.productList;
        CategoryHierarchy categoryModel = model;
        Iterator products = objectContainer.primaryItems.iterator();
        while (products.hasNext()) {
            DecimalField2 product = (DecimalField2) products.next();
            productList.add(product);
        }

        Identifier rootNode = categoryModel.root.key;
        Iterator categories = objectContainer.tertiaryItems.iterator();
        while (categories.hasNext()) {
            TreeNode4 category = (TreeNode4) categories.next();
            // Each top-level category is added under the root's key, before any item lists are
            // linked in the next loop.
            categoryModel.addChild(rootNode, category);
        }

        categories = objectContainer.secondaryItems.iterator();
        while (categories.hasNext()) {
            ObjectCollector parent = (ObjectCollector) categories.next();
            // parent.context names the category and parent.items the items linked to it, the same
            // pair collectItems writes out.
            categoryModel.linkAll(parent.context, parent.items);
        }
    }

    public final void saveToFile(XStream xstream, String url) throws IOException {
        ObjectCollection objectContainer = new ObjectCollection();
        // Products, top-level categories and per-category item lists are gathered into one
        // container, the three groups applyContainer reads back.
        collectProducts(objectContainer);
        collectCategories(objectContainer);
        collectItems(objectContainer);
        OutputStream outStream = new BufferedOutputStream(new FileOutputStream(url));
        try {
        if (url.toLowerCase().endsWith(".gz")) {
            outStream = new GZIPOutputStream(outStream, 65536);
        }
        Writer xmlWriter = new BufferedWriter(new OutputStreamWriter(outStream, "UTF-8"));
        xstream.marshal(objectContainer, XMLUtilities.createWriter(xmlWriter));
        xmlWriter.close();
        } finally {
            outStream.close();
        }
    }

    public final void saveToStream(XStream xstream, OutputStream outStream) throws IOException {
        ObjectCollection objectContainer = new ObjectCollection();
        collectProducts(objectContainer);
        collectCategories(objectContainer);
        collectItems(objectContainer);
        Writer xmlWriter = new BufferedWriter(new OutputStreamWriter(outStream, "UTF-8"));
        xstream.marshal(objectContainer, XMLUtilities.createWriter(xmlWriter));
    }

    public final void collectProducts(ObjectCollection context) {
        Iterator products = this.products.values().iterator();
        while (products.hasNext()) {
            DecimalField2 product = (DecimalField2) products.next();
            context.add(product);
        }
    }

    public final void collectCategories(ObjectCollection context) {
        CategoryHierarchy categoryModel = model;
        TreeNode4 root = categoryModel.root;
        // Only the root's direct children are added here.
        Iterator categories = root.getChildren().iterator();
        while (categories.hasNext()) {
            TreeNode4 product = (TreeNode4) categories.next();
            context.add(product);
        }
    }

    public final void collectItems(ObjectCollection context) {
        Iterator products;
        CategoryHierarchy categoryModel = model;
        products = categoryModel.childKeys.entrySet().iterator();
        Identifier rootNode = categoryModel.root.key;
        while (products.hasNext()) {
            Map.Entry categoryEntry = (Map.Entry) products.next();
            Identifier category = (Identifier) categoryEntry.getKey();
            // The root's set is skipped, compared by reference; on loading, applyContainer
            // re-creates the root's links itself by adding each top-level category under the root.
            if (category == rootNode) continue;
            LinkedHashSet categoryItems = (LinkedHashSet) categoryEntry.getValue();
            // Each non-root category becomes an ObjectCollector keyed by its Identifier and
            // holding its set of child keys.
            ObjectCollector itemList = new ObjectCollector(category);
            itemList.addItems(categoryItems);
            context.add(itemList);
        }
    }
}
