/*
 * Turns an expansion joint into XStream nodes and back. marshal writes the common id and name
 * through RoomObjectConverter, then the two end points as "p1" and "p2" text. unmarshal reads
 * those nodes into a new joint, in whatever order the children come.
 */
package com.belretra.eroom.xml;

import com.belretra.eroom.ExpansionJoint;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import esign.TupleText;

/**
 * Writes an expansion joint with its two points.
 */
public class ExpansionJointConverter extends RoomObjectConverter {

  public boolean canConvert(Class type) {
    return type.equals(ExpansionJoint.class);
  }

  public void marshal(Object o, HierarchicalStreamWriter writer, MarshallingContext context) {
    super.marshal(o, writer, context);
    ExpansionJoint joint = (ExpansionJoint)o;
    writer.startNode("p1");
    writer.setValue(TupleText.formatPoint(joint.getPoint(0)));
    writer.endNode();
    writer.startNode("p2");
    writer.setValue(TupleText.formatPoint(joint.getPoint(1)));
    writer.endNode();
  }

  public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
    ExpansionJoint joint = new ExpansionJoint();
    while (reader.hasMoreChildren()) {
      reader.moveDown();
      String nodeName = reader.getNodeName();
      // Each point node sets the matching entry of the points array in place. Any other child goes
      // to the base readProperty, which restores "id" and "name"; its false result for unknown
      // names is ignored, so those nodes are skipped.
      if (nodeName.equals("p1") || nodeName.equals("p2"))
        joint.points[nodeName.equals("p1") ? 0 : 1].set(TupleText.parsePoint(reader.getValue()));
      else
        readProperty(joint, nodeName, reader, context);
      reader.moveUp();
    }
    return joint;
  }
}
