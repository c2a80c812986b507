/*
 * Serializes a DimensioningLine to XStream nodes and rebuilds it. Each end is stored as a target
 * object ID plus an index into that target's points. The two line points, the distance and the
 * text position follow. unmarshal creates an empty line, gives it representations and feeds each
 * child node to readProperty, which sets one field per recognised name and sends other names to
 * the superclass. Targets are restored only as IDs through setTargetId, not as object references.
 */
package com.belretra.eroom.xml;

import com.belretra.eroom.DimensioningLine;
import com.belretra.eroom.RepresentationFactory;
import com.belretra.eroom.RoomObject;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import esign.TupleText;
import esign.Vector2d;

public class DimensioningLineConverter extends RoomObjectConverter {

  public boolean canConvert(Class type) {
    return type.equals(DimensioningLine.class);
  }
  
  public void marshal(Object o, HierarchicalStreamWriter writer, MarshallingContext context) {
    super.marshal(o, writer, context);

    DimensioningLine dimensioningLine = (DimensioningLine)o;
    // -1 stands for an end with no target object, and readProperty passes it to setTargetId
    // unchanged.
    int leftTargetId = -1;
    RoomObject leftTarget = dimensioningLine.getTarget(0);
    if (leftTarget != null)
      leftTargetId = leftTarget.getID();
    writer.startNode("left-target");
    writer.setValue(Integer.toString(leftTargetId));
    writer.endNode();
    writer.startNode("left-target-point");
    // The point index is written even when the target is null, so each end always produces both of
    // its nodes.
    writer.setValue(Integer.toString(dimensioningLine.getTargetPointsIndex(0)));
    writer.endNode();
    
    int rightTargetId = -1;
    RoomObject rightTarget = dimensioningLine.getTarget(1);
    if (rightTarget != null)
      rightTargetId = rightTarget.getID();
    writer.startNode("right-target");
    writer.setValue(Integer.toString(rightTargetId));
    writer.endNode();
    writer.startNode("right-target-point");
    writer.setValue(Integer.toString(dimensioningLine.getTargetPointsIndex(1)));
    writer.endNode();
    
    // Points are written with TupleText.formatPoint and read back with TupleText.parsePoint, so
    // the two must keep the same text format.
    writer.startNode("p1");
    writer.setValue(TupleText.formatPoint(dimensioningLine.getPoint(0)));
    writer.endNode();
    writer.startNode("p2");
    writer.setValue(TupleText.formatPoint(dimensioningLine.getPoint(1)));
    writer.endNode();
    writer.startNode("distance");
    // Double.toString gives a string that Double.parseDouble reads back to the same double, so the
    // distance survives a round trip exactly; for example, 0.1 stays 0.1.
    writer.setValue(Double.toString(dimensioningLine.getDistanceInternal()));
    writer.endNode();
    writer.startNode("text-position");
    writer.setValue(TupleText.formatPoint(dimensioningLine.getTextPosition()));
    writer.endNode();
  }

  public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
    DimensioningLine dimensioningLine = new DimensioningLine();
    RepresentationFactory instance = RepresentationFactory.getInstance();
    instance.createRepresentations(dimensioningLine);
    while (reader.hasMoreChildren()) {
      reader.moveDown();
      String nextNode = reader.getNodeName();
      readProperty(dimensioningLine, nextNode, reader, context);
      reader.moveUp();
    }
    return dimensioningLine;
  }
  
  /**
   * Returns true for the eight names handled here. For any other name, the superclass's result is
   * returned.
   */
  public final boolean readProperty(DimensioningLine dimensioningLine, String nodeName, HierarchicalStreamReader reader, UnmarshallingContext context) {
    boolean handled = true;
    // Index 0 is the left end and 1 the right end, matching the getTarget and getTargetPointsIndex
    // calls in marshal.
    if (nodeName.equals("left-target")) {
      String value = reader.getValue();
      if (value != null)
        dimensioningLine.setTargetId(0, Integer.parseInt(value));
    }
    else if (nodeName.equals("left-target-point")) {
      String value = reader.getValue();
      if (value != null)
        dimensioningLine.setTargetPointsIndex(0, Integer.parseInt(value));
    }
    else if (nodeName.equals("right-target")) {
      String value = reader.getValue();
      if (value != null)
        dimensioningLine.setTargetId(1, Integer.parseInt(value));
    }
    else if (nodeName.equals("right-target-point")) {
      String value = reader.getValue();
      if (value != null)
        dimensioningLine.setTargetPointsIndex(1, Integer.parseInt(value));
    }
    else if (nodeName.equals("p1")) {
      String value = reader.getValue();
      if (value != null) {
        Vector2d p = TupleText.parsePoint(value);
        dimensioningLine.setPoint(0, p);
      }
    }
    else if (nodeName.equals("p2")) {
      String value = reader.getValue();
      if (value != null) {
        Vector2d p = TupleText.parsePoint(value);
        dimensioningLine.setPoint(1, p);
      }
    }
    else if (nodeName.equals("distance")) {
      String value = reader.getValue();
      if (value != null) {
        double d = Double.parseDouble(value);
        dimensioningLine.setDistanceInternal(d);
      }
    }
    else if (nodeName.equals("text-position")) {
      String value = reader.getValue();
      if (value != null) {
        Vector2d textPos = TupleText.parsePoint(value);
        // The text position is set from separate x and y values, unlike the line points, which are
        // passed as a Vector2d.
        dimensioningLine.setTextPosition(textPos.x, textPos.y);
      }
    }
    else
      handled = super.readProperty(dimensioningLine, nodeName, reader, context);
    return handled;
  }
  
}
