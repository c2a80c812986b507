/*
 * Converts both windows and niches with one converter. marshal writes the wall component nodes
 * and, for a window only, its window and frame colours plus any textures that are not null.
 * unmarshal builds a Niche when XStream asks for Niche and a Window otherwise, and creates its
 * representations. It reads the window's own nodes and passes the rest to
 * WallComponentConverter.readProperty.
 */
package com.belretra.eroom.xml;

import com.belretra.eroom.Niche;
import com.belretra.eroom.RepresentationFactory;
import com.belretra.eroom.WallComponent;
import com.belretra.eroom.Window;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.awt.Color;

/**
 * Writes a window, with its textures and colours, or a niche, which has only the nodes of every
 * wall component.
 */
public class WindowConverter extends WallComponentConverter {

  public boolean canConvert(Class type) {
    return type.equals(Window.class) || type.equals(Niche.class);
  }

  public void marshal(Object o, HierarchicalStreamWriter writer, MarshallingContext context) {
    super.marshal(o, writer, context);
    if (o instanceof Window) {
      Window window = (Window)o;
      if (window.getWindowTexture() != null)
        WallConverter.write(writer, "window-texture", window.getWindowTexture());
      // Colours are always written and textures only when set. Reading a window without texture
      // nodes leaves the textures as the Window constructor set them.
      WallConverter.write(writer, "window-color", Integer.toString(window.getWindowColor().getRGB()));
      if (window.getFrameTexture() != null)
        WallConverter.write(writer, "frame-texture", window.getFrameTexture());
      WallConverter.write(writer, "frame-color", Integer.toString(window.getFrameColor().getRGB()));
    }
  }

  public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
    // The required type comes from WallConverter's convertAnother call, which asks for Niche for
    // any node name other than "door" or "window".
    WallComponent comp = context.getRequiredType().equals(Niche.class) ? (WallComponent)new Niche() : new Window();
    RepresentationFactory.getInstance().createRepresentations(comp);
    while (reader.hasMoreChildren()) {
      reader.moveDown();
      String nodeName = reader.getNodeName();
      String value = reader.getValue();
      // The four window nodes cast to Window, which matches marshal writing them only for windows.
      // Every other name, including the shape and niche nodes, goes to readProperty.
      if (nodeName.equals("window-texture"))
        ((Window)comp).setWindowTexture(value);
      else if (nodeName.equals("window-color"))
        ((Window)comp).setWindowColor(new Color(Integer.parseInt(value), true));
      else if (nodeName.equals("frame-texture"))
        ((Window)comp).setFrameTexture(value);
      else if (nodeName.equals("frame-color"))
        ((Window)comp).setFrameColor(new Color(Integer.parseInt(value), true));
      else
        readProperty(comp, nodeName, reader, context);
      reader.moveUp();
    }
    return comp;
  }
}
