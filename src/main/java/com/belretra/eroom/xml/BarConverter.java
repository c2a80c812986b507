/*
 * Maps a Bar to and from XStream nodes. marshal writes the shared room-object nodes through the
 * superclass, then index, material, type and the optional bounds. unmarshal builds an empty Bar,
 * gives it its representations and hands each child node to readProperty. readProperty handles the
 * four bar nodes and passes any other name to the superclass, returning whether the node was
 * recognised.
 */
package com.belretra.eroom.xml;

import com.belretra.eroom.Bar;
import com.belretra.eroom.RepresentationFactory;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import esign.ShapeUtils;

public class BarConverter extends RoomObjectConverter {

  public boolean canConvert(Class type) {
    return type.equals(Bar.class);
  }
  
  public void marshal(Object o, HierarchicalStreamWriter writer, MarshallingContext context) {
    super.marshal(o, writer, context);

    Bar bar = (Bar)o;
    writer.startNode("index");
    writer.setValue(Integer.toString(bar.getIndex()));
    writer.endNode();
    writer.startNode("material");
    writer.setValue(bar.getItemnumber());
    writer.endNode();
    writer.startNode("type");
    writer.setValue(Integer.toString(bar.getType()));
    writer.endNode();
    // Bounds are optional: a bar without them writes no bounds node, and on reading its bounds are
    // left unset.
    if (bar.getBarBounds() != null) {
      writer.startNode("bounds");
      writer.setValue(ShapeUtils.formatDoubleRect(bar.getBarBounds()));
      writer.endNode();
    }
  }

  public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
    Bar bar = new Bar();
    RepresentationFactory instance = RepresentationFactory.getInstance();
    instance.createRepresentations(bar);
    while (reader.hasMoreChildren()) {
      reader.moveDown();
      String nextNode = reader.getNodeName();
      readProperty(bar, nextNode, reader, context);
      reader.moveUp();
    }
    return bar;
  }
  
  /**
   * The unmarshal loop does not check the returned flag, so an unrecognised name only matters
   * through what the superclass does with it.
   */
  public final boolean readProperty(Bar bar, String nodeName, HierarchicalStreamReader reader, UnmarshallingContext context) {
    boolean handled = true;
    if (nodeName.equals("index")) {
      String value = reader.getValue();
      // A value that is not an integer makes Integer.parseInt throw NumberFormatException, which
      // is not caught here.
      if (value != null)
        bar.setIndex(Integer.parseInt(value));
    }
    else if (nodeName.equals("material")) {
      bar.setItemnumber(reader.getValue());
    }
    else if (nodeName.equals("type")) {
      String value = reader.getValue();
      if (value != null)
        bar.setType(Integer.parseInt(value));
    }
    else if (nodeName.equals("bounds")) {
      String value = reader.getValue();
      if (value != null)
        bar.setBarBounds(ShapeUtils.parseDoubleRect(value));
    }
    else
      handled = super.readProperty(bar, nodeName, reader, context);
    return handled;
  }
  
}
