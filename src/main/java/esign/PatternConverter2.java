/*
 * XStream converter for ItemBinding. marshal writes an optional "pattern-definition" child for the
 * model and an "items" child for a non-empty items array, and the context serialises the contents
 * of each. unmarshal starts from a new ItemBinding and passes each child element, in document
 * order, to readChild. Element names must match in both directions for a round trip.
 */
package esign;

import com.belretra.parquet.pattern.InstallableItem;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public final class PatternConverter2 implements Converter {
    public final boolean canConvert(Class type) {
        // Only the exact ItemBinding class matches; subclasses are not handled here.
        return type.equals(ItemBinding.class);
    }

    public final void marshal(Object object, HierarchicalStreamWriter writer,
        MarshallingContext context) {

        ItemBinding desc = (ItemBinding)object;
        // A null model writes no node, so reading back keeps the new ItemBinding's default model.
        if (desc.model != null) {
            writer.startNode("pattern-definition");
            context.convertAnother(desc.model);
            writer.endNode();
        }
        // items must be non-null. An empty array writes no node, so reading back keeps
        // ItemBinding's default.
        if (desc.items.length != 0) {
            writer.startNode("items");
            context.convertAnother(desc.items);
            writer.endNode();
        }
    }

    public final Object unmarshal(HierarchicalStreamReader reader,
        UnmarshallingContext context) {

        ItemBinding result = new ItemBinding();

        // moveDown and moveUp wrap every child, including ones readChild does not recognise, so
        // the reader always returns to the parent level.
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            readChild(result, reader.getNodeName(), reader, context);
            reader.moveUp();
        }
        return result;
    }

    /**
     * Returns false for an unrecognised name; unmarshal ignores the result, so unknown elements
     * are skipped.
     */
    public final boolean readChild(ItemBinding allTheData, String name,
                                HierarchicalStreamReader in,
                                UnmarshallingContext context) {
        LayoutTemplate model;
        boolean result = true;

        if (name.equals("pattern-definition")) {

            model = null;
            // A null result leaves the current model in place instead of overwriting it with null.
            if ((model =
                (LayoutTemplate)context.convertAnother(model, LayoutTemplate.class)) !=
                null) {

                allTheData.setModel(model);
            }
        } else if (name.equals("items")) {
            // A repeated "items" element replaces the earlier array.
            allTheData.setItems(
                (InstallableItem[])context.convertAnother(null, InstallableItem[].class));
        } else {
            result = false;
        }
        return result;
    }
}
