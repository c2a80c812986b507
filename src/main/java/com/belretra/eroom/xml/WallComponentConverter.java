/*
 * Adds, to the common room object nodes, the nodes every wall component has: its front shape in
 * the wall and its niche sizes. Subclasses call this marshal first and send the nodes they don't
 * know to readProperty. readProperty handles these four and hands the rest on to
 * RoomObjectConverter.
 */
package com.belretra.eroom.xml;

import com.belretra.eroom.RoomObject;
import com.belretra.eroom.WallComponent;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.StringTokenizer;

/**
 * The base of the converters of the components set into a wall: besides the common nodes it
 * writes and reads the shape in the wall ("x, y, width, height") and the niche sizes, with the
 * node names EroomLegacyFormatTransformer gives them.
 */
public abstract class WallComponentConverter extends RoomObjectConverter {

  public void marshal(Object o, HierarchicalStreamWriter writer, MarshallingContext context) {
    super.marshal(o, writer, context);
    WallComponent comp = (WallComponent)o;
    writer.startNode("shape");
    // The four values are written in the order x, y, width, height, separated by ", ", and
    // readProperty reads them back in that same order.
    writer.setValue(comp.frontShape.x + ", " + comp.frontShape.y + ", " + comp.frontShape.width + ", " + comp.frontShape.height);
    writer.endNode();
    writer.startNode("niche-depth-front");
    writer.setValue(Double.toString(comp.nicheDepths[0]));
    writer.endNode();
    writer.startNode("niche-depth-back");
    writer.setValue(Double.toString(comp.nicheDepths[1]));
    writer.endNode();
    writer.startNode("niche-height");
    writer.setValue(Double.toString(comp.nicheHeight));
    writer.endNode();
  }

  public boolean readProperty(RoomObject roomObject, String nodeName, HierarchicalStreamReader reader, UnmarshallingContext context) {
    WallComponent comp = (WallComponent)roomObject;
    boolean handled = true;
    if (nodeName.equals("shape")) {
      // The tokenizer uses both comma and space as delimiters, so "10, 0, 90, 200" yields four
      // tokens with no empty ones between them. Fewer than four values throw
      // NoSuchElementException.
      StringTokenizer tokens = new StringTokenizer(reader.getValue(), ", ");
      comp.frontShape.setBounds(Double.parseDouble(tokens.nextToken()), Double.parseDouble(tokens.nextToken()),
          Double.parseDouble(tokens.nextToken()), Double.parseDouble(tokens.nextToken()));
    }
    else if (nodeName.equals("niche-depth-front")) {
      // Index 0 is the front depth and index 1 the back, matching the two entries marshal writes.
      comp.setNicheDepth(0, Double.parseDouble(reader.getValue()));
    }
    else if (nodeName.equals("niche-depth-back")) {
      comp.setNicheDepth(1, Double.parseDouble(reader.getValue()));
    }
    else if (nodeName.equals("niche-height")) {
      // The height is set through setNicheHeightInternal, while the depths go through
      // setNicheDepth.
      comp.setNicheHeightInternal(Double.parseDouble(reader.getValue()));
    }
    else
      handled = super.readProperty(roomObject, nodeName, reader, context);
    return handled;
  }
}
