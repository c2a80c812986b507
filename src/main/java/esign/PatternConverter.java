package esign;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.HashMap;

/**
 * This class is used to convert a {@link LayoutTemplate} object to a correct XML representation or vice versa
 */
public final class PatternConverter implements Converter
{
   /**
    * Checks if this class is able to convert the given class structure
    * @param type Type to test
    * @return <code>true</code> if test for type returns <code>true</code>
    *         otherwise <code>false</code>.
    */
   public final boolean canConvert(Class type)
   {
      // Matches LayoutTemplate exactly; subclasses are not handled by this converter.
      return type.equals(LayoutTemplate.class);
   }

   /**
    * Convert a {@link LayoutTemplate} object to a XML representation
    * @param source source object to convert
    * @param writer writer to write the XML representation
    * @param context Represents the state of object
    * @see LayoutTemplate
    */
   public final void marshal(Object source,
                             HierarchicalStreamWriter writer,
                             MarshallingContext context)
   {
      LayoutTemplate pattern = (LayoutTemplate)source;

      // Null string fields produce no node. On read, a missing node leaves the field at whatever
      // the new LayoutTemplate starts with.
      if (pattern.typeName != null)
      {
         writer.startNode("key");
         writer.setValue(pattern.typeName);
         writer.endNode();
      }

      if (pattern.internalPatternKey != null)
      {
         writer.startNode("internal-pattern-key");
         writer.setValue(pattern.internalPatternKey);
         writer.endNode();
      }

      if (pattern.prefix != null)
      {
         writer.startNode("name");
         writer.setValue(pattern.prefix);
         writer.endNode();
      }

      if (pattern.tooltip != null)
      {
         writer.startNode("description");
         writer.setValue(pattern.tooltip);
         writer.endNode();
      }

      if (pattern.format != null)
      {
         writer.startNode("image");
         writer.setValue(pattern.format);
         writer.endNode();
      }

      if (pattern.manufacturer != null)
      {
         writer.startNode("manufacturer");
         writer.setValue(pattern.manufacturer);
         writer.endNode();
      }

      // intersect and valid-areas are always written, even with default values.
      writer.startNode("intersect");
      writer.setValue(Boolean.toString(pattern.intersect));
      writer.endNode();

      writer.startNode("valid-areas");
      // Flag 0 is "main" and flag 1 is "frieze". readField uses the same indices, so the two must
      // stay in step.
      writer.addAttribute("main", Boolean.toString(
         pattern.getFlag(0)));
      writer.addAttribute("frieze", Boolean.toString(
         pattern.getFlag(1)));
      writer.endNode();

      // An empty or null properties map is omitted. On read, the field then keeps its initial
      // value instead of becoming an empty map.
      if (pattern.properties != null && pattern.properties.size() > 0)
      {
         writer.startNode("properties");
         context.convertAnother(pattern.properties);
         writer.endNode();
      }

      // patternElements must not be null; size() is called on it without a check.
      if (pattern.children.size() != 0)
      {
         writer.startNode("pattern-elements");
         context.convertAnother(pattern.children);
         writer.endNode();
      }
   }

   /**
    * Convert a XML representation to a {@link LayoutTemplate} object
    * @param reader reader to fetch the XML representation
    * @param context Represents the state of object
    * @see PatternConverter
    * @return The created {@link LayoutTemplate} object
    */
   public final Object unmarshal(HierarchicalStreamReader reader,
                                 UnmarshallingContext context)
   {
      LayoutTemplate pattern = new LayoutTemplate();

      // Children are dispatched by node name, so their order does not matter. Unknown names fall
      // through to handled = false, and unmarshal ignores that result, so such nodes are skipped.
      while (reader.hasMoreChildren())
      {
         reader.moveDown();
         // Every child is wrapped in moveDown/moveUp, so readField must leave the reader at the
         // same depth it received.
         readField(pattern, reader.getNodeName(), reader, context);
         reader.moveUp();
      }

      return pattern;
   }

   /**
    * Sets the field named by nodeName from the current node. Returns false only for names it does
    * not know, so callers can handle extra nodes themselves.
    */
   public final boolean readField(LayoutTemplate pattern,
                                  String nodeName,
                                  HierarchicalStreamReader reader,
                                  UnmarshallingContext context)
   {
      boolean handled = true;

      // Map the node name to the correct field
      if (nodeName.equals("key"))
      {
         pattern.typeName = reader.getValue();
      }

      else if (nodeName.equals("internal-pattern-key"))
      {
         pattern.internalPatternKey = reader.getValue();
      }

      else if (nodeName.equals("name"))
      {
         pattern.prefix = reader.getValue();
      }

      else if (nodeName.equals("description"))
      {
         pattern.tooltip = reader.getValue();
      }

      else if (nodeName.equals("image"))
      {
         pattern.format = reader.getValue();
      }

      else if (nodeName.equals("manufacturer"))
      {
         pattern.manufacturer = reader.getValue();
      }

      else if (nodeName.equals("intersect"))
      {
         String s;

         if ((s = reader.getValue()) != null)
         {
            // Any text other than "true" (case-insensitive) reads as false.
            pattern.intersect = Boolean.valueOf(s).booleanValue();
         }
      }

      else if (nodeName.equals("valid-areas"))
      {
         String s;

         // A missing attribute leaves that flag unchanged.
         if ((s = reader.getAttribute("main")) != null)
         {
            pattern.setFlag(0,
                            Boolean.valueOf(s).booleanValue());
         }

         if ((s = reader.getAttribute("frieze")) != null)
         {
            pattern.setFlag(1,
                            Boolean.valueOf(s).booleanValue());
         }
      }

      else if (nodeName.equals("properties"))
      {
         // Always read back as a HashMap, whatever map type was written.
         pattern.properties = (HashMap)context.convertAnother(null, HashMap.class);
      }

      else if (nodeName.equals("pattern-elements"))
      {
         // Every child is converted as a TilePiece regardless of its node name, and added in
         // document order.
         while (reader.hasMoreChildren())
         {
            reader.moveDown();

            Object child = context.convertAnother(null, TilePiece.class);
            pattern.addChild((TilePiece)child);

            reader.moveUp();
         }
      }

      else
      {
         handled = false;
      }

      return handled;
   }
}
