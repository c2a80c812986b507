package com.belretra.assortment;

import com.belretra.util.ApplicationConfig;
import com.belretra.util.Log;
import com.belretra.xml.SafeCollectionConverter;
import com.belretra.xml.XMLUtilities;
import com.thoughtworks.xstream.XStream;

import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

/**
 * Textures are kept in three places that add and remove update together: the list (which keeps
 * order and is exposed read-only through texturesView), the map by key, and one TextureTree per
 * set of property names.
 */
public class TextureDatabase {
    public ArrayList textures;
    public List texturesView;
    public HashMap texturesByKey = new HashMap();
    public ArrayList trees = new ArrayList();
    public String directory;
    public String fullSizeDirectory;
    public String previewDirectory;
    public String indexFile;
    public Hashtable imageCache = new Hashtable();
    public boolean dirty = false;

    private static TextureDatabase instance;

    public TextureDatabase() {
        // The first database constructed becomes the shared instance that Texture.getImage uses.
        // Later ones replace it only through setInstance.
        if (getInstance() == null) {
            setInstance(this);
        }
        textures = new ArrayList();
        texturesView = Collections.unmodifiableList(textures);
        refreshPaths();
    }

    public final void setDirectory(String dir) {
        ApplicationConfig.setProperty("TextureDatabase.textureDirectory", dir);
        refreshPaths();
    }

    public final void refreshPaths() {
        String dir = ApplicationConfig.getProperty("TextureDatabase.textureDirectory");
        if (dir == null) {
            dir = "textures";
        }
        directory = dir;
        // With no configuration, this gives directory "textures", previews under textures/preview
        // and the index textures/textures.xml, using the platform separator. The configured index
        // name is taken relative to the directory.
        fullSizeDirectory = directory + File.separator + "fullsize";
        previewDirectory = directory + File.separator + "preview";
        indexFile = ApplicationConfig.getProperty("TextureDatabase.textures");
        if (indexFile == null) {
            indexFile = "textures" + ".xml";
        }
        indexFile = directory + File.separator + indexFile;
    }

    /**
     * Gets the instance of the texture database.
     * @return TextureDatabase the instance.
     */
    public static final TextureDatabase getInstance() {
        return instance;
    }

    /**
     * Sets the instance of the texture database.
     * @param db the instance.
     */
    public static final void setInstance(TextureDatabase db) {
        instance = db;
    }

    /**
     * Adds texture to the database.
     * @param texture the texture.
     * @see #removeTexture
     */
    public final boolean addTexture(Texture texture) {
        LinkedHashMap properties = texture.properties;
        // Textures are grouped by their property names. A texture whose names match no tree starts
        // a new tree that uses those names as columns.
        TextureTree tree = findTree(properties);

        if (tree == null) {
            tree = new TextureTree();
            tree.setColumnNames(properties);
            trees.add(tree);
        }

        // The tree decides whether the texture is accepted; the list, the key map and dirty change
        // only when it is.
        boolean added = tree.addTexture(texture);

        if (added) {
            textures.add(texture);
            texturesByKey.put(texture.key, texture);
            dirty = true;
        }
        return added;
    }

    /**
     * Removes texture from the database.   
     * @param texture the texture.
     * @see #addTexture
     */
    public final boolean removeTexture(Texture texture) {
        TextureTree tree = findTree(texture.properties);

        if (tree == null) {
            return false;
        }

        String key = texture.key;

        // A key the map does not hold fails here, before the tree is touched.
        if (!texturesByKey.containsKey(key)) {
            return false;
        }
        boolean removed = tree.removeTexture(texture);

        if (removed) {
            textures.remove(texture);
            texturesByKey.remove(key);
            dirty = true;
        }
        return removed;
    }

    /**
     * Removes all textures from the database.
     * @see #removeTexture
     */
    public final void removeAllTextures() {
        // Runs backwards because removeTexture shrinks the list during the loop. dirty is set even
        // when the database was empty.
        for (int i = textures.size() - 1; i >= 0; i--) {
            Texture texture = (Texture) textures.get(i);

            removeTexture(texture);
        }
        dirty = true;
    }

    /**
     * Updates texture information in the database by removing and re-adding the texture.
     * @param texture the texture.
     * @see #removeTexture
     */
    public final void updateTexture(Texture texture) {
        // Only a texture already in the database is re-added, and it then moves to the end of the
        // list.
        if (removeTexture(texture)) {
            addTexture(texture);
            dirty = true;
        }
    }

    /**
     * Finds texture by a key.
     * @param keyValue the key.
     * @see #removeTexture
     */
    public final Texture getTexture(String keyValue) {
        return (Texture) texturesByKey.get(keyValue);
    }

    /**
     * Findes texture tree by properties (property names).
     * @param properties the texture properties.
     * @see #addTexture
     * @see #removeTexture
     */
    public final TextureTree findTree(HashMap properties) {
        for (int i = 0, size = trees.size(); i < size; i++) {
            TextureTree tree = (TextureTree) trees.get(i);

            if (tree.columnNamesMatch(properties)) {
                return tree;
            }
        }
        return null;
    }

    /**
     * Adds the texture tree to the texture database.
     * @param tree the texture tree.
     */
    public final void addTree(TextureTree tree) {
        if (!trees.contains(tree)) {
            trees.add(tree);
        }
    }

