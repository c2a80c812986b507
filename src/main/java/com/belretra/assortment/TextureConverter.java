/*
 * Writes a Texture as XStream XML and reads it back: id, preview file name and owner become
 * attributes, while the fileNames list and properties map become child List and Map nodes holding
 * Entry children. Reading builds a fresh Texture through the no-argument constructor, so the file
 * name comes only from the previewFileName attribute and is not derived from the id. Values are
 * written with toString and read back as strings passed through the inherited intern.
 */
package com.belretra.assortment;

import com.belretra.xml.CachingConverter;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class TextureConverter extends CachingConverter implements Converter {
    public final boolean canConvert(Class type) {
        return type.equals(Texture.class);
    }

    public final void marshal(Object value, HierarchicalStreamWriter writer, MarshallingContext context) {
        Texture texture = (Texture) value;

        writer.addAttribute("id", texture.key);

        // An empty file name is omitted, so it reads back as null rather than an empty string.
        if ((texture.fileName != null) && (texture.fileName.length() > 0)) {
            writer.addAttribute("previewFileName", texture.fileName);
        }
        if (texture.owner != null) {
            writer.addAttribute("owner", texture.owner);
        }
        writer.startNode("List");
        writer.addAttribute("name", "fileNames");
        for (Iterator iter = texture.fileNames.iterator(); iter.hasNext();) {
            Object name = iter.next();

            writer.startNode("Entry");
            // A null file name yields an Entry with no value attribute, which unmarshalNode skips,
            // so nulls are dropped on reload.
            if (name != null) {
                writer.addAttribute("value", name.toString());
            }
            writer.endNode();
        }
        writer.endNode();

        writer.startNode("Map");
        writer.addAttribute("name", "properties");
        for (Iterator iter = texture.properties.entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry) iter.next();

            writer.startNode("Entry");
            // Entries with a null key are written without a key attribute and are not read back,
            // since unmarshalNode ignores such Entry nodes; the LinkedHashMap keeps the written
            // order.
            if (entry.getKey() != null) {
                writer.addAttribute("key", entry.getKey().toString());
            }
            if (entry.getValue() != null) {
                writer.addAttribute("value", entry.getValue().toString());
            }
            writer.endNode();
        }
        writer.endNode();
    }

    public final Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        Texture texture = new Texture();
        String value;

        if ((value = reader.getAttribute("id")) != null) {
            texture.setKey(value);
        }
        if ((value = reader.getAttribute("previewFileName")) != null) {
            texture.fileName = value;
        }
        if ((value = reader.getAttribute("owner")) != null) {
            texture.owner = value;
        }
        // Each child node is handed to unmarshalNode; moveDown and moveUp must pair so the reader
        // stays on the Texture element.
        while (reader.hasMoreChildren()) {
            reader.moveDown();

            unmarshalNode(texture, reader.getNodeName(), reader, context);

            reader.moveUp();
        }
        return texture;
    }

    /**
     * Returns true for any List or Map node, even one whose name attribute is not recognized and
     * whose entries are therefore left unread; other node names return false.
     */
    public final boolean unmarshalNode(Texture texture, String nodeName, HierarchicalStreamReader reader, UnmarshallingContext context) {
        boolean processed = true;

        if (nodeName.equals("List")) {
            if ("fileNames".equals(reader.getAttribute("name"))) {
                ArrayList textures = texture.fileNames;

                while (reader.hasMoreChildren()) {
                    reader.moveDown();

                    if ("Entry".equals(reader.getNodeName())) {
                        String value;

                        if ((value = reader.getAttribute("value")) != null) {
                            // Entries are appended after anything already in the list, in document
                            // order.
                            textures.add(value);
                        }
                    }
                    reader.moveUp();
                }
            }
        } else if (nodeName.equals("Map")) {
            if ("properties".equals(reader.getAttribute("name"))) {
                LinkedHashMap properties = texture.properties;

                while (reader.hasMoreChildren()) {
                    reader.moveDown();

                    if ("Entry".equals(reader.getNodeName())) {
                        String key = reader.getAttribute("key");
                        String value = reader.getAttribute("value");

                        if (key != null) {
                            // A later Entry with the same key replaces the earlier value but keeps
                            // its original position in the map.
                            properties.put(intern(key), intern(value));
                        }
                    }
                    reader.moveUp();
                }
            }
        } else {
            processed = false;
        }
        return processed;
    }

}
