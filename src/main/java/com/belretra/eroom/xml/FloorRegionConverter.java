/*
 * Writes a floor region as nodes and reads it back. marshal writes the common nodes, the path
 * text, the two alignment flags, each accessory in a "part" node and, only when there is one, the
 * layout in a "pattern" node. unmarshal sends every child node to readProperty, which handles the
 * region's own nodes and passes the rest to RoomObjectConverter. It updates the region once all
 * nodes are read. parsePath also reads the floor outline for FloorConverter.
 */
package com.belretra.eroom.xml;

import com.belretra.eroom.FloorRegion;
import com.belretra.eroom.Part;
import com.belretra.eroom.RoomObject;
import com.belretra.eroom.geom.Path;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import esign.ItemBinding;
import esign.Vector2d;

/**
 * Writes a floor region with its path (as Path.toString writes it), its alignment and its
 * accessories, the parts along its edges.
 */
public class FloorRegionConverter extends RoomObjectConverter {

  public boolean canConvert(Class type) {
    return type.equals(FloorRegion.class);
  }

  public void marshal(Object o, HierarchicalStreamWriter writer, MarshallingContext context) {
    super.marshal(o, writer, context);
    FloorRegion region = (FloorRegion)o;
    writer.startNode("path");
    writer.setValue(region.getPath().toString());
    writer.endNode();
    writer.startNode("automatic-alignment");
    writer.setValue(Boolean.toString(region.getAutomaticAlignment()));
    writer.endNode();
    writer.startNode("manual-start-point");
    writer.setValue(Boolean.toString(region.getManualStartPoint()));
    writer.endNode();
    writer.startNode("edge-accessories");
    for (int i = 0; i < region.getAccessories().size(); i++) {
      writer.startNode("part");
      context.convertAnother(region.getAccessories().elementAt(i));
      writer.endNode();
    }
    writer.endNode();
    // Without a layout no "pattern" node is written, so on reading setLayout is not called and the
    // region keeps the layout its constructor gave it.
    if (region.getLayout() != null) {
      writer.startNode("pattern");
      context.convertAnother(region.getLayout());
      writer.endNode();
    }
  }

  public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
    FloorRegion region = new FloorRegion();
    while (reader.hasMoreChildren()) {
      reader.moveDown();
      readProperty(region, reader.getNodeName(), reader, context);
      reader.moveUp();
    }
    // update runs only after every child node has been read, whatever order the nodes came in.
    region.update();
    return region;
  }

  public boolean readProperty(RoomObject roomObject, String nodeName, HierarchicalStreamReader reader, UnmarshallingContext context) {
    FloorRegion region = (FloorRegion)roomObject;
    boolean handled = true;
    if (nodeName.equals("path")) {
      region.setPath(parsePath(reader.getValue()));
    }
    else if (nodeName.equals("automatic-alignment")) {
      region.automaticAlignment = Boolean.valueOf(reader.getValue()).booleanValue();
    }
    else if (nodeName.equals("manual-start-point")) {
      region.manualStartPoint = Boolean.valueOf(reader.getValue()).booleanValue();
    }
    else if (nodeName.equals("edge-accessories")) {
      while (reader.hasMoreChildren()) {
        reader.moveDown();
        // Each child is read as a Part with the region as parent, whatever its node name, and
        // appended to the accessories in file order.
        region.getAccessories().add(context.convertAnother(region, Part.class));
        reader.moveUp();
      }
    }
    else if (nodeName.equals("pattern")) {
      region.setLayout((ItemBinding) context.convertAnother(region, ItemBinding.class));
    }
    else
      handled = super.readProperty(region, nodeName, reader, context);
    return handled;
  }

  /**
   * @return the path of the text that Path.toString writes for a polygon: "M x y", "L x y" and
   *         "Z" segments
   */
  public static Path parsePath(String text) {
    Path path = new Path();
    if (text == null || text.trim().length() == 0)
      return path;
    // The lookahead split cuts before each M, L or Z and keeps the letter. For example, "M 0 0 L
    // 10 0 Z" gives "M 0 0 ", "L 10 0 " and "Z".
    String[] segments = text.trim().split("(?=[MLZ])");
    for (int i = 0; i < segments.length; i++) {
      char type = segments[i].charAt(0);
      if (type == 'Z') {
        path.closePath();
        continue;
      }
      // The letter is dropped, then the rest is trimmed and split on whitespace, so "L 10 0 "
      // gives x 10 and y 0. Numbers after the second are ignored, and fewer than two throw.
      String[] xy = segments[i].substring(1).trim().split("\\s+");
      Vector2d point = new Vector2d(Double.parseDouble(xy[0]), Double.parseDouble(xy[1]));
      if (type == 'M')
        path.moveTo(point);
      else
        path.lineTo(point);
    }
    return path;
  }
}
