/*
 * Extends the IndexedLineSet wrapper so a loader IndexedFaceSet serves as a Drawable. Each
 * Drawable method is bound to a differently named face-set field, so the field string in each
 * method, not the method name, tells what is read or written.
 */
package com.belretra.x3d.java3d;

import com.sun.j3d.loaders.vrml97.impl.BaseNode;
import com.sun.j3d.loaders.vrml97.impl.MFInt32;
import com.sun.j3d.loaders.vrml97.impl.SFBool;
import com.sun.j3d.loaders.vrml97.impl.SFFloat;
import com.sun.j3d.loaders.vrml97.impl.SFNode;

import esign.TexCoords;
import esign.Drawable;

public class IndexedFaceSet extends IndexedLineSet implements Drawable {

  public IndexedFaceSet(BaseNode b, Java3DBrowser x3dBrowser) {
    super(b, x3dBrowser);
  }

  public final TexCoords getFill() {
    checkInitialized();
    SFNode sfnode = (SFNode) baseNode.b("texCoord");
    return (TextureCoordinate) createNode(sfnode.b, browser);
  }

  
  public final float getOpacity() {
    checkInitialized();
    // The opacity reported here is the node's creaseAngle value.
    SFFloat sffloat = (SFFloat) baseNode.b("creaseAngle");
    return sffloat.a_16;
  }


  public final int[] getDashPattern() {
    checkInitialized();
    int[] index = null;
    MFInt32 vrml_index = (MFInt32) baseNode.b("texCoordIndex");
    // Returns null, not an empty array, when the texCoordIndex count is zero; otherwise the array
    // is sized by vrml_index.b.
    if (vrml_index.b > 0) {
      index = new int[vrml_index.b];
      vrml_index.a(index);
    }
    return index;
  }

  
  public final boolean isVisible() {
    checkInitialized();
    // Visibility is the solid flag, and isSelected below reads ccw.
    SFBool sfbool = (SFBool) baseNode.b("solid");
    return sfbool.a_16;
  }


  public final boolean isSelected() {
    checkInitialized();
    SFBool sfbool = (SFBool) baseNode.b("ccw");
    return sfbool.a_16;
  }


  public final void setFill(TexCoords node) {
    checkInitialized();
    // Null arguments are ignored here and in every other setter of this class except setVisible,
    // which takes a boolean.
    if (node == null) return;
    SFNode sfnode = (SFNode) baseNode.b("texCoord");
    sfnode.a(((X3DNode) node).baseNode);
  }


  public final void setStroke(TexCoords node) {
    checkInitialized();
    if (node == null) return;
    SFNode sfnode = (SFNode) baseNode.b("texCoordLight");
    sfnode.a(((X3DNode) node).baseNode);
  }


  public final void setDashPattern(int[] index) {
    checkInitialized();
    if (index == null) return;
    MFInt32 vrml_index = (MFInt32) baseNode.b("texCoordIndex");
    vrml_index.b(index);
  }


  public final void setVisible(boolean flag) {
    checkInitialized();
    SFBool sfbool = (SFBool) baseNode.b("solid");
    sfbool.a(flag);
  }
}
