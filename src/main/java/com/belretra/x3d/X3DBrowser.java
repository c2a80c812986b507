package com.belretra.x3d;

import com.belretra.generic_client.X3DControl;
import com.belretra.util.ApplicationConfig;

import esign.AbstractTool;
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
import esign.Placeable;
import esign.ImageTextureNode2;
import esign.GroupNode3;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Image;
import java.awt.Panel;
import java.util.Vector;

/**
 * Base for scene browsers. Keeps the registered controls and declares node factory methods that
 * each rendering back end implements.
 */
public abstract class X3DBrowser {
  /**
   * Java3DBrowser sets 2 when it first creates its panel; load failures then throw instead of
   * notifying controls.
   */
  public int state = 0;
  public Applet applet = null;
  public Vector controls = new Vector();

  public AbstractTool camera = null;

  /**
   * <p> Help panel wrapping the viewer, if enabled. <p>
   * 
   */
  public Panel helpPanel = null;


  /**
   * <p> Whether visual rotations, zooms and translations of 
   * the camera are to be animated.</p>
   * 
   */
  public boolean animateViews = true;
  

  public X3DBrowser() {
    new Vector();
    // Read from the configuration whether views are animated
    String property = null;
    // Only a case-insensitive "false" disables animation; a missing or any other value keeps the
    // default of true.
    property = ApplicationConfig.getProperty("X3DBrowser.animateViews");
    if (property != null) {
      if (property.toUpperCase().equals("FALSE"))
        animateViews = false;
    }
  }

  /**
   * <p> Creates the viewer's display panel. </p>
   * 
   * @param baseUrl location of the scene to load
   * @param useURN whether or not the system uses locally registered URNs
   * @return the viewer's GUI display
   * 
   */
  public abstract Panel createPanel(String baseUrl, boolean useURN);

  /**
   * <p> Creates the viewer's display panel. </p>
   * 
   * @param baseUrl location of the scene to load
   * @return the viewer's GUI display
   * 
   */
  public final Panel getPanel(String baseUrl) {
    // Always passes false for useURN.
    return createPanel(baseUrl, false);
  }
  
  /**
   * @return java.awt.Component the embeddable render window
   * 
   */
  public abstract Component getComponent();
  
  /**
   * <p> Registers a control to be notified of browser events. </p>
   * 
   * @param a X3DControl
   * 
   */
  public final void addControl(X3DControl a) {
    // Duplicates are not checked, so a control added twice is notified twice.
    controls.addElement(a);
  }

  /**
   * <p> Starts the browser. </p>
   * 
   */
  public abstract void connect();
  
  public abstract Described[] loadUrl(String baseUrl) throws ValidationException;
  
  
  public abstract Described getNode(String nodeName);

  public abstract Described[] getRootNodes();
  
  /**
   * <p> Notifies the registered controls of a browser event. </p>
   * 
   * @param e the event
   * 
   */
  public final void notifyControls(SourcedEvent e) {
    // Iterates over a copy, so a control added during notification is not called in this round and
    // the loop bounds stay fixed.
    Vector v = (Vector) controls.clone();
    X3DControl listener = null;

    for (int i = 0; i < v.size(); i++) {
      listener = (X3DControl) v.elementAt(i);
      // Only event code 1 reaches the controls, as onBrowserReady; all other codes are dropped.
      switch (e.code) {
        case 1:
          listener.onBrowserReady(e);
          break;
        default:
          break;
      }
    }
  }

  public abstract ChildNodeProvider createPicker();

  public abstract GroupNode3 createGroup();
    
  public abstract esign.Transform createTransform();

  public abstract PageHolder createSwitch();

  public abstract SceneHolder createShape();

  public abstract Editor createAppearance();

  public abstract ColoredObject createMaterial();

  public abstract ImageTextureNode2 createImageTexture();

  public abstract Drawable createIndexedFaceSet();

  public abstract FloatVector createCoordinate();

  public abstract TexCoords createTextureCoordinate();

  public abstract Placeable createPointLight();
  
  public abstract Image getImage(int width, int height);
  
}
