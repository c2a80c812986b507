package esign;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.mapper.Mapper;

public final class QuadrilateralConverter
    extends ShapeConverter {
    /**
     * Initializes converter for particular parent mapper
     * @param m mapper
     */
    public QuadrilateralConverter(Mapper m) {
        super(m);
    }
    /**
     * Converter to convert Quadrilateral.
     * @param t class to be converted
     * @return true if <code>t</code> is class of Quadrilateral object,
     *              otherwise false
     */
    public final boolean canConvert(Class t) {
        // Only the exact Quadrilateral class matches; subclasses are not converted.
        return t.equals(Quadrilateral.class);
    }
    /**
     * Marshals a quadrilateral to tagged output.
     * @param input quadrilateral to write
     * @param o writer to write to
     * @param mc marshalling context
     */
    public final void marshal(
        Object input, HierarchicalStreamWriter o, MarshallingContext mc) {
        Quadrilateral object = (Quadrilateral) input;
        // Shape attributes are written before the children, matching unmarshal, which reads the
        // attributes before moving down.
        super.writeShape(object,o,mc);
        marshalChildren(
            object,
            o,
            mc);
    }
    /**
     * Builds a quadrilateral from tagged input.
     * @param i reader of the tagged input
     * @param uc unmarshalling context
     * @return the read quadrilateral
     */
    public final Object unmarshal(HierarchicalStreamReader i, UnmarshallingContext uc) {
        Quadrilateral object = new Quadrilateral();
        // The attributes must be read while the reader is still on this node, before any moveDown.
        super.readAttributes(object,i,uc);
        while (i.hasMoreChildren()) {
            // Every moveDown is paired with a moveUp, so the reader returns to this node before
            // the next child.
            i.moveDown();
            super.readChild(object,i.getNodeName(),i,uc);
            i.moveUp();
        }
        // Called only after all children are read, so it sees the complete shape.
        object.recomputeTransforms();
        return object;
    }
}
