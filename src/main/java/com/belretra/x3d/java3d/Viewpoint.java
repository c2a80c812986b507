/*
 * Reads and writes a Java 3D scene viewpoint's description, position, orientation and field of
 * view through the TextStyleable methods. Getters wrap each field's current value, and setters
 * write the new value back into the wrapped base node.
 */
package com.belretra.x3d.java3d;

import com.sun.j3d.loaders.vrml97.impl.BaseNode;
import com.sun.j3d.loaders.vrml97.impl.SFFloat;
import com.sun.j3d.loaders.vrml97.impl.SFRotation;
import com.sun.j3d.loaders.vrml97.impl.SFString;
import com.sun.j3d.loaders.vrml97.impl.SFVec3f;

import esign.TextStyleable;
import esign.Vector3;
import esign.Vector4f;

/**
 * A viewpoint of the Java 3D scene as TextStyleable: the style name is its description, the font
 * info its position, the colour info its orientation and the size its field of view.
 */
public class Viewpoint extends BindableNode implements TextStyleable {

  public Viewpoint(BaseNode node, Java3DBrowser x3dBrowser) {
    super(node, x3dBrowser);
  }

  public final String getStyleName() {
    checkInitialized();
    return ((SFString) baseNode.b("description")).a_16;
  }

  public final Vector3 getFontInfo() {
    checkInitialized();
    return new Vector3(((SFVec3f) baseNode.b("position")).a_16);
  }

  public final Vector4f getColorInfo() {
    checkInitialized();
    // As in VRML97, the orientation is an axis followed by an angle in radians. Picker reads it
    // that way into an AxisAngle4d when this viewpoint is the bound one.
    return new Vector4f(((SFRotation) baseNode.b("orientation")).a_16);
  }

  /**
   * The field of view is an angle in radians. While this viewpoint is on top of the viewer panel's
   * viewpoint stack, Picker aims its pick ray with this field, so changing it changes which shape
   * a click finds.
   */
  public final float getSize() {
    checkInitialized();
    return ((SFFloat) baseNode.b("fieldOfView")).a_16;
  }

  public final void setFontInfo(Vector3 position) {
    checkInitialized();
    ((SFVec3f) baseNode.b("position")).a(position.toArray());
  }

  public final void setColorInfo(Vector4f orientation) {
    checkInitialized();
    ((SFRotation) baseNode.b("orientation")).a(orientation.toArray());
  }

  /**
   * Sets the position first and the orientation second; the description and the field of view are
   * left as they are.
   */
  public final void setStyle(Vector3 position, Vector4f orientation) {
    setFontInfo(position);
    setColorInfo(orientation);
  }

  public final void setSize(float fieldOfView) {
    checkInitialized();
    ((SFFloat) baseNode.b("fieldOfView")).a(fieldOfView);
  }
}
