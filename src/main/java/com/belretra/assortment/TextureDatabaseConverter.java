/*
 * Writes a TextureDatabase as a sequence of Texture child nodes, each delegated to the converter
 * registered for Texture, and reads such a sequence back into a database.
 */
package com.belretra.assortment;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.List;

public class TextureDatabaseConverter implements Converter {
    public final boolean canConvert(Class type) {
        return type.equals(TextureDatabase.class);
    }

    public final void marshal(Object value, HierarchicalStreamWriter writer, MarshallingContext context) {
        TextureDatabase textures = (TextureDatabase) value;

        List textureView = textures.texturesView;

        for (int i = 0, length = textureView.size(); i < length; i++) {
            writer.startNode("Texture");
            context.convertAnother(textureView.get(i));
            writer.endNode();
        }
    }

    public final Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        // When the caller supplies a root object, as loadReader does by passing the database to
        // fromXML, textures are added to that instance without clearing it; otherwise a new
        // database is built.
        Object object = context.currentObject();
        TextureDatabase textures;

        if ((object != null) && (object instanceof TextureDatabase)) {
            textures = (TextureDatabase) object;
        } else {
            textures = new TextureDatabase();
        }

        while (reader.hasMoreChildren()) {
            reader.moveDown();
            if (reader.getNodeName().equals("Texture")) {
                Texture texture = (Texture) context.convertAnother(null, Texture.class);

                if (texture != null) {
                    // Properties are normalized before addTexture, which files the texture under a
                    // tree and the key index; textures it rejects are not kept.
                    texture.resolveProperties();
                    textures.addTexture(texture);
                }
            }
            reader.moveUp();
        }
        return textures;
    }


}
