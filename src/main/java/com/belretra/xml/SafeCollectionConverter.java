package com.belretra.xml;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.converters.collections.CollectionConverter;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.mapper.Mapper;

import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A collection converter that skips an entry it can't read, instead of
 * failing the whole file: an unknown element or a broken entry is logged
 * and left out of the collection.
 */
public class SafeCollectionConverter extends CollectionConverter {
    private static Logger logger = Logger.getLogger("com.belretra.xml.SafeCollectionConverter");

    /**
     * Create a converter.
     * @param mapper the XStream's mapper
     */
    public SafeCollectionConverter(Mapper mapper) {
        super(mapper);
    }

    /**
     * Register this converter for the collections of an XStream, in place
     * of its standard collection converter.
     * @param xstream XStream instance
     */
    public static void register(XStream xstream) {
        xstream.registerConverter(new SafeCollectionConverter(xstream.getMapper()), XStream.PRIORITY_NORMAL + 1);
    }

    protected void addCurrentElementToCollection(HierarchicalStreamReader reader, UnmarshallingContext context,
        Collection collection, Collection target) {
        try {
            target.add(readBareItem(reader, context, collection));
        } catch (RuntimeException e) {
            logger.log(Level.INFO, "Skipped entry <" + reader.getNodeName() + ">", e);
        }
    }
}
