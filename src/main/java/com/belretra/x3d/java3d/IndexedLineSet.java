/*
 * Wraps a loader line or face set as a ShapeHolder, exchanging its coord node and its coordIndex
 * list; IndexedFaceSet builds on it.
 */
package com.belretra.x3d.java3d;

import com.sun.j3d.loaders.vrml97.impl.BaseNode;
import com.sun.j3d.loaders.vrml97.impl.MFInt32;
import com.sun.j3d.loaders.vrml97.impl.SFNode;

import esign.CoordinateNode;
import esign.FloatVector;
import esign.ShapeHolder;

public class IndexedLineSet extends X3DNode implements ShapeHolder {

  public IndexedLineSet(BaseNode b, Java3DBrowser x3dBrowser) {
    super(b, x3dBrowser);
  }

  public final FloatVector getShape() {
    checkInitialized();
    SFNode sfnode = (SFNode) baseNode.b("coord");
    return (Coordinate) createNode(sfnode.b, browser);
  }


  public final int[] getIndices() {
    checkInitialized();
    MFInt32 vrml_index = (MFInt32) baseNode.b("coordIndex");
    // Unlike getDashPattern in IndexedFaceSet, a zero count yields an empty array, never null.
    int[] index = new int[vrml_index.b];
    if (index.length > 0) vrml_index.a(index);
    return index;
  }


  public final void setShape(CoordinateNode node) {
    checkInitialized();
    if (node == null) return;
    SFNode sfnode = (SFNode) baseNode.b("coord");
    // The node must be an X3DNode subclass, since its baseNode is taken by cast; setShape accepts
    // a CoordinateNode, while getShape casts to Coordinate.
    sfnode.a(((X3DNode) node).baseNode);
  }


  public final void setIndices(int[] index) {
    checkInitialized();
    if (index == null) return;
    MFInt32 vrml_index = (MFInt32) baseNode.b("coordIndex");
    vrml_index.b(index);
  }

}
