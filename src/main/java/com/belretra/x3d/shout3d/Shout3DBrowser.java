/*
 * Implements the X3DBrowser API on top of a Shout3D applet held in applet2. createPanel builds the
 * applet host and returns its panel; connect must then be called once that panel is showing, to
 * start the applet, register this object for resource and render callbacks, apply rendering
 * options from ApplicationConfig and install mouse listeners that drive the otherwise paused
 * render loop. loadUrl loads a URL into a fresh root Transform, and the asynchronous onLoadDone
 * callback uses loadState to report the outcome to controls only once per load. getNode and the
 * create methods hand out Shout3D nodes wrapped in esign types, while the static renderLock and
 * rendering flag publish whether a frame is being drawn.
 */
package com.belretra.x3d.shout3d;

import com.belretra.util.ApplicationConfig;
import com.belretra.util.Log;
import com.belretra.util.Timer;
import com.belretra.util.TimerEvent;
import com.belretra.util.TimerListener;
import com.belretra.x3d.X3DBrowser;

import esign.AppletHost;
import esign.Described;
import esign.Drawable;
import esign.Editor;
import esign.FaceSetBase;
import esign.FaceSetNode;
import esign.FloatVector;
import esign.GroupNode;
import esign.GroupNode3;
import esign.ImageTextureNode;
import esign.ImageTextureNode2;
import esign.LegacyMouseForwarder;
import esign.Material2;
import esign.OffscreenPanel;
import esign.PageHolder;
import esign.Placeable;
import esign.PickSelector;
import esign.PointCoordinateNode;
import esign.SceneHolder;
import esign.ShoutAppletHost;
import esign.SourcedEvent;
import esign.SwitchNode;
import esign.TexCoords;
import esign.TexCoordsImpl;
import esign.TransformNode;
import esign.ValidationException;
import esign.X3DHelpPanel;
import esign.ChildNodeProvider;
import esign.ColoredObject;
import esign.AppearanceWrapper;
import esign.Shape3DWrapper;
import esign.Shout3DMaterialWrapper;

import java.awt.Component;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import shout3d.core.Appearance;
import shout3d.core.Coordinate;
import shout3d.core.DeviceInput;
import shout3d.core.DeviceObserver;
import shout3d.core.Field;
import shout3d.core.FieldObserver;
import shout3d.core.Group;
import shout3d.core.ImageTexture;
import shout3d.core.IndexedFaceSet;
import shout3d.core.IndexedLineSet;
import shout3d.core.Material;
import shout3d.core.Node;
import shout3d.core.Picker;
import shout3d.core.RenderObserver;
import shout3d.core.Renderer;
import shout3d.core.ResourceObserver;
import shout3d.core.Shape;
import shout3d.core.Shout3DException;
import shout3d.core.Switch;
import shout3d.core.TextureCoordinate;
import shout3d.core.Transform;

