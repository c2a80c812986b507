package esign;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

// XStream converter to write pen settings to an XML file
public final class ItemDescriptorConverter implements Converter {

    /**
     * Matches only PenSettings itself, since equals is used; subclasses are not handled by this
     * converter.
     */
    @Override
    public final boolean canConvert(Class type) {

        // converter can handle this type
        return type.equals(PenSettings.class);
    }

    // attribute names for XML elements
    public final static String [] itemAlignments =
        new String[] {"without", "alignment", "inverse", "mixed"};
    /**
     * The position of each name in itemAlignments and itemForms is the index passed to the
     * settings. Reordering or renaming entries changes how existing files are read.
     */
    public final static String [] itemForms =
        new String[] {"normal", "mat"};

    /**
     * Node names written here must match those checked in unmarshalField. Any node not written is
     * left at its PenSettings default when read back.
     */
    @Override
    public final void marshal(
            Object source, HierarchicalStreamWriter writer, MarshallingContext context) {

        // class containing pen information
        PenSettings settings = (PenSettings)source;

        // milling bar length
        writer.startNode("bar-length");
        // Double.toString output is read back by Double.parseDouble, so the value round-trips
        // exactly.
        writer.setValue(Double.toString(settings.length));
        writer.endNode();

        // milling bar width
        writer.startNode("bar-width");
        writer.setValue(Double.toString(settings.width));
        writer.endNode();

        // is aspect ratio kept when scaling?
        writer.startNode("keep-aspect-ratio");
        writer.setValue(Boolean.toString(settings.keepAspectRatio));
        writer.endNode();

        // sizes are to be whole numbered?
        writer.startNode("whole-numbered-size");
        writer.setValue(Boolean.toString(settings.wholeNumberedSize));
        writer.endNode();

        // bar length is variable or fixed?
        writer.startNode("variable-length");
        writer.setValue(Boolean.toString(settings.variableLength));
        writer.endNode();

        // size condition filter
        if (settings.condition != null) {

            // Omitted when null. A file without this node reads back as a fresh PenSettings with
            // no size condition set.
            writer.startNode("size-condition");
            writer.setValue(settings.condition);
            writer.endNode();
        }

        // inter element condition filter
        if (settings.sizeLink != null) {

            writer.startNode("inter-element-condition");
            writer.setValue(settings.sizeLink);
            writer.endNode();
        }

        // supported item alignments
        writer.startNode("supported-item-alignments");
        // All flags go on one element as attributes named by the array entries, each "true" or
        // "false". For example, alignment index 2 is written as inverse="true" or inverse="false".
        for (int i = 0; i < itemAlignments.length; i++)

            writer.addAttribute(
                    itemAlignments[i],
                    Boolean.toString(settings.flags[i]));

        writer.endNode();

        // supported item forms
        writer.startNode("supported-item-forms");
        for (int i = 0; i < itemForms.length; i++)

            writer.addAttribute(
                    itemForms[i],
                    Boolean.toString(settings.isItemFormSupported(i)));

        writer.endNode();
    }

    /**
     * Starts from a default PenSettings, so missing nodes keep their defaults. Node order does not
     * matter, and unknown nodes are skipped because the result of unmarshalField is ignored.
     */
    @Override
    public final Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {

        // pen settings to build from content
        PenSettings settings = new PenSettings();

        // unpack sequence of XML nodes
        while (reader.hasMoreChildren()) {

            // moveDown and moveUp must stay paired so that hasMoreChildren keeps looking at
            // siblings of the same parent.
            reader.moveDown();

            String id = reader.getNodeName();
            // Each child is handled by name alone. If a name appears twice, the later node wins.
            unmarshalField(settings, id, reader, context);

            reader.moveUp();
        }
        return settings;
    }

    // read one XML node into the settings, false if the node is unknown
    public final boolean unmarshalField(
            PenSettings settings,
            String id,
            HierarchicalStreamReader reader,
            UnmarshallingContext context) {
        String value;

        // bar length
        if (id.equals("bar-length")) {

            // A null value leaves the field unchanged. Malformed text makes Double.parseDouble
            // throw NumberFormatException, which aborts the whole read.
            if ((value = reader.getValue()) != null)
                settings.length = Double.parseDouble(value);
        }

        // bar width
        else if (id.equals("bar-width")) {

            if ((value = reader.getValue()) != null)
                settings.width = Double.parseDouble(value);
        }

        // keep aspect ratio?
        else if (id.equals("keep-aspect-ratio")) {

            // Boolean.valueOf yields true only for "true" in any case; any other text yields
            // false.
            if ((value = reader.getValue()) != null)
                settings.keepAspectRatio = Boolean.valueOf(value);
        }

        // sizes are to be whole numbered?
        else if (id.equals("whole-numbered-size")) {

            if ((value = reader.getValue()) != null)
                settings.wholeNumberedSize = Boolean.valueOf(value);
        }

        // bar length is variable or fixed?
        else if (id.equals("variable-length")) {

            if ((value = reader.getValue()) != null)
                settings.variableLength = Boolean.valueOf(value);
        }

        // filter for size condition matches
        else if (id.equals("size-condition")) {

            if ((value = reader.getValue()) != null)
                settings.setCondition(value);
        }

        // filter for inter element condition matches
        else if (id.equals("inter-element-condition")) {

            if ((value = reader.getValue()) != null)
                settings.setSizeLink(value);
        }

        // item alignment support
        else if (id.equals("supported-item-alignments")) {

            for (int i = 0; i < itemAlignments.length; i++) {

                // Attributes are looked up by name, so their order in the file is irrelevant. A
                // missing attribute leaves that flag unchanged.
                if ((value = reader.getAttribute(itemAlignments[i])) != null)
                    settings.setFlag(i, Boolean.valueOf(value).booleanValue());
            }
        }

        // item form support
        else if (id.equals("supported-item-forms")) {

            for (int i = 0; i < itemForms.length; i++) {

                if ((value = reader.getAttribute(itemForms[i])) != null)
                    settings.setItemFormSupported(i, Boolean.valueOf(value).booleanValue());
            }
        }
        else
            return false;

        // True means the node name was recognised, even if its value was absent.
        return true;
    }
}
