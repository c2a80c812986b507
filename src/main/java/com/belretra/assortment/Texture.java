package com.belretra.assortment;

import com.belretra.assortment.model.KeyValueModel;
import com.belretra.jdbc.IDependentValue;
import com.belretra.util.Utilities;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A texture is its own value in the key/value model, and its key is the texture id.
 */
public class Texture extends KeyValueModel implements IDependentValue {
    public int flags;

    public String fileName;

    public ArrayList fileNames = new ArrayList();

    public LinkedHashMap properties = new LinkedHashMap();
    public int revision = 0;

    public String owner = null;

    public Texture() {
    }

    public Texture(String id) {
        key = id;

        // A null or empty id leaves fileName null, so loadImage returns null for such a texture.
        // For example, id "12" gives "12.gif".
        if ((id != null) && (id.length() > 0)) {
            fileName = id + ".gif";
        }
    }

    public final BufferedImage getImage() {
        TextureDatabase db = TextureDatabase.getInstance();

        // Uses the shared database instance, which the first TextureDatabase constructed sets, and
        // accepts a cached image.
        return db.loadImage(this, false);
    }

    public final Object getProperty(String name) {
        return properties.get(name);
    }

    public final void setProperty(String name, Object value) {
        properties.put(name, value);
    }

    public static final boolean isO2cFile(File file) {
        String fileName = file.getName();
        // Only the text after the last dot is checked, ignoring case. "a.O2C" gives true, and a
        // name with no dot gives false.
        int dot = fileName.lastIndexOf(".");
        boolean isO2c = false;

        if (dot != -1) {
            String ext = fileName.substring(dot);

            if (ext.equalsIgnoreCase(".o2c")) {
                isO2c = true;
            }
        }

        return isO2c;
    }


    /**
     * Sets the key
     *
     * @param key the key.
     */
    @Override
    public final void setKey(String key) {
        this.key = key;
    }

    /**
     * Gets the object containing value of the model.
     *
     * @return the value.
     */
    @Override
    public final Object getValue() {
        return this;
    }

    /**
     * Ignores the value; the texture itself is its value.
     *
     * @param value the value.
     */
    @Override
    public final void setValue(Object value) {
    }

    /**
     * Clones object. The <code>properties</code> map is copied shallowly.
     *
     * @return Object the object clone.
     * @see java.lang.Object#clone
     */
    @Override
    public final Object clone() {
        // The constructor derives fileName from the key, but the copied fileName overwrites it.
        // The fileNames and properties containers are new, while their elements are shared.
        Texture texture = new Texture(key);

        texture.properties.putAll(properties);
        texture.fileName = (fileName != null) ? new String(fileName) : null;
        texture.fileNames.addAll(fileNames);
        texture.revision = revision;
        texture.flags = flags;
        texture.owner = owner;

        return texture;
    }

    /**
     * Copies the fields of this texture into the given texture.
     *
     * @param texture the target texture.
     */
    public final void copyFrom(Texture texture) {
        // Copies from this texture into the argument. The target's map and list are cleared and
        // refilled, so it keeps its own container instances.
        texture.setKey(key);
        HashMap map = texture.properties;
        map.clear();
        map.putAll(properties);
        texture.fileName = fileName;
        ArrayList arrayList = texture.fileNames;
        arrayList.clear();
        arrayList.addAll(fileNames);
        texture.revision = revision;
        texture.flags = flags;
        texture.owner = owner;
    }

    /**
     * Test if two instances are the same, comparing all fields including
     * the <code>properties</code> property.
     *
     * @param texture the texture model to be compared with the current one.
     * @return boolean <code>true</code> if the two instances of <code>Texture</code> class have equal fields.
     */
    public final boolean sameAs(Texture texture) {
        if (texture == this) {
            return true;
        }

        // The fileNames comparison depends on order, while map equality ignores entry order.
        if (!Utilities.equalsSafe(key, texture.key) ||
                !properties.equals(texture.properties) ||
                !Utilities.equalsSafe(fileName, texture.fileName) ||
                !fileNames.equals(texture.fileNames) ||
                (revision != texture.revision) ||
                (flags != texture.flags) ||
                !Utilities.equalsSafe(owner, texture.owner)) {
            return false;
        }
        return true;
    }

    /**
     * Returns string representation of the object.
     *
     * @return this method always returns the texture id.
     * @see java.lang.Object#toString
     */
    @Override
    public final String toString() {
        return key;
    }

    public final void resolveProperties() {
        LinkedHashMap properties = this.properties;
        Iterator iter = properties.entrySet().iterator();

        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            // Keys are cast to String. Replacing a value through the entry is not a structural
            // change, so the iteration stays valid.
            Object value = TextureTree.normalizeValue((String)entry.getKey(), entry.getValue());

            entry.setValue(value);
        }
    }

}
