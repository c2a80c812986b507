/*
 * XStream converter that writes an InvoiceLine as an optional id attribute plus one child element
 * per field that is set, and reads it back from those elements. The Java field name is written as
 * itemKey and itemName as name, and unmarshal uses the same mapping. Child elements with any other
 * name are ignored, and the four BigDecimal fields are parsed from text, so bad numbers throw
 * NumberFormatException.
 */
package esign;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.math.BigDecimal;

public final class InvoiceLineConverter
    implements Converter
{
    public final boolean canConvert(Class type)
        { return InvoiceLine.class.isAssignableFrom(type); }

    public final void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context)
    {
        InvoiceLine il = (InvoiceLine)source;
        // An id of -1 means no id, and the attribute is left out.
        if (il.id != -1)
            writer.addAttribute("id", Integer.toString(il.id));
        writeField(writer, "itemKey", il.name);
        writeField(writer, "name", il.itemName);
        writeField(writer, "quantity", il.quantity);
        writeField(writer, "unit", il.unit);
        writeField(writer, "unitPrice", il.unitPrice);
        writeField(writer, "currency", il.currency);
        writeField(writer, "lineTotal", il.lineTotal);
        writeField(writer, "taxCode", il.taxCode);
        writeField(writer, "tax", il.tax);
    }

    /**
     * Writes nothing for null or an empty string, so unmarshal leaves that field as InvoiceLine
     * created it; other values are written through toString.
     */
    public final void writeField(HierarchicalStreamWriter writer, String fieldName, Object value)
    {
        String strVal = null;
        if (value instanceof String)
        {
            strVal = (String)value;
            if (strVal == null || strVal.length() == 0)
                strVal = null;
        }
        else if (value != null)
            strVal = value.toString();
        
        if (strVal != null)
        {
            writer.startNode(fieldName);
            writer.setValue(strVal);
            writer.endNode();
        }
    }
    
    public final Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context)
    {
        InvoiceLine il = new InvoiceLine();
        String strVal = reader.getAttribute("id");
        // parseInt throws NumberFormatException for text that is not an integer.
        if (strVal != null)
            il.id = Integer.parseInt(strVal);
        while (reader.hasMoreChildren())
        {
            reader.moveDown();
            String nodeName = reader.getNodeName();
            if (nodeName.equals("itemKey"))
                il.name = reader.getValue();
            else if (nodeName.equals("name"))
                il.itemName = reader.getValue();
            else if (nodeName.equals("quantity"))
            {
                strVal = reader.getValue();
                if (strVal != null)
                    il.quantity = new BigDecimal(strVal);
            }
            else if (nodeName.equals("unit"))
                il.unit = reader.getValue();
            else if (nodeName.equals("unitPrice"))
            {
                strVal = reader.getValue();
                if (strVal != null)
                    il.unitPrice = new BigDecimal(strVal);
            }
            else if (nodeName.equals("currency"))
                il.currency = reader.getValue();
            else if (nodeName.equals("lineTotal"))
            {
                strVal = reader.getValue();
                if (strVal != null)
                    il.lineTotal = new BigDecimal(strVal);
            }
            else if (nodeName.equals("taxCode"))
                il.taxCode = reader.getValue();
            else if (nodeName.equals("tax"))
            {
                strVal = reader.getValue();
                if (strVal != null)
                    il.tax = new BigDecimal(strVal);
            }
            // moveUp runs after every child, matched or not, so an unknown element is skipped
            // without losing the reader's position.
            reader.moveUp();    
        }
        return il;
    }
}
