/*
 * Converts a Shape2 frame effect to and from XML with XStream: marshal writes a border-width node,
 * a corner-joint node named from CORNER_JOINTS and the two CopyState layer lists, while unmarshal
 * builds a fresh Shape2 and hands each child node to readNode. Node names are matched exactly,
 * except the corner joint value, which matches case-insensitively, so a marshalled frame reads
 * back with the same index.
 */
package esign;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

/**
 * Converts frame effects with their border width, corner joint and pattern layers to and from XML.
 *
 */
public final class BorderConverter implements Converter {
    /**
     * The position in this array is the Shape2 index that is written and read; an index outside 0
     * to 2 makes marshal throw ArrayIndexOutOfBoundsException.
     */
    public static final String[] CORNER_JOINTS = new String[]{"mitre", "twisted", "blunt"};

    public final boolean canConvert(Class type) {
        return type.equals(Shape2.class);
    }

    public final void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
        Shape2 frame = (Shape2) source;

        writer.startNode("border-width");
        writer.setValue(Double.toString(frame.scale));
        writer.endNode();

        writer.startNode("corner-joint");
        writer.setValue(CORNER_JOINTS[frame.index]);
        writer.endNode();

        // An empty layer list writes no node, so a frame without layers marshals to just the two
        // scalar nodes.
        if (frame.segments.size() != 0) {
            writer.startNode("main-pattern-Layers");
            context.convertAnother(frame.segments);
            writer.endNode();
        }
        if (frame.holes.size() != 0) {
            writer.startNode("frieze-pattern-Layers");
            context.convertAnother(frame.holes);
            writer.endNode();
        }
    }

    public final Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        Shape2 frameEffect = new Shape2();

        // For an unknown child name readNode returns false; that result is ignored here, so such
        // nodes are skipped without error.
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            readNode(frameEffect, reader.getNodeName(), reader, context);
            reader.moveUp();
        }
        return frameEffect;
    }

    /**
     * Returns true when the node name is one of the four known ones and false otherwise, leaving
     * the frame untouched.
     */
    public final boolean readNode(Shape2 frameEffect, String nodeName, HierarchicalStreamReader reader, UnmarshallingContext context) {
        if (nodeName.equals("border-width")) {
            String str = reader.getValue();
            // A null value leaves the field at its default; a non-numeric one makes parseDouble
            // throw NumberFormatException.
            if (str != null)
                frameEffect.scale = Double.parseDouble(str);
        } else if (nodeName.equals("corner-joint")) {
            String str = reader.getValue();
            if (str != null) {
                // Example: "Twisted" matches "twisted" at position 1; a name that matches none
                // leaves the index unchanged.
                for (int i = 0; i < CORNER_JOINTS.length; i++) {
                    if (CORNER_JOINTS[i].equalsIgnoreCase(str)) {
                        frameEffect.index = i;
                        break;
                    }
                }
            }
        } else {
            if (nodeName.equals("main-pattern-Layers")) {
                while (reader.hasMoreChildren()) {
                    reader.moveDown();
                    // Every child is read as a CopyState, whatever its element name.
                    CopyState m = (CopyState) context.convertAnother(null, CopyState.class);
                    frameEffect.addSegment(m);
                    reader.moveUp();
                }
            } else {
                if (nodeName.equals("frieze-pattern-Layers")) {
                    while (reader.hasMoreChildren()) {
                        reader.moveDown();
                        CopyState figureMark = (CopyState) context.convertAnother(null, CopyState.class);
                        frameEffect.addHole(figureMark);
                        reader.moveUp();
                    }

                } else
                    return false;
            }
        }
        return true;
    }

}
