package com.belretra.xml;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.mapper.Mapper;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Superclass for XStream converters that handle arbitrary mappable objects.
 */
public abstract class MappingConverter implements Converter {
    private static Logger logger = Logger.getLogger("com.belretra.xml.MappingConverter");

    /**
     * A mapper instance that must be set from within classes
     * inheriting from this object.
     */
    public Mapper mapper;

    /**
     * Write an object as a node named after its serialized class name.
     */
    final public void marshalNode(Object obj, HierarchicalStreamWriter writer, MarshallingContext context) {
        // The node name comes from the mapper, so class aliases apply. mapper must be set before
        // this is called.
        String nodeName = mapper.serializedClass(obj.getClass());
        writer.startNode(nodeName);
        // The node is started before conversion so the object's content nests inside it.
        context.convertAnother(obj);
        writer.endNode();
    }

    
    /**
     * Deserialize a node, returning an object for the current XML element.
     * If deserialization failed with an exception, a 'null' object is returned.
     * This node should then be ignored by the calling method.  
     */
    final public Object readNode(HierarchicalStreamReader reader, UnmarshallingContext context, Object object) {
        Object result = null;
        try {
            // Any failure, whether an unknown node name or an error inside a converter, yields
            // null instead of propagating.
            result = context.convertAnother(object, mapper.realClass(reader.getNodeName()));
        } catch (Exception e) {
            // couldn't find a converter, simply log the fact and return a null
            // object (note that it's up to the consuming classes how to deal with
            // these null-objects)
            if (e.getCause() == null) {
                logger.info("Cannot convert node <" + reader.getNodeName() + ">, reason: " + e);
            } else {
                // an exception within the converter has occurred
                logger.log(Level.INFO, "Cannot convert node <" + reader.getNodeName() + ">", e);
            }
        }
        return result;
    }
    
}
