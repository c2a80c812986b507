/*
 * Exposes a loader Background node as a bindable ColoredItem. It reads and writes the first
 * skyColor entry as a java.awt.Color, and reads the first backUrl string, which is null when the
 * list is empty.
 */
package com.belretra.x3d.java3d;

import com.sun.j3d.loaders.vrml97.impl.BaseNode;
import com.sun.j3d.loaders.vrml97.impl.MFColor;
import com.sun.j3d.loaders.vrml97.impl.MFString;

import esign.ColoredItem;

import java.awt.Color;

public class Background extends BindableNode implements ColoredItem {
  
  public Background(BaseNode b, Java3DBrowser x3dBrowser) {
    super(b, x3dBrowser);
  }

  public final Color getColor() {
    float[] color = new float[3];
    checkInitialized();
    MFColor sfcolor = (MFColor) baseNode.b("skyColor");
    // With an empty skyColor the array stays all zeros, so the result is black.
    if (sfcolor.a_4() > 0) sfcolor.a(0, color);
    return new Color(color[0], color[1], color[2]);
  }


  public final String getBackUrl() {
    String name = null;
    checkInitialized();
    MFString mfstring = (MFString) baseNode.b("backUrl");
    if (mfstring.a_4() > 0) name = mfstring.a(0);
    return name;
  }


  private float[] toFloatArray(Color c) {
    float[] f = new float[3];
    // Converts 0 to 255 channels to 0 to 1 floats; for example, red 255 gives 1.0 and 128 gives
    // about 0.502.
    f[0] = (float)(c.getRed() / 255.0);
    f[1] = (float) (c.getGreen() / 255.0);
    f[2] = (float) (c.getBlue() / 255.0);
    return f;
  }
  
  public final void setColor(Color color) {
    checkInitialized();
    if (color == null) return;
    MFColor x3dcolor = (MFColor) baseNode.b("skyColor");
    x3dcolor.a(toFloatArray(color));
  }

}
