package esign;

import com.belretra.assortment.model.AssortmentTableColumn;
import com.belretra.assortment.model.BaseConverter;
import com.belretra.util.MessageResources;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.mapper.Mapper;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

/**
 * XStream converter for PriceScale: code and name as attributes, one Step child with quantity and
 * percent per step. A scale read inside a table cell is handed to the resolver with its column.
 */
public class PriceScaleConverter extends BaseConverter {

    /**
     * Decides which instance a scale read from a file stands for.
     */
    public static interface Resolver {
        /**
         * @param scale the scale just read
         * @param reader the converter that read it
         * @param column the column of the cell being read, or null
         * @return the scale to use
         */
        public PriceScale resolve(PriceScale scale, PriceScaleConverter reader, AssortmentTableColumn column);
    }

    /** Resolves scales after reading; null keeps them as read. */
    public Resolver resolver;

    /**
     * @param settings sink for messages, or null
     * @param messages labels of the scales, or null
     * @param mapper mapper of the XStream this converter is registered with
     */
    public PriceScaleConverter(LogSink settings, MessageResources messages, Mapper mapper) {
        super(settings, messages);
        this.mapper = mapper;
    }

    public final boolean canConvert(Class type) {
        return type.equals(PriceScale.class);
    }

    public final void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
        PriceScale scale = (PriceScale) source;
        if (scale.code != null) {
            writer.addAttribute("code", scale.code);
        }
        if (scale.name != null) {
            writer.addAttribute("name", scale.name);
        }
        for (Iterator i = scale.steps.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry step = (Map.Entry) i.next();
            writer.startNode("Step");
            writer.addAttribute("quantity", step.getKey().toString());
            writer.addAttribute("percent", step.getValue().toString());
            writer.endNode();
        }
    }

    public final Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        PriceScale scale = new PriceScale();
        scale.code = reader.getAttribute("code");
        scale.name = reader.getAttribute("name");
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            if (reader.getNodeName().equals("Step")) {
                scale.steps.put(new BigDecimal(reader.getAttribute("quantity")),
                        new BigDecimal(reader.getAttribute("percent")));
            }
            reader.moveUp();
        }
        if (resolver != null) {
            // Inside a table row the cell's column is on top of the shared stack.
            Stack stack = getStack(context);
            Object top = (stack == null || stack.isEmpty()) ? null : stack.peek();
            scale = resolver.resolve(scale, this,
                    top instanceof AssortmentTableColumn ? (AssortmentTableColumn) top : null);
        }
        return scale;
    }
}
