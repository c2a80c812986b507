/*
 * Wraps a loader-side BaseNode together with the Java3DBrowser that owns it, and exposes it
 * through the esign.Described interface. The static createNode picks a concrete subclass by
 * comparing the string from baseNode.a_3() with a fixed list of sixteen type names. createNodes,
 * createNodesFromVector and toBaseNodes convert whole arrays or vectors in either direction and
 * keep element positions. Equality and hashing rest on the identity of the wrapped BaseNode, so
 * two wrappers around the same BaseNode are equal.
 */
package com.belretra.x3d.java3d;

import com.sun.j3d.loaders.vrml97.impl.BaseNode;

import esign.Described;

import java.util.Vector;

public abstract class X3DNode implements esign.Described  {

  //-------------------------------------------------------------------------------------
  // Instance Variables
  //-------------------------------------------------------------------------------------
  public transient BaseNode baseNode=null; //reference to the Java3D Node
  /**
   * Left null by the no-argument constructor; the two-argument constructor sets it together with
   * baseNode.
   */
  public Java3DBrowser browser=null;


  //-------------------------------------------------------------------------------------
  // Constructors
  //-------------------------------------------------------------------------------------

  //-------------------------------------------------------------------------------------
  public X3DNode() {
  }

  //-------------------------------------------------------------------------------------
  public X3DNode(BaseNode baseNode, Java3DBrowser b) {
    // Neither argument is checked here, and getName and hashCode dereference baseNode without
    // calling checkInitialized first.
    this.baseNode=baseNode;
    this.browser = b;
  }


  //-------------------------------------------------------------------------------------
  // Methods
  //-------------------------------------------------------------------------------------

  //-------------------------------------------------------------------------------------
  final public String getName() {
    // Reads field a_2 directly with no guard, so a wrapper without a baseNode throws a bare
    // NullPointerException here instead of the message from checkInitialized.
    return baseNode.a_2;
  }

  //-------------------------------------------------------------------------------------
  final public String getDescription() {
    // Guards first, so an uninitialized wrapper fails with a message naming the concrete subclass.
    checkInitialized();
    return baseNode.a_3();
  }

  //-------------------------------------------------------------------------------------
  @Override
  final public boolean equals(Object o) {
    if ( !(o instanceof X3DNode) )
      return false;

    X3DNode x=(X3DNode) o;
    // Compares references, not content: wrappers are equal only when they hold the very same
    // BaseNode, which keeps equals consistent with hashCode; two uninitialized wrappers therefore
    // compare equal.
    if ( baseNode==x.baseNode )
      return true;
    return false;
  }

  //-------------------------------------------------------------------------------------
  @Override
  final public int hashCode() {
    return baseNode.hashCode();
  }

  //-------------------------------------------------------------------------------------
  public final void checkInitialized() {
    if ( baseNode==null )
      throw new NullPointerException(getClass().getName()+" node is not initialized!");
  }

  //-------------------------------------------------------------------------------------
  //========= STATIC METHODS =================================================
  //-------------------------------------------------------------------------------------
  public static final Described createNode(BaseNode baseNode, Java3DBrowser b) {
    // A null input yields null rather than an exception, which lets the array and vector
    // converters map null slots straight through.
    if ( baseNode == null )
      return null;

    String type;
    X3DNode x=null;
    // a_3() is called once and its result is kept in type for the remaining comparisons; matching
    // is exact and case-sensitive, so for example "transform" matches no branch, prints a message
    // and returns null.
    if ( (type=baseNode.a_3()).equals("Appearance") )
      x=new Appearance(baseNode, b);
    else if ( type.equals("Background") )
      x=new Background(baseNode, b);
    else if ( type.equals("Coordinate") )
      x=new Coordinate(baseNode, b);
    else if ( type.equals("DirectionalLight") )
      x=new DirectionalLight(baseNode, b);
    else if ( type.equals("Group") )
      x=new Group(baseNode, b);
    else if ( type.equals("ImageTexture") )
      x=new ImageTexture(baseNode, b);
    else if ( type.equals("IndexedFaceSet") )
      x=new IndexedFaceSet(baseNode, b);
    else if ( type.equals("IndexedLineSet") )
      x=new IndexedLineSet(baseNode, b);
    else if ( type.equals("Material") )
      x=new Material(baseNode, b);
    else if ( type.equals("Shape") )
      x=new Shape(baseNode, b);
    else if ( type.equals("Switch") )
      x=new Switch(baseNode, b);
    else if ( type.equals("TextureCoordinate") )
      x=new TextureCoordinate(baseNode, b);
    else if ( type.equals("TouchSensor") )
      x=new TouchSensor(baseNode, b);
    else if ( type.equals("Transform") )
      x=new Transform(baseNode, b);
    else if ( type.equals("Viewpoint") )
      x=new Viewpoint(baseNode, b);
    else if ( type.equals("NavigationInfo") )
      x=new NavigationInfo(baseNode, b);
    else
      System.out.println("No X3DNode for type: "+type);

    return x;
  }

  //-------------------------------------------------------------------------------------
  public static final Described[] createNodes(BaseNode[] baseNodes, Java3DBrowser b) {
    // Both a null and an empty array give null, not an empty array, so callers must check for
    // null.
    if ( baseNodes==null || baseNodes.length==0 )
      return null;

    // The result has the input's length and index i always comes from baseNodes[i]; entries
    // createNode cannot wrap stay null, e.g. three inputs with an unknown type in the middle give
    // [node, null, node].
    Described[] nodes= new Described[ baseNodes.length ];
    for (int i=0; i<baseNodes.length; i++) {
      nodes[i]=createNode( baseNodes[i], b );
    }
    return nodes;
  }

  //-------------------------------------------------------------------------------------
  public static final Described[] createNodesFromVector(Vector baseNodes, Java3DBrowser b) {
    if ( baseNodes==null || baseNodes.size()==0 )
      return null;

    Described[] nodes= new Described[ baseNodes.size() ];
    for (int i=0; i<baseNodes.size(); i++){
      // Each element is cast to BaseNode, so the vector may hold only BaseNode instances or nulls,
      // and a null element becomes a null entry.
      nodes[i]=createNode( (BaseNode)baseNodes.elementAt(i), b);
    }
    return nodes;
  }

  //-------------------------------------------------------------------------------------
  public static final BaseNode[] toBaseNodes( Described[] x3dNodes ) {
    if ( x3dNodes==null || x3dNodes.length==0 )
      return null;

    BaseNode[] baseNodes= new BaseNode[ x3dNodes.length ];
    for (int i=0; i<x3dNodes.length; i++) {
      // Every element must be a non-null X3DNode: another Described implementation fails the cast,
      // and a null element throws on the field access.
      baseNodes[i] = ((X3DNode)x3dNodes[i]).baseNode;
    }
    return baseNodes;
  }
}
