/*
 * XStream converter that stores an EntryState entirely as attributes of its element: label as key,
 * html as name and selected as default. It writes no child nodes or text.
 */
package esign;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public final class VariableConverter implements Converter {

    public final boolean canConvert(final Class type) {
        return type.equals(EntryState.class);
    }

    public final void marshal(final Object obj, final HierarchicalStreamWriter writer,
            final MarshallingContext context) {
        final EntryState objects = (EntryState) obj;
        // Null fields are omitted, and selected is written only when true, so a false flag and a
        // missing attribute read back the same.
        if (objects.label != null) {
            writer.addAttribute("key", objects.label);
        }
        if (objects.html != null) {
            writer.addAttribute("name", objects.html);
        }
        if (objects.selected) {
            writer.addAttribute("default", Boolean.toString(objects.selected));
        }
    }

    public final Object unmarshal(final HierarchicalStreamReader reader,
            final UnmarshallingContext context) {
        // Fields without a matching attribute keep whatever value the EntryState constructor gives
        // them.
        final EntryState entryState = new EntryState();
        String str;
        if ((str = reader.getAttribute("key")) != null) {
            entryState.label = str;
        }
        if ((str = reader.getAttribute("name")) != null) {
            entryState.html = str;
        }
        if ((str = reader.getAttribute("default")) != null) {
            // Boolean.parseBoolean yields true only for "true", ignoring case; any other text,
            // such as "yes", gives false.
            entryState.selected = Boolean.parseBoolean(str);
        }
        return entryState;
    }
}
