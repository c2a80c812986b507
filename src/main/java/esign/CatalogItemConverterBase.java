/*
 * Converts ProductInfo objects to and from XStream XML. marshal writes nine fixed fields as child
 * elements through writeProperty, which leaves out any field that encodes to empty text. It then
 * calls writeProperties, which writes each entry of the item's property map as a <property>
 * element with a name attribute, an optional type attribute, and either text or a nested converted
 * object. readElement reverses this for one child element at a time. It chooses by element name
 * and returns false for names it does not handle, so the caller can deal with them. Text read back
 * is passed through intern from CachingConverter.
 */
package esign;

import com.belretra.xml.CachingConverter;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.mapper.Mapper;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

public abstract class CatalogItemConverterBase extends CachingConverter implements Converter {

    /**
     * Used in this file only by readElement, to report nested property objects that fail to
     * convert.
     */
    public static Logger logger = Logger.getLogger("com.belretra.commerce.catalog.CatalogItemConverter");

    public Mapper mapper;

    public CatalogItemConverterBase(Mapper mapper) {
        this.mapper = mapper;
    }

    public boolean canConvert(Class type) {
        // Matches the exact class, so subclasses of ProductInfo are not claimed by this converter.
        return type.equals(ProductInfo.class);
    }

    public void marshal(
            Object obj,
            HierarchicalStreamWriter writer, MarshallingContext context) {
        ProductInfo item = (ProductInfo)obj;
        // item.key.name is dereferenced directly, so an item with a null key throws before any
        // element is written.
        writeProperty(
                item, writer,
                "key", item.key.name);
        writeProperty(
                item, writer,
                "name", item.title);
        writeProperty(
                item, writer,
                "shortDescription", item.descriptionOne);
        writeProperty(
                item, writer,
                "longDescription", item.descriptionTwo);
        // readElement parses creationDate and modifiedDate with Long.parseLong, so a round trip
        // relies on encodeValue writing these dates as plain millisecond numbers.
        writeProperty(
                item, writer,
                "creationDate", item.startDate);
        writeProperty(
                item, writer,
                "language", item.label);
        writeProperty(
                item, writer,
                "smallImage", item.imageOne);
        writeProperty(
                item, writer,
                "largeImage", item.imageTwo);
        writeProperty(
                item, writer,
                "modifiedDate", item.endDate);
        // Map properties come after the fixed fields, so they are always the last children of the
        // item element.
        writeProperties(item, writer, context);
    }

    public final void writeProperty(
            ProductInfo item,
            HierarchicalStreamWriter writer,
            String name, Object value) {
        // A null type slot means no type name is wanted. A null or empty result writes nothing, so
        // on reading the field keeps whatever value the item already had.
        String text = item.encodeValue(value, null);
        if (text != null && text.length() > 0) {
            writer.startNode(name);
            writer.setValue(text);
            writer.endNode();
        }
    }

    public final void writeProperties(ProductInfo item, HierarchicalStreamWriter writer,
                                 MarshallingContext context) {
    	Map props = item.properties;
        // One-slot out-parameter that encodeValue fills with the value's type name. It is reused
        // for every map entry and written as the type attribute when set.
        String[] arr = new String[1];
        if (props != null) {
        	Map.Entry entry;
        	Set entrySet = props.entrySet();
            for (Iterator iter = entrySet.iterator(); iter.hasNext(); ) {
            	entry = (Map.Entry) iter.next();
                String name = (String)entry.getKey();
                Object value = entry.getValue();
                String text = item.encodeValue(value, arr);
                if (text != null && text.length() > 0) {
                    writer.startNode("property");
                    writer.addAttribute("name", name);
                    if (arr[0] != null) {
                        writer.addAttribute("type", arr[0]);
                    }
                    writer.setValue(text);
                    writer.endNode();
                } else if ("object".equals(arr[0])) {
                    writer.startNode("property");
                    writer.addAttribute("name", name);
                    writer.addAttribute("type", arr[0]);
                    writer.startNode(mapper.serializedClass(value.getClass()));
                    context.convertAnother(value);
                    writer.endNode();
                    writer.endNode();
                }
            }
        }
    }

    /**
     * Handles one child element named name. It sets the matching field or map property on item and
     * returns false only when the name matches none of the known elements.
     */
    public final boolean readElement(
            ProductInfo item, String name,
            HierarchicalStreamReader reader,
            UnmarshallingContext context) {
        boolean processed = true;
        if (name.equals("property")) {
            String propName = reader.getAttribute("name");
            String propType = reader.getAttribute("type");
            Object propVal = null;
            if ("object".equals(propType)) {
                // An "object" property holds its value in its first child element; a property with
                // no children gets no value and is dropped below.
                if (reader.hasMoreChildren()) {
                    reader.moveDown();
                    try {
                        Class clazz = mapper.realClass(reader.getNodeName());
                        propVal = context.convertAnother(null, clazz);
                    } catch (Exception ex) {
                        logger.info("Cannot convert node <" + reader.getNodeName() + ">, reason: " + ex);
                    }
                    reader.moveUp();
                }
            } else {
                // Non-object properties are decoded from their text with the type attribute, which
                // is null when marshal wrote none.
                String propText = intern(reader.getValue());
                if (propText != null && propText.length() > 0) {
                    propVal = item.decodeValue(propText, propType);
                }
            }
            // Properties without a name, or whose value decoded to null, are not stored.
            if (propVal != null && propName != null) {
                item.setProperty(intern(propName), propVal);
            }
        } else if (name.equals("key")) {
            String val = reader.getValue();
            if (val != null) {
                item.key = new Identifier(intern(val));
            }
        } else if (name.equals("name")) {
            String val = reader.getValue();
            if (val != null) {
                item.title = intern(val);
            }
        } else if (name.equals("shortDescription")) {
            String val = reader.getValue();
            if (val != null) {
                // Indexes 0 and 1 separate the short and long descriptions, matching the two
                // description elements marshal writes.
                item.setDescription(0, intern(val));
            }
        } else if (name.equals("longDescription")) {
            String val = reader.getValue();
            if (val != null) {
                item.setDescription(1, intern(val));
            }
        } else if (name.equals("creationDate")) {
            String val = reader.getValue();
            if (val != null) {
                // Non-numeric text makes Long.parseLong throw NumberFormatException, which is not
                // caught here.
                item.startDate = new Date(Long.parseLong(val));
            }
        } else if (name.equals("language")) {
            String val = reader.getValue();
            if (val != null) {
                item.label = intern(val);
            }
        } else if (name.equals("smallImage")) {
            String val = reader.getValue();
            if (val != null) {
                // Index 0 holds the small image and index 1 the large one.
                item.setImage(0, intern(val));
            }
        } else if (name.equals("largeImage")) {
            String val = reader.getValue();
            if (val != null) {
                item.setImage(1, intern(val));
            }
        } else if (name.equals("modifiedDate")) {
            String val = reader.getValue();
            if (val != null) {
                item.endDate = new Date(Long.parseLong(val));
            }
        } else {
            // Unrecognised element names leave item unchanged and are reported back to the caller
            // through the false result.
            processed = false;
        }
        return processed;
    }

}
