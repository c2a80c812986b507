/*
 * Reads and writes FieldValues records for XStream as one element: most fields become attributes
 * and unit becomes a description child. Null or empty values are left out on write, and an absent
 * attribute leaves the new record's field unset on read. Categories are not stored on the record;
 * both directions exchange them through a taxToCategories map in the XStream context, keyed by the
 * record's name.
 */
package esign;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.math.BigDecimal;
import java.util.Map;

public final class TaxConverter implements Converter {

  public final boolean canConvert(final Class type) {
    // Matches the exact class only, not subclasses.
    return type.equals(FieldValues.class);
  }

  public final void marshal(final Object source, final HierarchicalStreamWriter writer, final MarshallingContext context) {
    FieldValues tax;
    writeAttribute(writer, "key", (tax = (FieldValues) source).name);
    writeAttribute(writer, "country", tax.label);
    writeAttribute(writer, "region", tax.format);
    writeAttribute(writer, "name", tax.value);
    writeAttribute(writer, "rate", tax.amount);
    // The default attribute is written only when true, so a false flag reads back as whatever a
    // new FieldValues holds.
    if (tax.enabled) {
      writer.addAttribute("default", Boolean.toString(tax.enabled));
    }
    Map taxToCategories;
    String categories;
    // With no taxToCategories map in the context, or no entry for this record's name, no
    // categories attribute is written.
    if ((taxToCategories = (Map) context.get("taxToCategories")) != null) {
      if ((categories = (String) taxToCategories.get(tax.name)) != null) {
        writer.addAttribute("categories", categories);
      }
    }
    writeElement(writer, "description", tax.unit);
  }

  public final String toText(final Object value) {
    String text = null;
    if ((value instanceof String)) {
      // Empty strings count as absent and write nothing; other values use toString, so a
      // BigDecimal rate of 0.075 gives "0.075".
      if (((text = (String) value) == null) || (text.length() == 0)) {
        text = null;
      }
    }
    else if (value != null) {
      text = value.toString();
    }
    return text;
  }

  public final void writeAttribute(final HierarchicalStreamWriter writer, String name, Object value) {
    String text;
    if ((text = toText(value)) != null) {
      writer.addAttribute(name, text);
    }
  }

  public final void writeElement(final HierarchicalStreamWriter writer, String name, final Object value) {
    String text;
    if ((text = toText(value)) != null) {
      writer.startNode(name);
      writer.setValue(text);
      writer.endNode();
    }
  }

  public final Object unmarshal(final HierarchicalStreamReader reader, final UnmarshallingContext context) {
    FieldValues taxRecord = new FieldValues();
    String value;
    Map taxToCategories;
    String nodeName;    
    if ((value = reader.getAttribute("key")) != null) {
      taxRecord.name = value;
    }
    if ((value = reader.getAttribute("country")) != null) {
      taxRecord.label = value;
    }
    if ((value = reader.getAttribute("region")) != null) {
      taxRecord.format = value;
    }
    if ((value = reader.getAttribute("name")) != null) {
      taxRecord.value = value;
    }
    if ((value = reader.getAttribute("rate")) != null) {
      taxRecord.amount = new BigDecimal(value);
    }
    if ((value = reader.getAttribute("default")) != null) {
      taxRecord.enabled = Boolean.parseBoolean(value);
    }
    if (((value = reader.getAttribute("categories")) != null) 
        && ((taxToCategories = (Map) context.get("taxToCategories")) != null)) {
      taxToCategories.put(taxRecord.name, value);
    }
    // Each child is entered and left in pairs so the reader ends on this element; children other
    // than description are skipped.
    while (reader.hasMoreChildren()) {
      reader.moveDown();
      if ((nodeName = reader.getNodeName()).equals("description")) {
        taxRecord.unit = reader.getValue();
      }
      reader.moveUp();
    }
    return taxRecord;
  }
}
