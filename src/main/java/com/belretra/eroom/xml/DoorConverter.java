/*
 * Converts a Door to and from XStream nodes, on top of the wall-component nodes that the
 * superclass writes and reads. The two handedness flags are always written; textures and colors
 * are written only when set. On reading, each child node goes through readProperty. It restores
 * the flags through the internal setters, accepts a texture path only when that file exists, and
 * rebuilds colors with their alpha.
 */
package com.belretra.eroom.xml;

import com.belretra.eroom.Door;
import com.belretra.eroom.RepresentationFactory;
import com.belretra.util.Log;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.awt.Color;
import java.io.File;

public class DoorConverter extends WallComponentConverter {

  public boolean canConvert(Class type) {
    return type.equals(Door.class);
  }
  
  public void marshal(Object o, HierarchicalStreamWriter writer, MarshallingContext context) {
    super.marshal(o, writer, context);
    
    Door door = (Door)o;
    writer.startNode("inner-door");
    writer.setValue(Boolean.toString(door.isInner()));
    writer.endNode();
    writer.startNode("right-door");
    writer.setValue(Boolean.toString(door.isRight()));
    writer.endNode();
    if (door.getDoorTexture() != null) {
      writer.startNode("door-texture");
      writer.setValue(door.getDoorTexture());
      writer.endNode();
    }
    if (door.getDoorColor() != null) {
      writer.startNode("door-color");
      // getRGB packs alpha, red, green and blue into one int, so opaque white is written as -1.
      // Reading uses new Color(value, true) so the alpha byte is kept.
      writer.setValue(Integer.toString(door.getDoorColor().getRGB()));
      writer.endNode();
    }
    if (door.getFrameTexture() != null) {
      writer.startNode("frame-texture");
      writer.setValue(door.getFrameTexture());
      writer.endNode();
    }
    if (door.getFrameColor() != null) {
      writer.startNode("frame-color");
      writer.setValue(Integer.toString(door.getFrameColor().getRGB()));
      writer.endNode();
    }
  }
  
  public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
    Door door = new Door();
    RepresentationFactory instance = RepresentationFactory.getInstance();
    instance.createRepresentations(door);
    while (reader.hasMoreChildren()) {
      reader.moveDown();
      String nextNode = reader.getNodeName();
      readProperty(door, nextNode, reader, context);
      reader.moveUp();
    }
    return door;
  }
  
  public final boolean readProperty(Door door, String nodeName, HierarchicalStreamReader reader, UnmarshallingContext context) {
    boolean handled = true;
    if (nodeName.equals("inner-door")) {
      String value = reader.getValue();
      // Boolean.valueOf gives true only for the text true, ignoring case, so any other value reads
      // as false instead of failing.
      if (value != null)
        door.setInnerInternal(Boolean.valueOf(value).booleanValue());
    }
    else if (nodeName.equals("right-door")) {
      String value = reader.getValue();
      if (value != null)
        door.setRightInternal(Boolean.valueOf(value).booleanValue());
    }
    else if (nodeName.equals("door-texture")) {
      String value = reader.getValue();
      if (value != null) {
        File f = new File(value);
        // The path is checked against the file system at load time. A missing file is logged and
        // the texture stays unset, so loading carries on.
        if (f.exists()) {
          door.setDoorTexture(value);
        }
        else {
          Log.severe("Door: doorTexture file " + f + " cannot be opened, ignoring.");
        }
      }
    }
    else if (nodeName.equals("door-color")) {
      String value = reader.getValue();
      if (value != null) {
        // A value that is not an integer, or is outside int range, throws NumberFormatException
        // here.
        door.setDoorColor(new Color(Integer.parseInt(value), true));
      }
    }
    else if (nodeName.equals("frame-texture")) {
      String value = reader.getValue();
      if (value != null) {
        File f = new File(value);
        if (f.exists()) {
          door.setFrameTexture(value);
        }
        else {
          Log.severe("Door: frameTexture file " + f + " cannot be opened, ignoring.");
        }
      }    
    }
    else if (nodeName.equals("frame-color")) {
      String value = reader.getValue();
      if (value != null) {
        door.setFrameColor(new Color(Integer.parseInt(value), true));
      }
    }
    else {
      // Any other name goes to WallComponentConverter.readProperty, whose result is returned
      // unchanged.
      handled = super.readProperty(door, nodeName, reader, context);
    }
    return handled;
  }
  
}
