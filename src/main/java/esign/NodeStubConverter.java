/*
 * XStream converter for NodeStub. Writing delegates to marshalChildren. Reading creates an empty
 * NodeStub and passes each child element, with its node name, to unmarshalChildren.
 */
package esign;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.mapper.Mapper;

public final class NodeStubConverter extends ChildrenConverter {

  public NodeStubConverter(Mapper mapper) {
    super(mapper);
  }

  public final boolean canConvert(Class type) {
    // Requires an exact class match, so subclasses of NodeStub are not handled here.
    return type.equals(NodeStub.class);
  }

  public final void marshal(Object value, HierarchicalStreamWriter writer, MarshallingContext context) {
    marshalChildren((NodeStub) value, writer, context);
  }

  public final Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context)
  {
    NodeStub node = new NodeStub();
    while (reader.hasMoreChildren()) {
      reader.moveDown();
      // moveDown and moveUp bracket each child, so the reader is back at the stub's level for the
      // next one.
      unmarshalChildren(node, reader.getNodeName(), reader, context);
      reader.moveUp();
    }
    return node;
  }
}
