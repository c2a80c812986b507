package com.belretra.x3d.java3d;

import com.sun.j3d.loaders.vrml97.impl.BaseNode;
import com.sun.j3d.loaders.vrml97.impl.Coordinate;
import com.sun.j3d.loaders.vrml97.impl.MFInt32;
import com.sun.j3d.loaders.vrml97.impl.MFNode;
import com.sun.j3d.loaders.vrml97.impl.MFVec3f;
import com.sun.j3d.loaders.vrml97.impl.SFInt32;
import com.sun.j3d.loaders.vrml97.impl.SFNode;
import com.sun.j3d.loaders.vrml97.impl.SFRotation;
import com.sun.j3d.loaders.vrml97.impl.SFVec3f;

import esign.ChildNodeProvider;
import esign.Described;
import esign.Vector3;

import java.util.Vector;

import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.AxisAngle4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * Picks the shape of the browser's scene that a line or the ray through a pixel of the view meets
 * first: the path of nodes from the scene's root to it, and the point hit. A transform places what
 * is below it by the transform of its Java 3D transform group.
 */
public class Picker implements ChildNodeProvider {

  private final Java3DBrowser browser;
  private Vector3 lastPick;

  // the closest hit of the current pick
  private double bestT;
  private Vector bestPath;

  public Picker(Java3DBrowser browser) {
    this.browser = browser;
  }

  /** @return the path to the shape the line from start to end meets first, or null */
  public final Described[] findNodes(Vector3 start, Vector3 end) {
    Point3d from = new Point3d(start.xValue, start.yValue, start.zValue);
    return pick(from, new Vector3d(end.xValue - from.x, end.yValue - from.y, end.zValue - from.z), 1);
  }

  /**
   * @return the path to the shape under the pixel, seen from the bound viewpoint of the viewer
   *         panel (or from the start view, 10 before the origin), or null
   */
  public final Described[] findNodes(int x, int y) {
    float[] position = {0, 0, 10}, orientation = {0, 0, 1, 0};
    float fieldOfView = 0.785398f;
    if (!browser.viewerPanel.viewpointStack.empty()) {
      BaseNode viewpoint = (BaseNode) browser.viewerPanel.viewpointStack.peek();
      position = ((SFVec3f) viewpoint.b("position")).a_16;
      orientation = ((SFRotation) viewpoint.b("orientation")).a_16;
      fieldOfView = ((com.sun.j3d.loaders.vrml97.impl.SFFloat) viewpoint.b("fieldOfView")).a_16;
    }
    double w = Math.max(browser.viewerPanel.getWidth(), 1), h = Math.max(browser.viewerPanel.getHeight(), 1);
    double s = Math.min(w, h) / 2;
    Vector3d direction = new Vector3d((x - w / 2) / s, (h / 2 - y) / s, -1 / Math.tan(fieldOfView / 2));
    Transform3D turn = new Transform3D();
    turn.setRotation(new AxisAngle4d(orientation[0], orientation[1], orientation[2], orientation[3]));
    turn.transform(direction);
    return pick(new Point3d(position[0], position[1], position[2]), direction, Double.MAX_VALUE);
  }

  /** @return the point hit by the last pick; the origin after a miss */
  public final Vector3 getSize() {
    return lastPick;
  }

  private Described[] pick(Point3d origin, Vector3d direction, double tMax) {
    bestT = tMax;
    bestPath = null;
    BaseNode[] roots = browser.viewerPanel.rootNodes;
    for (int i = 0; roots != null && i < roots.length; i++) {
      walk(roots[i], new Transform3D(), new Vector(), origin, direction);
    }
    lastPick = new Vector3();
    if (bestPath == null) return null;
    lastPick = new Vector3((float) (origin.x + bestT * direction.x), (float) (origin.y + bestT * direction.y),
        (float) (origin.z + bestT * direction.z));
    BaseNode[] path = new BaseNode[bestPath.size()];
    bestPath.copyInto(path);
    return X3DNode.createNodes(path, browser);
  }

  private void walk(BaseNode node, Transform3D placed, Vector path, Point3d origin, Vector3d direction) {
    if (node == null) return;
    path.addElement(node);
    String type = node.a_3();
    if (type.equals("Transform")) {
      Transform3D own = new Transform3D();
      ((TransformGroup) node.a_7()).getTransform(own);
      placed = new Transform3D(placed);
      placed.mul(own);
    }
    BaseNode[] children = null;
    if (type.equals("Group") || type.equals("Transform")) {
      children = ((MFNode) node.b("children")).a_16;
    } else if (type.equals("Switch")) {
      BaseNode[] choice = ((MFNode) node.b("choice")).a_16;
      int which = ((SFInt32) node.b("whichChoice")).a_16;
      if (choice != null && which >= 0 && which < choice.length) children = new BaseNode[] {choice[which]};
    } else if (type.equals("Shape")) {
      BaseNode geometry = ((SFNode) node.b("geometry")).b;
      if (geometry != null && geometry.a_3().equals("IndexedFaceSet")) hitFaces(geometry, placed, path, origin, direction);
    }
    for (int i = 0; children != null && i < children.length; i++) {
      walk(children[i], placed, path, origin, direction);
    }
    path.removeElementAt(path.size() - 1);
  }

  // Tests the faces (fans of triangles) of a face set against the ray.
  private void hitFaces(BaseNode faces, Transform3D placed, Vector path, Point3d origin, Vector3d direction) {
    BaseNode coord = ((SFNode) faces.b("coord")).b;
    if (!(coord instanceof Coordinate)) return;
    MFVec3f points = (MFVec3f) coord.b("point");
    float[] p = new float[3 * points.a_5()];
    points.a(p);
    MFInt32 coordIndex = (MFInt32) faces.b("coordIndex");
    int[] index = new int[coordIndex.b];
    coordIndex.a(index);
    for (int i = 0, first = 0; i < index.length; i++) {
      if (index[i] < 0 || 3 * index[i] + 2 >= p.length) {
        first = i + 1;
      } else if (i >= first + 2) {
        double t = hitTriangle(point(p, index[first], placed), point(p, index[i - 1], placed), point(p, index[i], placed),
            origin, direction);
        if (t >= 0 && t <= bestT) {
          bestT = t;
          bestPath = (Vector) path.clone();
        }
      }
    }
  }

  private static Point3d point(float[] p, int k, Transform3D placed) {
    Point3d point = new Point3d(p[3 * k], p[3 * k + 1], p[3 * k + 2]);
    placed.transform(point);
    return point;
  }

  // Where the ray meets the triangle, as a multiple of the direction, or -1.
  private static double hitTriangle(Point3d a, Point3d b, Point3d c, Point3d origin, Vector3d direction) {
    Vector3d e1 = new Vector3d(), e2 = new Vector3d(), s = new Vector3d(), q = new Vector3d(), r = new Vector3d();
    e1.sub(b, a);
    e2.sub(c, a);
    q.cross(direction, e2);
    double det = e1.dot(q);
    if (Math.abs(det) < 1e-12) return -1;
    s.sub(origin, a);
    double u = s.dot(q) / det;
    if (u < 0 || u > 1) return -1;
    r.cross(s, e1);
    double v = direction.dot(r) / det;
    if (v < 0 || u + v > 1) return -1;
    return e2.dot(r) / det;
  }
}
