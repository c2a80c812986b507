/*
 * Converts a wall. marshal writes the common nodes, then the neighbour ids, end points, height,
 * depth, fixed flag, front texture and colour. It writes each wall component in a node named after
 * its lower-cased XML tag and hands it back to XStream. unmarshal creates the wall's
 * representations first, then sets each field as its node arrives. Neighbours are kept only as ids
 * through setNeighbourId, and components are added once the geometry has been updated.
 */
package com.belretra.eroom.xml;

import com.belretra.eroom.Door;
import com.belretra.eroom.Niche;
import com.belretra.eroom.RepresentationFactory;
import com.belretra.eroom.Wall;
import com.belretra.eroom.WallComponent;
import com.belretra.eroom.Window;
import com.belretra.util.Log;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import esign.TupleText;

import java.awt.Color;
import java.io.File;

/**
 * Writes a wall with its ends, its neighbours' ids, its size and look and, within it, its doors,
 * windows and niches, with the node names EroomLegacyFormatTransformer gives them. The neighbours
 * are joined by the wall's resolveIDs once the room holds all walls.
 */
public class WallConverter extends RoomObjectConverter {

  public boolean canConvert(Class type) {
    return type.equals(Wall.class);
  }

  public void marshal(Object o, HierarchicalStreamWriter writer, MarshallingContext context) {
    super.marshal(o, writer, context);
    Wall wall = (Wall)o;
    // -1 marks a missing neighbour, and reading passes the number on to setNeighbourId unchanged.
    write(writer, "left-wall", Integer.toString(wall.getNeighbour(0) == null ? -1 : wall.getNeighbour(0).getID()));
    write(writer, "right-wall", Integer.toString(wall.getNeighbour(1) == null ? -1 : wall.getNeighbour(1).getID()));
    write(writer, "p1", TupleText.formatPoint(wall.getPoint(0)));
    write(writer, "p2", TupleText.formatPoint(wall.getPoint(1)));
    write(writer, "height", Double.toString(wall.getHeightInternal()));
    write(writer, "depth", Double.toString(wall.getDepthInternal()));
    write(writer, "fixed", Boolean.toString(wall.getFixed()));
    write(writer, "texture", wall.getFrontTexture());
    // The colour is written as the packed ARGB int from getRGB and read back with new Color(int,
    // true), so alpha is kept. For example, opaque red is written as -65536.
    write(writer, "color", Integer.toString(wall.getFrontColor().getRGB()));
    writer.startNode("wall-components");
    for (int i = 0; i < wall.getWallComponents().size(); i++) {
      WallComponent comp = (WallComponent)wall.getWallComponents().elementAt(i);
      // The node name decides on reading which class is built: "door" gives Door, "window" gives
      // Window and any other name Niche. The tag names must therefore lower-case to those.
      writer.startNode(comp.getXMLTagName().toLowerCase());
      context.convertAnother(comp);
      writer.endNode();
    }
    writer.endNode();
  }

  /**
   * Writes one node holding a single text value; WindowConverter uses it too.
   */
  static void write(HierarchicalStreamWriter writer, String node, String value) {
    writer.startNode(node);
    writer.setValue(value);
    writer.endNode();
  }

  public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
    Wall wall = new Wall();
    RepresentationFactory.getInstance().createRepresentations(wall);
    while (reader.hasMoreChildren()) {
      reader.moveDown();
      String nodeName = reader.getNodeName();
      if (nodeName.equals("left-wall") || nodeName.equals("right-wall"))
        wall.setNeighbourId(nodeName.equals("left-wall") ? 0 : 1, Integer.parseInt(reader.getValue()));
      else if (nodeName.equals("p1") || nodeName.equals("p2"))
        wall.endpoints[nodeName.equals("p1") ? 0 : 1].set(TupleText.parsePoint(reader.getValue()));
      else if (nodeName.equals("height"))
        wall.setHeightInternal(Double.parseDouble(reader.getValue()));
      else if (nodeName.equals("depth"))
        wall.setDepthInternal(Double.parseDouble(reader.getValue()));
      else if (nodeName.equals("fixed"))
        wall.setFixedInternal(Boolean.valueOf(reader.getValue()).booleanValue());
      else if (nodeName.equals("texture")) {
        // as in Wall.parseAttributes: a texture missing on disk is logged and the default kept
        if (new File(reader.getValue()).exists())
          wall.setFrontTexture(reader.getValue());
        else
          Log.severe("Wall: texture file " + reader.getValue() + " cannot be opened, ignoring.");
      }
      else if (nodeName.equals("color"))
        wall.setFrontColor(new Color(Integer.parseInt(reader.getValue()), true));
      else if (nodeName.equals("wall-components")) {
        // The geometry is updated from whatever ends and sizes have been read so far. marshal
        // writes all of those before "wall-components", so in written files they are set by this
        // point.
        wall.updateGeometry(false, false, null);
        while (reader.hasMoreChildren()) {
          reader.moveDown();
          Class type = reader.getNodeName().equals("door") ? Door.class
            : reader.getNodeName().equals("window") ? Window.class : Niche.class;
          WallComponent comp = (WallComponent)context.convertAnother(wall, type);
          // Each component is placed at its own front shape x, which
          // WallComponentConverter.readProperty read from the "shape" node.
          wall.add(comp, comp.frontShape.x);
          reader.moveUp();
        }
      }
      else
        readProperty(wall, nodeName, reader, context);
      reader.moveUp();
    }
    return wall;
  }
}
