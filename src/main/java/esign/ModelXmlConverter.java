/*
 * Converts DurationSettings to and from XStream's hierarchical XML. Writing emits shape data and
 * then children through the inherited helpers, and reading builds a fresh instance from attributes
 * and child elements.
 */
package esign;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.mapper.Mapper;

public final class ModelXmlConverter extends ShapeConverter  {
	
    public ModelXmlConverter(Mapper mapper) {
        super(mapper);
    }

    public final boolean canConvert(Class c) {
        // The class must match exactly, so subclasses of DurationSettings are not claimed by this
        // converter.
        return c.equals(DurationSettings.class);
    }
        
    public final void marshal(Object obj, HierarchicalStreamWriter output, MarshallingContext context) {
        DurationSettings settings = (DurationSettings) obj;
        
        writeShape(settings, output, context);
        marshalChildren(settings, output, context);
    }

    public final Object unmarshal(HierarchicalStreamReader input, UnmarshallingContext context) {
        DurationSettings settings = new DurationSettings();

        // Attributes are read first, then each child element in document order. recomputeTransforms runs only
        // after all children are read.
        readAttributes(settings, input, context);
        while (input.hasMoreChildren()) {
            // Each moveDown is paired with a moveUp, so the reader is back at the parent before
            // the next hasMoreChildren check.
            input.moveDown();
            readChild(settings, input.getNodeName(), input, context);
            input.moveUp();
        }
        settings.recomputeTransforms();
        return settings;
    }
}
