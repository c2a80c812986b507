/*
 * XStream converter that writes a Rectangle as a single text value through
 * ShapeUtils.formatRectangle and reads it back with ShapeUtils.parseRectangle, so those two
 * helpers alone define the stored format.
 */
package esign;

import com.thoughtworks.xstream.converters.ConversionException;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.awt.Rectangle;

/**
 * An XStream converter that handles {@link Rectangle Rectangle} objects.
 */
public final class RectangleConverter implements Converter {

    /**
     * Uses equals rather than isAssignableFrom, so subclasses of Rectangle are not claimed.
     */
    public final boolean canConvert(final Class type) {
        return type.equals(Rectangle.class);
    }

    public final void marshal(final Object obj, final HierarchicalStreamWriter writer,
            final MarshallingContext context) {
        writer.setValue(ShapeUtils.formatRectangle((Rectangle) obj));
    }

    public final Object unmarshal(final HierarchicalStreamReader reader,
            final UnmarshallingContext context) {
        try {
            // A NumberFormatException from parsing is wrapped in a ConversionException so XStream
            // reports it; other exceptions pass through unchanged.
            return ShapeUtils.parseRectangle(reader.getValue());
        } catch (final NumberFormatException e) {
            throw new ConversionException(e);
        }
    }
}
