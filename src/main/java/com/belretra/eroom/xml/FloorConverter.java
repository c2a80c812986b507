/*
 * Writes a floor as its outline path, the id of one wall joined to it, and its floor regions, each
 * handed back to XStream, and reads them into a new floor. On reading, the "wall" node only stores
 * the number in wallId. The floor takes its outline's points and then, for each region in written
 * order, adds it without a check and registers its points.
 */
package com.belretra.eroom.xml;

import com.belretra.eroom.Floor;
import com.belretra.eroom.FloorRegion;
import com.belretra.eroom.Wall;
import com.belretra.eroom.geom.Path;
import com.belretra.eroom.geom.PathUtilities;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

/**
 * Writes a floor with its outline, a wall of its closed group and its floor regions.
 */
public class FloorConverter extends RoomObjectConverter {

  public boolean canConvert(Class type) {
    return type.equals(Floor.class);
  }

  public void marshal(Object o, HierarchicalStreamWriter writer, MarshallingContext context) {
    super.marshal(o, writer, context);
    Floor floor = (Floor)o;
    writer.startNode("path");
    writer.setValue(floor.getPath().toString());
    writer.endNode();
    // a wall of the floor's closed group, which the floor is joined to again when it is read
    for (int i = 0; floor.getRoom() != null && i < floor.getRoom().getObjects().size(); i++) {
      Object object = floor.getRoom().getObjects().get(i);
      if (object instanceof Wall && ((Wall) object).getFloor() == floor) {
        writer.startNode("wall");
        writer.setValue(Integer.toString(((Wall) object).getID()));
        writer.endNode();
        // Stopping at the first match writes at most one "wall" node. With no room, or no wall of
        // the room joined to this floor, none is written.
        break;
      }
    }
    writer.startNode("floor-regions");
    for (int i = 0; i < floor.getFloorRegions().size(); i++) {
      writer.startNode("floor-region");
      // Each region sits in its own "floor-region" node, and XStream picks the converter from the
      // region's class.
      context.convertAnother(floor.getFloorRegions().elementAt(i));
      writer.endNode();
    }
    writer.endNode();
  }

  /**
   * The regions are added to the floor as they were written, with their points registered.
   */
  public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
    Floor floor = new Floor(new Path());
    while (reader.hasMoreChildren()) {
      reader.moveDown();
      String nodeName = reader.getNodeName();
      if (nodeName.equals("path")) {
        // The outline text is read by FloorRegionConverter.parsePath, and the path's points are
        // appended to the floor's point list.
        floor.path = FloorRegionConverter.parsePath(reader.getValue());
        floor.getPoints().addAll(PathUtilities.getPoints(floor.path));
      }
      else if (nodeName.equals("wall")) {
        floor.wallId = Integer.parseInt(reader.getValue());
      }
      else if (nodeName.equals("floor-regions")) {
        while (reader.hasMoreChildren()) {
          reader.moveDown();
          // The region is read as FloorRegion with the floor as parent, so the child's node name
          // is never checked.
          FloorRegion region = (FloorRegion)context.convertAnother(floor, FloorRegion.class);
          floor.addWithoutCheck(region);
          floor.registerPoints(region);
          reader.moveUp();
        }
      }
      else
        readProperty(floor, nodeName, reader, context);
      reader.moveUp();
    }
    return floor;
  }
}
