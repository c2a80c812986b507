/*
 * Writes an accessory part as the common nodes plus its identifier text and edge number, and reads
 * them back. Reading starts from a part with a null identifier and edge 0, and these stay as they
 * are when their nodes are missing.
 */
package com.belretra.eroom.xml;

import com.belretra.eroom.Part;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

/**
 * Writes an accessory of a floor region: the catalogue item's identifier and the edge.
 */
public class PartConverter extends RoomObjectConverter {

  public boolean canConvert(Class type) {
    return type.equals(Part.class);
  }

  public void marshal(Object o, HierarchicalStreamWriter writer, MarshallingContext context) {
    super.marshal(o, writer, context);
    Part part = (Part)o;
    writer.startNode("identifier");
    writer.setValue(part.getIdentifier());
    writer.endNode();
    writer.startNode("edge");
    writer.setValue(Integer.toString(part.getEdge()));
    writer.endNode();
  }

  public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
    Part part = new Part(null, 0);
    while (reader.hasMoreChildren()) {
      reader.moveDown();
      String nodeName = reader.getNodeName();
      // The identifier and edge are set straight on the fields. Other node names go to
      // RoomObjectConverter.readProperty, which restores id and name.
      if (nodeName.equals("identifier"))
        part.identifier = reader.getValue();
      else if (nodeName.equals("edge"))
        part.edge = Integer.parseInt(reader.getValue());
      else
        readProperty(part, nodeName, reader, context);
      reader.moveUp();
    }
    return part;
  }
}
