package com.belretra.x3d.java3d;

import com.sun.j3d.loaders.vrml97.impl.BaseNode;
import com.sun.j3d.loaders.vrml97.impl.MFVec2f;

import esign.TexCoords;

/**
 * The texture points of a face set of the Java 3D scene, two numbers a point.
 */
public class TextureCoordinate extends X3DNode implements TexCoords {

  public TextureCoordinate(BaseNode node, Java3DBrowser x3dBrowser) {
    super(node, x3dBrowser);
  }

  public final void setPoints(float[] points) {
    checkInitialized();
    if (points == null) return;
    ((MFVec2f) baseNode.b("point")).b(points);
  }

  public final float[] getPoints() {
    checkInitialized();
    MFVec2f xpoints = (MFVec2f) baseNode.b("point");
    float[] points = new float[xpoints.a_5() * 2];
    xpoints.a(points);
    return points;
  }
}