//===========================================================================
public class Shout3DBrowser extends X3DBrowser implements Runnable, ResourceObserver,
                                                  DeviceObserver, FieldObserver,
                                                  TimerListener, RenderObserver {

  //-------------------------------------------------------------------------------------
  // Instance Variables
  //-------------------------------------------------------------------------------------
  public ShoutAppletHost applet2;
  /**
   * Static, so one lock and one flag are shared by every instance; onPreRender and onPostRender
   * change rendering only while holding this lock and wake every thread waiting on it.
   */
  public static Object renderLock=new Object();
  public static boolean rendering=false;

  private Transform rootTransform=new Transform();
  public String appletName;
  // 1 while a URL is loading, 0 once onLoadDone was handled
  public int loadState= 2;
  /**
   * Overwritten by each constructor call, so it refers to the most recently created browser.
   */
  public static Shout3DBrowser instance=null;
  private Timer renderTimer;
  /**
   * Number of frames the timer has rendered since the last startRenderTimer; it is compared with
   * 20 in timeIntervalExpired.
   */
  private int renderOnceCount=0;

  //-------------------------------------------------------------------------------------
  public Shout3DBrowser() {
    super();

    instance=this;

    renderTimer=new Timer("renderOnceTimer", null, 200);
    // Registers this object so that each expiry of the timer calls timeIntervalExpired.
    renderTimer.addListener(this);
  }

  //-------------------------------------------------------------------------------------
  public final void run() {

    // Polls the applet context once per second until it returns an applet registered under
    // appletName; an InterruptedException is swallowed, so interruption does not end the wait.
    while (  applet2==null  )  {
      try {
        Log.log(2048L,"X3DBrowser: connecting ...");
        Thread.currentThread().sleep(1000);
        applet2 = (ShoutAppletHost) applet.getAppletContext().getApplet(appletName);
      } catch (InterruptedException e2) {
      }
    }
    // Blocks until the applet reports itself initialized, so the listeners fetched below come from
    // a started applet.
    applet2.waitForInitialized();
    Log.info("X3DBrowser connected");
    applet2.setLoadResourcesInSeparateThread(false);
    Log.log(2048L,"lRIST: "+applet2.isLoadResourcesInSeparateThread());
    // Registering as resource observer routes load completion to onLoadDone, and the device
    // observer receives MouseInput events through onDeviceInput.
    applet2.getResourceListener().addResourceObserver(this, null);
    applet2.getDeviceListener().addDeviceObserver(this, "MouseInput", null);

    applet2.getScene();

    notifyControls(new SourcedEvent(this) );
  }

  //-------------------------------------------------------------------------------------
  public final void onFieldChange(Field f, Object udata) {
    Log.severe("["+Thread.currentThread()+"]: FIELD_CHANGED "+f);
  }

  //-------------------------------------------------------------------------------------
  public final void onLoadDone(String url, boolean success, Object udata) {
    // A load is reported at most once: after the first callback sets loadState to 0, later
    // callbacks are ignored until connect or loadNodesFromUrl sets it again.
    if (loadState==0)return; //already handled
    int loadResult;
    // Result codes traced: loadState 2 gives 1; loadState 1 gives 2 when the root Transform has no
    // children and 1 when it has at least one.
    if (loadState==2) loadResult=1;
    else {
      Node[] n=this.rootTransform.children.getValue();
      if ( n==null || n.length==0 ) loadResult=2;
      else loadResult=1;
    }
    // Marked done before notifying, so the state is set even when there are no controls to notify.
    loadState=0; //done
    if (controls != null) notifyControls(new SourcedEvent(this, loadResult, udata, url) );
  }

  //-------------------------------------------------------------------------------------
  public final boolean onDeviceInput(DeviceInput devin,Object udata) {
    // Every device event is answered with false and nothing else is done with it.
    return false;
  }

  //-------------------------------------------------------------------------------------
  public final void timeIntervalExpired(TimerEvent e) {
    // Renders one frame per expiry and stops the timer after the twentieth, e.g. a fresh start
    // yields frames 1 to 20 and then no more.
    applet2.renderOnce();
    renderOnceCount++;
    if (renderOnceCount >= 20) {
      renderTimer.stop();
    }
  }

  //-------------------------------------------------------------------------------------
  // render a few frames through the timer unless it is already running
  public final void startRenderTimer() {
    // Only an idle timer is restarted, so calling this during a burst neither resets the count nor
    // lengthens the burst.
    if (!renderTimer.enabled) {
      renderOnceCount=0;
      renderTimer.start();
    }
  }

  //-------------------------------------------------------------------------------------
  public final void onPreRender(Renderer rend,Object udata) {
    synchronized( renderLock ) {
      rendering=true;
      renderLock.notifyAll();
    }
  }

  //-------------------------------------------------------------------------------------
  public final void onPostRender( Renderer rend,Object udata) {
    synchronized( renderLock ) {
      rendering=false;
      renderLock.notifyAll();
    }
  }

  //=== X3DBrowser Interface ===========================================

  //-------------------------------------------------------------------------------------
  @Override
  public final Image getImage(int w, int h) {
    // Requires the applet panel to be an OffscreenPanel; any other panel type fails the cast.
    return ((OffscreenPanel)applet2.getPanel()).captureImage(w,h);
  }

  //-------------------------------------------------------------------------------------
  @Override
  public final Panel createPanel(String pluginClass, boolean withHelp) {
    // While state is 2, loadNodesFromUrl turns a Shout3D load failure into a ValidationException
    // instead of sending a failure event.
    state=2;
    AppletHost appHost=new AppletHost();
    applet2 = new ShoutAppletHost();
    // The applet is registered in the host under the name shout3d, with pluginClass as its src
    // parameter and the headlight switched on.
    appHost.addApplet("shout3d", applet2);
    appHost.setParameter("src", pluginClass);
    appHost.setParameter("headlightOn", "true");

    //try to get the registration code
    String regcode=null;
    // The registration values are optional and passed on trimmed; only the fact that a code exists
    // is logged, never the code itself.
    if ((regcode=ApplicationConfig.getProperty("Shout3D.Regcode"))!=null){
      regcode=regcode.trim();
      appHost.setParameter("regcode", regcode);
    }
    Log.debug("########### Shout3D.Regcode: "+(regcode==null ? "null" : "***"));

    String regname=null;
    if ((regname=ApplicationConfig.getProperty("Shout3D.Regname"))!=null){
      regname=regname.trim();
      appHost.setParameter("regname", regname );
    }
    Log.debug("########### Shout3D.Regname: "+regname);

    String showHelpPanel = ApplicationConfig.getProperty("X3DHelpPanel.enabled");
    // The help panel is used when the property reads TRUE in any letter case; either way applet2
    // stays set, so connect and getComponent work on the same applet.
    if(showHelpPanel!=null && showHelpPanel.toUpperCase().equals("TRUE")){
      helpPanel = new X3DHelpPanel(this,applet2);
      return helpPanel;
    }
    return applet2;
  }

  //-------------------------------------------------------------------------------------
  // connect the component with the browser
  @Override
  public final void connect() {
    // The applet must already be showing or connect throws; a size below 50 in either dimension
    // only logs a warning and connection proceeds.
    if (!applet2.isShowing()) throw new RuntimeException
      ("Shout3DBrowser.startX3DViewer: call show() before start()!!");
    if (applet2.getSize().width < 50 || applet2.getSize().height < 50) {
      Log.warning("Shout3DBrowser.startX3DViewer: call setSize(x,y) with x,y>=50 before start()!!");
    }
    loadState=2;
    // Each call shrinks the applet by one pixel in both dimensions before init, e.g. 400 by 300
    // becomes 399 by 299.
    applet2.setSize(applet2.getSize().width - 1,applet2.getSize().height - 1);
    applet2.init();
    applet2.start();
    // Registered before waiting for initialization, so load callbacks reach onLoadDone.
    applet2.getResourceListener().addResourceObserver(this, null);
    applet2.waitForInitialized();

    Log.log(2048L,"DOING SOME HEAVY AWT HACKING To ALLOW US TO USE JMENUs!! :-)");
    new LegacyMouseForwarder(applet2.getPanel());

    // Registering as render observer makes onPreRender and onPostRender maintain the shared
    // rendering flag around each frame.
    applet2.getRenderer().addRenderObserver(this, null);
    Log.info("Shout3DBrowser connected");

    //try to get the antialiasing configuration
    String aa = null;

    if ((aa=ApplicationConfig.getProperty("Shout3D.AntiAliased"))!=null){
      Log.debug("Shout3D.AntiAliased: "+aa);
      // new Boolean parses the text as true only when it equals "true" ignoring case, so a value
      // such as "yes" turns antialiasing off.
      applet2.setAntiAliased(new Boolean(aa));

    }

    String bf = null;
    if ((bf=ApplicationConfig.getProperty("Shout3D.BilinearFiltering"))!=null){
      applet2.setBilinearFiltering(new Boolean(bf));
    }

    String pd = null;
    String pdstyle = null;
    pd=ApplicationConfig.getProperty("Shout3D.PixelDoubling");
    pdstyle=ApplicationConfig.getProperty("Shout3D.PixelDoublingSmoothStyle");

    // Pixel doubling is enabled only when the property parses as true; the smooth style then comes
    // from the second property and defaults to false when it is absent.
    if(pd!=null && (new Boolean(pd)).booleanValue()) {
      if(pdstyle!=null) applet2.setPixelDoubling(true, new Boolean(pdstyle));
      else applet2.setPixelDoubling(true, false);
    }

    // Resume the render loop while a mouse button is held down and
    // render a single frame on every mouse move.
    MouseListener mouseListener= new MouseListener() {
        public final void mousePressed(MouseEvent e) {
          applet2.setRenderLoopPaused(false);
        }
        public final void mouseReleased(MouseEvent e) {
          applet2.setRenderLoopPaused(true);
        }
        public final void mouseClicked(MouseEvent e){ }
        public final void mouseEntered(MouseEvent e) { }
        public final void mouseExited(MouseEvent e) { }
      };

    MouseMotionListener mouseMotionListener=new MouseMotionListener() {
        public final void mouseDragged(MouseEvent e) { }
        public final void mouseMoved(MouseEvent e){
          applet2.renderOnce ();
        }
      };

    Component comp;
    // getComponent returns the applet panel, so the listeners go on the panel itself rather than
    // on any help panel wrapping it.
    comp = getComponent();

    comp.addMouseListener (mouseListener);
    comp.addMouseMotionListener(mouseMotionListener);

    applet2.setPanelAutoFillsApplet(true);
    // The render loop starts paused; frames are then drawn only while a mouse button is held, on
    // each mouse move, or through startRenderTimer.
    applet2.setRenderLoopPaused(true);

    // Event code 0 tells the controls that connection has finished.
    notifyControls( new SourcedEvent(this, 0) );
  }

  //-------------------------------------------------------------------------------------
  @Override
  public final Described[] loadUrl(String url) throws ValidationException {
    // loadNodesFromUrl throws when the URL delivered no children, so wrapping only happens for a
    // non-empty array; the root Transform is cleared once its children have been wrapped.
    Described[] nodes = FaceSetBase.createNodes( loadNodesFromUrl(url) );
    rootTransform = null;
    return nodes;
  }


  //-------------------------------------------------------------------------------------
  private Node[] loadNodesFromUrl(String url) throws ValidationException {
    try {
      // A new root each call keeps children of an earlier load out of this result, and loadState 1
      // makes onLoadDone inspect those children.
      rootTransform = new Transform();
      loadState=1; //loading!
      String[] urls=new String[1];
      urls[0]=url;
      applet2.setLoadResourcesInSeparateThread(false);
      applet2.loadURL(urls, rootTransform );

    } catch (Shout3DException e) {
      e.printStackTrace();
      // While state is 2 the failure becomes an exception; otherwise controls get event code 3 and
      // execution falls through to the children check below.
      if (state==2)
        throw new ValidationException("Shout3DBrowser: failed to load URL "+url);
      if (controls != null) {
        notifyControls(new SourcedEvent(this, 3, null, url) );
      }
    }//successfully loaded is notified by a callback.


    // check that the scene actually delivered nodes
    Node[] children;
    // An empty child list always ends in a ValidationException, so a returned array holds at least
    // one node.
    if ( (children=rootTransform.children.getValue()).length==0 ) {
      throw new ValidationException("Shout3DBrowser: no nodes, failed to load URL "+url);
    }
    applet2.clearResourceCaches();
    return children;
  }



  //-------------------------------------------------------------------------------------
  @Override
  public final Described getNode( String name ) {
    Node n=null;

    // fall back to searching the scene tree if the applet lookup fails or finds nothing
    try {
      // The applet's lookup is tried first; if it throws or returns null, the scene tree is
      // searched depth-first by DEF name instead.
      n = applet2.getNodeByName(name);
    } catch (Shout3DException e) {
      n = findNodeInScene(name);
    }

    if (n==null) {
      n = findNodeInScene(name);
    }

    return FaceSetBase.createNode( n );
  }

  // **************************************************************************
  // **************************************************************************
  // ***                        Private Internal Methods                     ***
  // **************************************************************************
  // **************************************************************************

  private Node findNodeInScene(String defName) {
    Node[] rootNodes = null;
    Group scene;

    // Without a scene there are no root nodes and the search returns null.
    if ( (scene=applet2.getScene())!=null ) {
      rootNodes = scene.children.getValue();
    }

    if ( rootNodes!= null ) {
      Node n;
      // Roots are searched in order and the first depth-first match wins, so a name defined twice
      // resolves to its first occurrence.
      for( int i=0; i<rootNodes.length; i++) {
        if ( (n=findNodeByDefName(rootNodes[i], defName))!=null )
          return n;
      }
    }

    return null;
  }


  //recurse through the sceneTree to inspect every Node in the tree
  private Node findNodeByDefName(Node root, String defName) {
    if ( root==null ) return null;
    if ( defName==null ) return null;

    // A node without a DEF name never matches, because defName.equals(null) is false.
    String usedDefName = root.getDEFName();
    String typeName = root.getTypeName();

    if ( defName.equals(usedDefName)) {
      return root;
    } else if ( typeName.equals("Transform") || typeName.equals("Group") ) {
      Node[] children;
      if ((children = ((Group)root).children.getValue())!=null) {
        Node n;
        for( int i=0; i<children.length; i++) {
          if ( (n=findNodeByDefName(children[i], defName))!=null )
            return n;
        }

      }
    } else if ( typeName.equals("Switch") ) {
      Node[] children;
      // For a Switch, every entry of choice is searched, whichever one is currently selected.
      if ((children = ((Switch)root).choice.getValue())!=null) {
        Node n;
        for( int i=0; i<children.length; i++) {
          if ( (n=findNodeByDefName(children[i], defName))!=null )
            return n;
        }
      }
    }

    // Shape, Appearance and geometry fields are only compared one level deep: a Shape's geometry
    // and appearance nodes are matched by name but not descended into.
    if ( root.isOfType("Shape")){
      Node geo = ((Shape)root).geometry.getValue();
      if ( geo != null
           && geo.getDEFName() != null
           && geo.getDEFName().equals(defName) ) {
        return geo;
      }

      Node[] apps = ((Shape)root).appearance.getValue();
      if ( apps != null ) {
        for ( int i=0; i<apps.length; i++){
          // Calling equals on defName tolerates appearance entries whose DEF name is null.
          if ( defName.equals( apps[i].getDEFName() ) ) {
            return apps[i];
          }
        }
      }
    }

    if ( root.isOfType("Appearance")){
      Node mat=((Appearance)root).material.getValue();
      if ( mat != null
           && mat.getDEFName() != null
           && mat.getDEFName().equals(defName) ) {
        return mat;
      }

      Node tc = ((Appearance)root).texture.getValue();
      if ( tc != null
           && tc.getDEFName() != null
           && tc.getDEFName().equals(defName) ) {
        return tc;
      }
    }

    if ( root.isOfType("IndexedLineSet")){
      Node coord=((IndexedLineSet)root).coord.getValue();
      if ( coord != null
           && coord.getDEFName() != null
           && coord.getDEFName().equals(defName) ) {
        return coord;
      }
    }

    if ( root.isOfType("IndexedFaceSet")){
      Node coord=((IndexedFaceSet)root).coord.getValue();
      if ( coord != null
           && coord.getDEFName() != null
           && coord.getDEFName().equals(defName) ) {
        return coord;
      }

      Node tc = ((IndexedFaceSet)root).texCoord.getValue();
      if ( tc != null
           && tc.getDEFName() != null
           && tc.getDEFName().equals(defName) ) {
        return tc;
      }
    }
    return null;
  }

  //-------------------------------------------------------------------------------------
  @Override
  public final Described[] getRootNodes() {
    Group scene;

    // Returns null when the applet has no scene; otherwise the top-level children are wrapped.
    if ( (scene=applet2.getScene())!=null )
      return FaceSetBase.createNodes( scene.children.getValue() );

    return null;
  }

  //-------------------------------------------------------------------------------------
  @Override
  public final GroupNode3 createGroup() {
    Group group;
    // Most create methods follow this pattern: build a fresh Shout3D node, clear the applet's
    // resource caches, then return the node wrapped in its esign type.
    group=new Group();
    applet2.clearResourceCaches();
    return new GroupNode(group);
  }

  //-------------------------------------------------------------------------------------
  @Override
  public final ImageTextureNode2 createImageTexture() {
    ImageTexture tex;
    tex=new ImageTexture();
    applet2.clearResourceCaches();
    return new ImageTextureNode(tex);

  }

  //-------------------------------------------------------------------------------------
  @Override
  public final esign.Transform createTransform() {
    Transform trans;
    trans=new Transform();
    applet2.clearResourceCaches();
    return new TransformNode(trans);
  }

  //-------------------------------------------------------------------------------------
  @Override
  public final PageHolder createSwitch() {
    Switch sw;
    sw=new Switch();
    applet2.clearResourceCaches();
    return new SwitchNode(sw);
  }

  //-------------------------------------------------------------------------------------
  @Override
  public final SceneHolder createShape() {
    Shape shape;
    shape=new Shape();
    applet2.clearResourceCaches();
    return new Shape3DWrapper(shape);
  }

  //-------------------------------------------------------------------------------------
  @Override
  public final Editor createAppearance() {
    Appearance app;
    app=new Appearance();
    applet2.clearResourceCaches();
    return new AppearanceWrapper(app);
  }

  //-------------------------------------------------------------------------------------
  @Override
  public final ColoredObject createMaterial() {
    Material mat;
    mat=new Material();
    applet2.clearResourceCaches();
    return new Shout3DMaterialWrapper( mat);
  }

  //-------------------------------------------------------------------------------------
  @Override
  public final Placeable createPointLight() {
    // Unlike the other create methods, this builds no Shout3D node and leaves the resource caches
    // alone.
    return new Material2();
  }

  //-------------------------------------------------------------------------------------
  @Override
  public final Drawable createIndexedFaceSet() {
    IndexedFaceSet ifs = new IndexedFaceSet();
    applet2.clearResourceCaches();
    return new FaceSetNode( ifs );
  }

  //-------------------------------------------------------------------------------------
  @Override
  public final FloatVector createCoordinate() {
    Coordinate coord= new Coordinate();
    applet2.clearResourceCaches();
    return new PointCoordinateNode( coord );
  }

  //-------------------------------------------------------------------------------------
  @Override
  public final TexCoords createTextureCoordinate() {
    TextureCoordinate texCoord;
    texCoord=new TextureCoordinate();
    applet2.clearResourceCaches();
    return new TexCoordsImpl( texCoord );
  }

  //-------------------------------------------------------------------------------------
  @Override
  public final ChildNodeProvider createPicker() {
    // The picker is obtained from the applet instead of being constructed directly.
    Picker newPicker = applet2.getNewPicker();
    applet2.clearResourceCaches();
    return new PickSelector( newPicker );
  }

  //-------------------------------------------------------------------------------------
  @Override
  public final Component getComponent() {
    // Always the applet panel, even when createPanel returned a help panel that wraps it.
    return applet2.getPanel();
  }

}
