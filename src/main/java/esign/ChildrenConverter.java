/*
 * Writes and reads a container's child shapes as a nested "children" element for XStream, through
 * the node helpers of MappingConverter.
 */
package esign;

import com.belretra.xml.MappingConverter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.mapper.Mapper;

import java.util.Iterator;

public abstract class ChildrenConverter extends MappingConverter {
 public ChildrenConverter(Mapper mapper) {
  // The mapper is stored on the inherited field so that marshalNode and readNode can resolve
  // element names.
  this.mapper = mapper;
 }

 public final void marshalChildren(ContainerNode2 container, HierarchicalStreamWriter writer, MarshallingContext context) {
  // An empty container writes no "children" element at all.
  if (container.children.size() > 0) {
   writer.startNode("children");
   Iterator i = container.children.iterator();
   while (i.hasNext()) {
    marshalNode(i.next(), writer, context);
   }
   writer.endNode();
  }
 }

 public final void unmarshalChildren(ContainerNode2 container, String nodeName, HierarchicalStreamReader reader, UnmarshallingContext context) {
  // Other element names are ignored here, so the caller can pass every element name through this
  // method.
  if (nodeName.equals("children")) {
   while (reader.hasMoreChildren()) {
    reader.moveDown();
    Object child;
    // Children that do not read back as an AbstractShape are dropped rather than added.
    if ((child = readNode(reader, context, null)) instanceof AbstractShape) {
     container.addChild((AbstractShape) child);
    }
    // Each moveDown must be matched by moveUp, or the reader stays inside the child element and
    // the loop reads the wrong level.
    reader.moveUp();
   }
  }
 }
}
