/*
 * Reads and writes the translation, rotation, scale, scale orientation and centre fields of a Java
 * 3D scene transform node as Vector3 and Vector4f values. Each getter wraps the field's current
 * numbers in a new vector. Each setter writes the vector's toArray result back into the field of
 * the wrapped base node.
 */
package com.belretra.x3d.java3d;

import com.sun.j3d.loaders.vrml97.impl.BaseNode;
import com.sun.j3d.loaders.vrml97.impl.SFRotation;
import com.sun.j3d.loaders.vrml97.impl.SFVec3f;

import esign.Vector3;
import esign.Vector4f;

/**
 * A transform of the Java 3D scene: a group that places its children.
 */
public class Transform extends Group implements esign.Transform {

  public Transform(BaseNode node, Java3DBrowser x3dBrowser) {
    super(node, x3dBrowser);
  }

  public final Vector3 getTranslation() {
    checkInitialized();
    return new Vector3(((SFVec3f) baseNode.b("translation")).a_16);
  }

  /**
   * As in VRML97, the four numbers are a rotation axis (x, y, z) followed by an angle in radians.
   */
  public final Vector4f getRotation() {
    checkInitialized();
    return new Vector4f(((SFRotation) baseNode.b("rotation")).a_16);
  }

  public final Vector3 getScale() {
    checkInitialized();
    return new Vector3(((SFVec3f) baseNode.b("scale")).a_16);
  }

  public final Vector4f getScaleOrientation() {
    checkInitialized();
    return new Vector4f(((SFRotation) baseNode.b("scaleOrientation")).a_16);
  }

  public final Vector3 getCenter() {
    checkInitialized();
    return new Vector3(((SFVec3f) baseNode.b("center")).a_16);
  }

  public final void setTranslation(Vector3 translation) {
    checkInitialized();
    ((SFVec3f) baseNode.b("translation")).a(translation.toArray());
  }

  public final void setRotation(Vector4f rotation) {
    checkInitialized();
    ((SFRotation) baseNode.b("rotation")).a(rotation.toArray());
  }

  public final void setScale(Vector3 scale) {
    checkInitialized();
    ((SFVec3f) baseNode.b("scale")).a(scale.toArray());
  }
}