    /**
     * Finds texture tree by name.
     * @param name the name of the tree.
     * @see #findTreeFor
     */
    public final TextureTree findTreeByName(String name) {
        for (int i = 0, size = trees.size(); i < size; i++) {
            TextureTree tree = (TextureTree) trees.get(i);

            if (tree.root.getUserObject().equals(name)) {
                return tree;
            }
        }
        return null;
    }

    /**
     * Findes texture tree by properties (property names).
     * @param texture the texture.
     * @see #findTree
     */
    public final TextureTree findTreeFor(Texture texture) {
        return findTree(texture.properties);
    }

    /**
     * Assigns a valid id to a texture object.
     * @param texture the texture to be assigned with a valid id.
     */
    public final void assignId(Texture texture) {
        // Starts at the count plus one and steps up to the first unused decimal key. With keys
        // "1", "2" and "4", it tries "4" and assigns "5".
        int id = textures.size() + 1;
        String keyValue = "" + id;

        while (getTexture(keyValue) != null) {
            keyValue = "" + (++id);
        }
        texture.setKey(keyValue);
    }

    /**
     * Clears image cache.
     * @see #loadImage
     */
    public final void clearImageCache() {
        imageCache.clear();
    }

    /**
     * Loads a texture image.
     * @param texture the texture to be loaded.
     * @param reload whether the image should be reloaded if possible.
     * @see #clearImageCache
     */
    public final BufferedImage loadImage(Texture texture, boolean reload) {
        String fileName = texture.fileName;

        if (fileName == null) {
            return null;
        }
        // Stored names may use backslashes. On platforms with another separator they are
        // converted, so "wood\oak.jpg" becomes "wood/oak.jpg".
        if (File.separatorChar != '\\') {
            fileName = fileName.replace('\\', File.separatorChar);
        }

        String imageFileName = previewDirectory + File.separator + fileName;
        BufferedImage image;

        if (reload) {
            // The cache is keyed by full path. Reload drops that path's entry so the file is read
            // again.
            imageCache.remove(imageFileName);
            image = null;
        } else {
            image = (BufferedImage) imageCache.get(imageFileName);
        }
        if (image == null) {
            File file = new File(imageFileName);

            try {
                // A read failure is logged and gives null. Null results are not cached, so the
                // next call tries the file again.
                image = ImageIO.read(file);
            } catch (IOException ioe) {
                Log.severe("error reading image " + file + ": " + ioe.getMessage());
            }
            if (image != null) {
                imageCache.put(imageFileName, image);
            }
        }
        return image;
    }

    public final XStream createXStream() {
        XStream xstream = XMLUtilities.createXStream();

        configureXStream(xstream);

        return xstream;
    }


    public final void configureXStream(XStream xstream) {
        // One intern cache is created per XStream and shared by the texture converter across a
        // whole load.
        HashMap cache = new HashMap();

        SafeCollectionConverter.register(xstream);

        xstream.alias("TextureDatabase", TextureDatabase.class);
        xstream.registerConverter(new TextureDatabaseConverter());
        xstream.alias("Texture", Texture.class);
        TextureConverter textureConverter = new TextureConverter();
        textureConverter.cache = cache;
        xstream.registerConverter(textureConverter);
    }

    /**
     * Loads the texture database from disk.
     * @param fileName the name of the file that holds textures to load.
     * @see #save
     */
    public final void load(String fileName) throws FileNotFoundException, IOException {
        loadFile(createXStream(), fileName);
    }

    /**
     * Loads the texture database from disk.
     * @param xstream the xstream instance.
     * @param fileName the name of the file that holds textures to load.
     * @see #save
     */
    public final void loadFile(XStream xstream, String fileName) throws FileNotFoundException, IOException {
        InputStream is = new FileInputStream(fileName);

        try {
            // A ".gz" suffix, in any case, selects gzip with a 64 KiB buffer. The text is always
            // UTF-8.
            if (fileName.toLowerCase().endsWith(".gz")) {
                is = new GZIPInputStream(is, 65536);
            }
            Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

            loadReader(xstream, reader);

            reader.close();
        } finally {
            is.close();
        }
    }

    public final void loadStream(XStream xstream, InputStream is) throws IOException {
        Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

        loadReader(xstream, reader);
    }

    public final void loadReader(XStream xstream, Reader reader) {
        // Passing this as the root makes the converter fill this database. Loaded textures are
        // added to the ones already present.
        xstream.fromXML(reader, this);

        reader = null;
    }

    /**
     * Saves the texture database to disk.
     * @param fileName the name of the file the textures are saved to.
     * @see #load
     */
    public final void save(String fileName) throws IOException {
        saveFile(createXStream(), fileName);
    }

    public final void saveFile(XStream xstream, String fileName) throws IOException {
        FilterOutputStream os = new BufferedOutputStream(new FileOutputStream(fileName));

        try {
            if (fileName.toLowerCase().endsWith(".gz")) {
                // The gzip stream wraps the buffered file stream, and closing the writer writes the
                // gzip trailer.
                os = new GZIPOutputStream(os, 65536);
            }
            Writer writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

            saveWriter(xstream, writer);

            writer.close();
        } finally {
            os.close();
        }
    }

    public final void saveWriter(XStream xstream, Writer writer) throws IOException {
        xstream.marshal(this, XMLUtilities.createWriter(writer));
    }

}
