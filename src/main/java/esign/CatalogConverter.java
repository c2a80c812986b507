/*
 * Converts an ObjectCollection to and from XML with XStream. marshal writes the version, creator
 * and app-version attributes, then one child node for each non-empty item list, and leaves the
 * list contents to the context. unmarshal checks the version attribute and copies the two optional
 * attributes into a new collection. It then passes each child element to readChild, which appends
 * the converted list to the matching collection. Node names must match in both directions:
 * ProductItems for primary, Categories for tertiary and CategoryItemsMap for secondary items.
 */
package esign;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.ArrayList;
import java.util.List;

/** XStream converter for an ObjectCollection. */
public final class CatalogConverter implements Converter {
    /** @return true for ObjectCollection */
    public final boolean canConvert(Class type) {
        return type.equals(ObjectCollection.class);
    }

    /** Serialization */
    public final void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
        ObjectCollection catalog = (ObjectCollection) source;

        writer.addAttribute("version", "1.0"); // major.minor
        writer.addAttribute("creator_app", catalog.name);
        writer.addAttribute("app_version", catalog.version);

        // An empty list writes no node at all, so reading the document back leaves that list as a
        // new collection has it.
        if (catalog.primaryItems.size() > 0) {
            writer.startNode("ProductItems");
            context.convertAnother(catalog.primaryItems);
            writer.endNode();
        }

        if (catalog.tertiaryItems.size() > 0) {
            writer.startNode("Categories");
            context.convertAnother(catalog.tertiaryItems);
            writer.endNode();
        }

        if (catalog.secondaryItems.size() > 0) {
            writer.startNode("CategoryItemsMap");
            context.convertAnother(catalog.secondaryItems);
            writer.endNode();
        }
    }

    /** Deserialization */
    public final Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        ObjectCollection catalog = new ObjectCollection();

        // process xml document
        String ver = reader.getAttribute("version");

        // A missing version attribute is accepted; only a version that is present and unsupported
        // stops the read.
        if ((ver != null) && !catalog.isSupportedVersion(ver))
            throw new IllegalArgumentException("version " + ver + " not supported");

        String s_ = reader.getAttribute("creator_app");

        if (s_ != null)
            catalog.name = s_;

        String v_ = reader.getAttribute("app_version");

        if (v_ != null)
            catalog.version = v_;

        // Each moveDown is paired with a moveUp, so the reader returns to this element's level
        // whether or not readChild consumed the child.
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            String childName = reader.getNodeName();

            readChild(catalog, childName, reader, context);
            reader.moveUp();
        }

        return catalog;
    }

    public final boolean readChild(ObjectCollection catalog, String childName, HierarchicalStreamReader reader, UnmarshallingContext context) {
        boolean handled = true;

        // Unknown child names return false and are not read; unmarshal ignores the flag and moves
        // on, so such elements are skipped without error.
        if (childName.equals("ProductItems")) {
            List prodList = (List) context.convertAnother(null, ArrayList.class);

            catalog.addPrimaryAll(prodList);
        } else if (childName.equals("Categories")) {
            List catList = (List) context.convertAnother(null, ArrayList.class);

            catalog.addTertiaryAll(catList);
        } else if (childName.equals("CategoryItemsMap")) {
            List refCatList = (List) context.convertAnother(null, ArrayList.class);

            catalog.addSecondaryAll(refCatList);
        } else
            handled = false;

        return handled;
    }
}
