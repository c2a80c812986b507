/*
 * XStream converter for Diamond shapes. marshal writes the shape attributes and then the children
 * through the ShapeConverter helpers. unmarshal reads the attributes, walks each child element
 * with readChild, and then recomputes the transforms.
 */
package esign;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.mapper.Mapper;

public final class DiamondConverter extends ShapeConverter {
    public DiamondConverter(Mapper mapper) {
        super(mapper);
    }

    /**
     * Exact class match, so subclasses of Diamond are not handled by this converter.
     */
    public final boolean canConvert(Class type) {
        return type.equals(Diamond.class);
    }

    public final void marshal(Object source,HierarchicalStreamWriter writer,MarshallingContext context) {
        Diamond diamond = (Diamond) source;
        writeShape(diamond, writer, context);
        marshalChildren(diamond, writer, context);
    }

    public final Object unmarshal(HierarchicalStreamReader reader,UnmarshallingContext context) {
        Diamond diamond = new Diamond();
        readAttributes(diamond, reader, context);
        // moveUp after each child returns the reader to the diamond element before hasMoreChildren
        // is checked again.
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            readChild(diamond, reader.getNodeName(), reader, context);
            reader.moveUp();
        }
        // recomputeTransforms runs only after all attributes and children are read.
        diamond.recomputeTransforms();
        return diamond;
    }
}
