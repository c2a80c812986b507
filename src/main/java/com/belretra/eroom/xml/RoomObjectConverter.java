package com.belretra.eroom.xml;

import com.belretra.eroom.RoomObject;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

/**
 * The base of the XStream converters of the room objects: it writes and reads the nodes that all
 * room objects have, the id and the name.
 */
public abstract class RoomObjectConverter implements Converter {

  public void marshal(Object o, HierarchicalStreamWriter writer, MarshallingContext context) {
    RoomObject roomObject = (RoomObject)o;
    writer.startNode("id");
    writer.setValue(Integer.toString(roomObject.getID()));
    writer.endNode();
    if (roomObject.getName() != null) {
      writer.startNode("name");
      writer.setValue(roomObject.getName());
      writer.endNode();
    }
  }

  /**
   * @return false if the node is none of the common nodes
   */
  public boolean readProperty(RoomObject roomObject, String nodeName, HierarchicalStreamReader reader, UnmarshallingContext context) {
    boolean handled = true;
    if (nodeName.equals("id")) {
      roomObject.setID(Integer.parseInt(reader.getValue()));
    }
    else if (nodeName.equals("name")) {
      roomObject.setName(reader.getValue());
    }
    else
      handled = false;
    return handled;
  }
}
