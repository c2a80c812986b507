/*
 * Wraps a loader Coordinate node as a FloatVector, exchanging its point list as a flat float array
 * of x, y, z triples.
 */
package com.belretra.x3d.java3d;

import com.sun.j3d.loaders.vrml97.impl.BaseNode;
import com.sun.j3d.loaders.vrml97.impl.MFVec3f;

import esign.FloatVector;

public class Coordinate extends
    X3DNode
    implements
    FloatVector
{

  public Coordinate(BaseNode node, Java3DBrowser x3dBrowser)
  {
    super(node, x3dBrowser);
  }

  public void setPoints(float[] points)
  {
    checkInitialized();
    if (points == null) return;
    MFVec3f xpoints = (MFVec3f)baseNode.b("point");
    xpoints.b(points);
  }

  public float[] getPoints()
  {
    checkInitialized();
    MFVec3f xpoints = (MFVec3f)baseNode.b("point");
    // Sized at three floats per vector of the MFVec3f; for example, 4 vectors give 12 floats.
    float[] points = new float[xpoints.a_5() * 3];
    xpoints.a(points);
    return points;
  }
}
