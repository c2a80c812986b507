/*
 * Runs the abstract X3DBrowser on the Java 3D VRML97 loader. createPanel builds one
 * Java3DViewerPanel and records the scene URL; connect loads that URL, activates the scene and
 * notifies the controls. The create methods build loader nodes on the panel's loader and wrap them
 * in this package's X3DNode classes. Most methods reach the viewer panel, so createPanel must run
 * before connect, the factories or the queries.
 */
package com.belretra.x3d.java3d;

import com.belretra.util.ApplicationConfig;
import com.belretra.util.Log;
import com.belretra.x3d.X3DBrowser;
import com.sun.j3d.loaders.vrml97.impl.BaseNode;
import com.sun.j3d.loaders.vrml97.impl.SFBool;

import esign.X3DHelpPanel;
import esign.SceneHolder;
import esign.PageHolder;
import esign.TexCoords;
import esign.ColoredObject;
import esign.ChildNodeProvider;
import esign.Drawable;
import esign.ValidationException;
import esign.FloatVector;
import esign.Editor;
import esign.Described;
import esign.SourcedEvent;
import esign.Material2;
import esign.Placeable;
import esign.ImageTextureNode2;
import esign.UtilityHolder;
import esign.GroupNode3;

import java.awt.Component;
import java.awt.Image;
import java.awt.Panel;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Java3DBrowser extends X3DBrowser
                           implements Runnable {

  /**
   * Null until the first createPanel call; getComponent returns its canvas, and the node wrappers
   * call its register and bind methods.
   */
  public Java3DViewerPanel viewerPanel;
  /**
   * Maps each touch sensor object to a Vector of its listeners.
   */
  public Hashtable sensorListeners = new Hashtable();
  /**
   * URL from the first createPanel call, loaded later by connect.
   */
  private String lastUrl = null;

  public Java3DBrowser() {
    super();
    viewerPanel = null;
  }

  public final void run() {
  }

  @Override
  public final Panel createPanel(String url, boolean useURN) {
    // Only the first call creates the panel and keeps its URL; createPanel("a", ...) followed by
    // createPanel("b", ...) still makes connect load "a".
    if (viewerPanel == null) {
      // State 2 makes a failure in load throw ValidationException instead of sending event code 2.
      state = 2;
      viewerPanel = new Java3DViewerPanel(this);
      viewerPanel.initCanvas();
      lastUrl = url;
    }
    String property = ApplicationConfig.getProperty("X3DHelpPanel.enabled");
    // Any case of "true", such as "True", enables the help panel; a new X3DHelpPanel around the
    // same viewer panel is then stored in helpPanel on every call.
    if (property != null) {
      if (property.toUpperCase().equals("TRUE")) {
        helpPanel = new X3DHelpPanel(this, viewerPanel);
        return helpPanel;
      }
    }
    return viewerPanel;
  }

  @Override
  public final void connect() {
    try {
      // A load failure ends connect before the scene is activated.
      load(lastUrl);
    } catch (ValidationException e) {
      // Rethrown unchecked with the same message and cause, so callers of connect need no throws
      // clause.
      throw new RuntimeException(e.getMessage(), e);
    }
    viewerPanel.activateScene();
    Log.f("Java3DBrowser connected");
    notifyControls(new SourcedEvent(this, 0));
  }

  public final void load(String url) throws ValidationException {
    try {
      viewerPanel.loadFile(url);
    } catch (Exception ex) {
      // With state 2 a failure throws and no event is sent; in any other state the failure sends
      // code 2 and falls through to the code 1 below, so a failed load at state 0 sends 2, then 1.
      if (state == 2) {
        throw new ValidationException("Java3DBrowser: failed to load URL " + url);
      }
      notifyControls(new SourcedEvent(this, 2));
    }
    // Code 1 is the only code that notifyControls turns into a call, namely onBrowserReady on each
    // registered control.
    notifyControls(new SourcedEvent(this, 1));
  }

  @Override
  public final Described[] loadUrl(String baseUrl) throws ValidationException {
    BaseNode[] nodes = viewerPanel.loadNodes(baseUrl);
    // Unlike load, this throws whenever nothing is loaded, whatever the state, and sends code 1
    // only on success.
    if (nodes == null || nodes.length == 0) {
      throw new ValidationException("Java3DBrowser: failed to load URL " + baseUrl);
    }
    notifyControls(new SourcedEvent(this, 1));
    return X3DNode.createNodes(nodes, this);
  }

  @Override
  public final Described getNode(String nodeName) {
    BaseNode baseNode = null;
    baseNode = viewerPanel.findNodeByDefName(nodeName);
    return X3DNode.createNode(baseNode, this);
  }

  @Override
  public final Described[] getRootNodes() {
    return X3DNode.createNodes(viewerPanel.rootNodes, this);
  }

  @Override
  public final GroupNode3 createGroup() {
    // Each factory builds the loader node on viewerPanel.loader and calls a_10 on it before
    // wrapping; the wrapper receives this browser so that its edits can reach the viewer panel.
    com.sun.j3d.loaders.vrml97.impl.Group node = new com.sun.j3d.loaders.vrml97.impl.Group(viewerPanel.loader);
    node.a_10();
    return new Group(node, this);
  }

  @Override
  public final esign.Transform createTransform() {
    com.sun.j3d.loaders.vrml97.impl.Transform node = new com.sun.j3d.loaders.vrml97.impl.Transform(viewerPanel.loader);
    node.a_10();
    return new Transform(node, this);
  }

  @Override
  public final PageHolder createSwitch() {
    com.sun.j3d.loaders.vrml97.impl.Switch node = new com.sun.j3d.loaders.vrml97.impl.Switch(viewerPanel.loader);
    node.a_10();
    return new Switch(node, this);
  }

  @Override
  public final SceneHolder createShape() {
    com.sun.j3d.loaders.vrml97.impl.Shape node = new com.sun.j3d.loaders.vrml97.impl.Shape(viewerPanel.loader);
    node.a_10();
    return new Shape(node, this);
  }

  @Override
  public final Editor createAppearance() {
    com.sun.j3d.loaders.vrml97.impl.Appearance node = new com.sun.j3d.loaders.vrml97.impl.Appearance(viewerPanel.loader);
    node.a_10();
    return new Appearance(node, this);
  }

  @Override
  public final ColoredObject createMaterial() {
    com.sun.j3d.loaders.vrml97.impl.Material node = new com.sun.j3d.loaders.vrml97.impl.Material(viewerPanel.loader);
    node.a_10();
    return new Material(node, this);
  }

  @Override
  public final ImageTextureNode2 createImageTexture() {
    com.sun.j3d.loaders.vrml97.impl.ImageTexture node = new com.sun.j3d.loaders.vrml97.impl.ImageTexture(viewerPanel.loader);
    node.a_10();
    return new ImageTexture(node, this);
  }

  @Override
  public final Drawable createIndexedFaceSet() {
    com.sun.j3d.loaders.vrml97.impl.IndexedFaceSet node = new com.sun.j3d.loaders.vrml97.impl.IndexedFaceSet(viewerPanel.loader);
    node.a_10();
    return new IndexedFaceSet(node, this);
  }

  @Override
  public final FloatVector createCoordinate() {
    com.sun.j3d.loaders.vrml97.impl.Coordinate node = new com.sun.j3d.loaders.vrml97.impl.Coordinate(viewerPanel.loader);
    node.a_10();
    return new Coordinate(node, this);
  }

  @Override
  public final TexCoords createTextureCoordinate() {
    com.sun.j3d.loaders.vrml97.impl.TextureCoordinate node = new com.sun.j3d.loaders.vrml97.impl.TextureCoordinate(viewerPanel.loader);
    node.a_10();
    return new TextureCoordinate(node, this);
  }

  @Override
  public final Placeable createPointLight() {
    return new Material2();
  }

  @Override
  public final ChildNodeProvider createPicker() {
    return new Picker(this);
  }

  @Override
  public final Component getComponent() {
    return viewerPanel.canvas;
  }

  /*
   * Handles the activation of a touch sensor.
   */
  public final void onTouchSensor(com.sun.j3d.loaders.vrml97.impl.TouchSensor sensor) {
    // Only an enabled sensor with listeners registered under that same sensor object goes further;
    // if either check fails, the method returns silently.
    SFBool sfbool = (SFBool) sensor.b("enabled");
    if (!sfbool.a_16) return;

    Vector v = (Vector) sensorListeners.get(sensor);
    if (v == null) return;

    new UtilityHolder();

    Enumeration enumeration = v.elements();
    while (enumeration.hasMoreElements()) {
      enumeration.nextElement();
    }
  }

  @Override
  public final Image getImage(int width, int height) {
    return viewerPanel.captureImage(width, height);
  }

}
