package esign;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.mapper.Mapper;

import java.math.BigDecimal;

/**
 * XStream converter for a product, DecimalField2 exactly. After the base item
 * elements it writes the product's own fields: label, value, prefix, suffix,
 * placeholder and digitMode. Empty fields and a zero value are left out.
 */
public final class ItemConverter extends CatalogItemConverterBase {

    public ItemConverter(Mapper mapper) {
        super(mapper);
    }

    @Override
    public final boolean canConvert(Class type) {
        return type.equals(DecimalField2.class);
    }

    @Override
    public final void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
        DecimalField2 product = (DecimalField2) source;
        super.marshal(source, writer, context);
        writeProperty(product, writer, "label", product.text);
        writeProperty(product, writer, "value", product.value);
        writeProperty(product, writer, "prefix", product.prefix);
        writeProperty(product, writer, "suffix", product.suffix);
        writeProperty(product, writer, "placeholder", product.placeholder);
        writeProperty(product, writer, "digitMode", String.valueOf(product.digitMode));
    }

    /**
     * Elements are read in stream order; unknown ones are passed over. A value
     * or date that is not a number throws NumberFormatException.
     */
    public final Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        DecimalField2 product = new DecimalField2();
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            try {
                readChild(product, reader.getNodeName(), reader, context);
            } finally {
                // the reader goes back up even when an element fails, so that a
                // collection of products can skip this one and read on
                reader.moveUp();
            }
        }
        return product;
    }

    /**
     * Reads one element of a product.
     * @return false for an element name it does not know
     */
    public final boolean readChild(DecimalField2 product, String name, HierarchicalStreamReader reader, UnmarshallingContext context) {
        String val;
        if (name.equals("label")) {
            product.text = intern(reader.getValue());
        } else if (name.equals("value")) {
            product.value = new BigDecimal(reader.getValue());
        } else if (name.equals("prefix")) {
            product.prefix = intern(reader.getValue());
        } else if (name.equals("suffix")) {
            product.suffix = intern(reader.getValue());
        } else if (name.equals("placeholder")) {
            product.placeholder = intern(reader.getValue());
        } else if (name.equals("digitMode")) {
            val = reader.getValue();
            if (val.length() > 0) {
                product.digitMode = val.charAt(0);
            }
        } else {
            return readElement(product, name, reader, context);
        }
        return true;
    }
}
