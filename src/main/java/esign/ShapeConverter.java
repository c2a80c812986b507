/*
 * XStream helpers that write and read a Shape3. Id, opaque and reference-segment are stored as
 * attributes. The path goes in a "shape" child node, and an integer point list goes in a "shape2d"
 * child. Subclasses call writeShape when marshalling; when unmarshalling they call readAttributes,
 * then readChild for each child node. Children it does not recognise are passed to the parent
 * converter. formatPoints and parsePoints are inverse text formats.
 */
package esign;

import com.thoughtworks.xstream.converters.ConversionException;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.mapper.Mapper;

import java.awt.geom.GeneralPath;
import java.util.StringTokenizer;

public abstract class ShapeConverter extends ChildrenConverter {

    public ShapeConverter(Mapper mapper) {
        super(mapper);
    }

    public final void writeShape(Shape3 shape, HierarchicalStreamWriter writer, MarshallingContext marshallingcontext) {
        if (shape.label != null) {
            writer.addAttribute("id", shape.label);
        }
        writer.addAttribute("opaque", Boolean.toString(shape.filled));
        // -1 means no reference segment. It is left out here and restored as -1 by readAttributes,
        // so it survives a round trip.
        if (shape.refSegment != -1) {
            writer.addAttribute("reference-segment", Integer.toString(shape.refSegment));
        }
        if (shape.shape != null) {
            writer.startNode("shape");
            writer.setValue(ShapeUtils.shapeToPathString(shape.shape));
            writer.endNode();
        }
        if (shape.points != null) {
            writer.startNode("shape2d");
            writer.setValue(formatPoints(shape.points));
            writer.endNode();
        }
    }

    public final void readAttributes(Shape3 shape, HierarchicalStreamReader hierarchicalstreamreader, UnmarshallingContext unmarshallingcontext) {
        String id;
        // A missing id or opaque attribute leaves the shape's current value unchanged.
        if ((id = hierarchicalstreamreader.getAttribute("id")) != null) {
            shape.label = id;
        }
        String opaque;
        if ((opaque = hierarchicalstreamreader.getAttribute("opaque")) != null) {
            shape.setFilled(Boolean.parseBoolean(opaque));
        }
        String refSegment;
        if ((refSegment = hierarchicalstreamreader.getAttribute("reference-segment")) != null) {
            shape.setRefSegment(Integer.parseInt(refSegment));
        } else {
            shape.setRefSegment(-1);
        }
    }

    public final void readChild(Shape3 shape, String nodeName, HierarchicalStreamReader reader, UnmarshallingContext unmarshallingcontext) {
        if (nodeName.equals("shape")) {
            String path;
            if ((path = reader.getValue()) != null) {
                Object thePath = null;
                try {
                    // Parse errors are wrapped in a ConversionException so that XStream reports
                    // them as conversion failures.
                    thePath = PathCodec.parsePath(path);
                } catch (Exception e) {
                    throw new ConversionException(e);
                }
                if (thePath != null) {
                    shape.shape = (GeneralPath) thePath;
                }
            }
        } else if (nodeName.equals("shape2d")) {
            String path;
            if ((path = reader.getValue()) != null) {
                Object thePath = null;
                try {
                    thePath = parsePoints(path);
                } catch (Exception e) {
                    throw new ConversionException(e);
                }
                if (thePath != null) {
                    shape.setPoints((PointPath) thePath);
                }
            }
        } else {
            super.unmarshalChildren(shape, nodeName, reader, unmarshallingcontext);
        }
    }

    /**
     * Writes the points as "x y" pairs separated by ", ". For example, (1,2) and (3,4) give "1 2,
     * 3 4", and an empty path gives "".
     */
    public static final String formatPoints(PointPath path) {
        int pointCount;
        StringBuffer buffer = new StringBuffer();
        if ((pointCount = path.count) > 0) {
            IntPoint point = new IntPoint();
            for (int i = 0; i < pointCount; i++) {
                if (i > 0) {
                    buffer.append(", ");
                }
                // A single IntPoint is reused and refilled for each index.
                path.getPointInto(point, i);
                buffer.append(point.x).append(" ").append(point.y);
            }
        }
        return buffer.toString();
    }

    public static final PointPath parsePoints(String str) {
        PointPath temp = new PointPath();
        // Spaces and commas are both delimiters, and tokens are read in x, y pairs. An odd token
        // count makes nextToken throw NoSuchElementException. A non-integer token throws
        // NumberFormatException, which readChild wraps.
        for (StringTokenizer tokenizer = new StringTokenizer(str, " ,", false); tokenizer.hasMoreTokens();
                temp.addPoint(Integer.parseInt(tokenizer.nextToken()),
                        Integer.parseInt(tokenizer.nextToken()))) {
        }
        return temp;
    }
}
