/*
 * Converts an ObjectCollector to and from XML. Marshal writes its context name as the "category"
 * attribute, then one "item" element holding each item's name in list order. Unmarshal rebuilds
 * the collector from that attribute and adds an Identifier for each "item" child's text, in stream
 * order.
 */
package esign;

import com.belretra.xml.CachingConverter;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.Iterator;

/**
 * XStream converter for the product keys linked to one category (an
 * ObjectCollector): the category key as the attribute "category", each
 * product key as an "item" element.
 */
public final class ItemListConverter extends CachingConverter implements Converter {

    public final boolean canConvert(Class type) {
        return type.equals(ObjectCollector.class);
    }

    public final void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
        ObjectCollector list = (ObjectCollector) source;
        writer.addAttribute("category", list.context.name);
        for (Iterator i = list.items.iterator(); i.hasNext(); ) {
            writer.startNode("item");
            // Each item must be a Category, or the cast throws ClassCastException.
            writer.setValue(((Category) i.next()).name);
            writer.endNode();
        }
    }

    /**
     * A missing category attribute throws IllegalArgumentException.
     */
    public final Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        ObjectCollector list = new ObjectCollector(new Identifier(intern(reader.getAttribute("category"))));
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            // Children with other names are skipped without being read.
            if (reader.getNodeName().equals("item")) {
                list.addItem(new Identifier(intern(reader.getValue())));
            }
            // Runs for every child, skipped or not, so each moveDown is matched and the loop stays
            // at the collector's level.
            reader.moveUp();
        }
        return list;
    }
}
