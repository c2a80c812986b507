/*
 * XStream converter that writes a FileTreeNode as a name attribute followed by one nested "file"
 * element per child, each converted recursively in child order. Reading walks that same shape
 * back.
 */
package esign;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import javax.swing.tree.DefaultMutableTreeNode;

public final class TreeNodeConverter implements Converter
{
   public final boolean canConvert(Class type)
   {
      return FileTreeNode.class.isAssignableFrom(type);
   }

   public final void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context)
   {
      FileTreeNode node = (FileTreeNode) source;
      String name = node.getDisplayName();
      writer.addAttribute("name", name);

      for(int i = 0; i < node.getChildCount(); i++)
      {
         writer.startNode("file");
         context.convertAnother(node.getChildAt(i));
         writer.endNode();
      }
   }

   public final Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context)
   {
      String name = reader.getAttribute("name");
      DefaultMutableTreeNode node = new DefaultMutableTreeNode(name);

      while(reader.hasMoreChildren())
      {
         reader.moveDown();
         // Each child element is converted by asking for FileTreeNode, so the context can pick
         // this converter again. The rebuilt tree is made of plain DefaultMutableTreeNode objects
         // holding only the name string.
         node.add((DefaultMutableTreeNode) context.convertAnother(null, FileTreeNode.class));
         reader.moveUp();
      }

      return node;
   }
}
