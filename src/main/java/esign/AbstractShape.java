/*
 * Keeps a shape's label, location, size, fill flag and reference segment, and exposes them as
 * string properties keyed by "Shape.*" names through resolve and put. put parses the string and
 * routes each value through a setter, and every setter fires a change event with the new value.
 * recomputeTransforms first rebuilds the shape's own outline region from shape. It then combines
 * sibling regions and merges children and filled grandchildren into one region. copyChildrenTo
 * gives a copy its own location, size, region and shape objects.
 */
package esign;

import java.awt.Image;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;

/**
 * Base model for shapes.
 *
 */
public abstract class AbstractShape extends ContainerNode2 implements TargetHolder {
  
  public static String GROUND_NAME = "_ground";
  /**
   * Six descriptors whose keys match the branches in resolve and put; getChildren hands out this
   * same array.
   */
  private static PropertyInfo[] PROPERTY_DESCRIPTORS = new PropertyInfo[6];
  static {
    int index = 0;
    PROPERTY_DESCRIPTORS[index++] = new StringProperty("Shape.xPos", "X");
    PROPERTY_DESCRIPTORS[index++] = new StringProperty("Shape.yPos", "Y");
    PROPERTY_DESCRIPTORS[index++] = new StringProperty("Shape.Width", "Width");
    PROPERTY_DESCRIPTORS[index++] = new StringProperty("Shape.Height", "Height");
    PROPERTY_DESCRIPTORS[index++] = new StringProperty("Shape.Filled", "Opaque");
    PROPERTY_DESCRIPTORS[index++] = new StringProperty("Shape.RefSegment", "Reference Segment");
  }
  
  public String label; // the label/name of the shape.
  private IntPoint location = new IntPoint(0, 0);
  private Dimension2 size =new Dimension2(50, 50);
  public PolygonRegion transform; // outline region of this shape
  public Shape shape;
  
  public boolean filled = true;
  public int refSegment = 0; // Segment de référence.
  /**
   * A null label gives false, because equals is called on GROUND_NAME.
   */
  public final boolean isGround() {
    return GROUND_NAME.equals(label);
  }
  
  /**
   * Returns null when reading throws IOException; ImageIO.read also returns null when no
   * registered reader accepts the file.
   */
  public static final Image loadImage(String name) {
  	BufferedImage image = null;
  	try {
      image = ImageIO.read(new File(name));
  	} catch (IOException e) {}
  	return image;
  }
  
  /**
   * C'est la méthode utilisée pour obtenir la position d'une forme géométrique.
   * @return un point par valeur
   */
  public IntPoint getLocation() {
	  
    // Hands back a new IntPoint, not the stored field, so moving a shape has to go through
    // setLocation and its event.
    return new IntPoint(location);
  }
  
  /**
   * Permet de modifier la position d'une forme géométrique.
   * 
   * @param p la nouvelle position
   */
  public void setLocation(IntPoint p) {
    // Null is rejected here, while setSize silently ignores null. The stored point is updated in
    // place and then passed as the event's new value.
    if (p == null)
      throw new IllegalArgumentException();
    
    location.assign(p);
    fire("Shape.Location", null, location);
  }
  
  public Dimension2 getSize() {
    return new Dimension2(size);
  }
  
  public void setSize(Dimension2 newSize) {
    // A null size is ignored: nothing changes and no event fires.
    if (newSize != null) {
      size.assign(newSize);
      fire("Shape.Size", null, size);
    }
  }
  
  public final void setFilled(boolean filled) {
    this.filled = filled;
    fire("Shape.Filled", null, new Boolean(filled));
  }
  
  @Override
  public final PropertyInfo[] getChildren() {
    return PROPERTY_DESCRIPTORS;
  }

  
  /**
   * Renvoie la valeur d'une des propriétés de l'objet géométrique.
   */
  @Override
  public Object resolve(Object keyName) {

	  // Every known key yields a String; any other key is answered by the superclass.
	  if ("Shape.xPos".equals(keyName))
		      return Integer.toString(getLocation().x);
	  else if ("Shape.yPos".equals(keyName))
		      return Integer.toString(getLocation().y);
	  else if ("Shape.Height".equals(keyName))
		      return Integer.toString(getSize().height);
	  else if ("Shape.Width".equals(keyName))
		      return Integer.toString(getSize().width);
	  else if ("Shape.Filled".equals(keyName))
		      return Boolean.toString(filled);
	  else if ("Shape.RefSegment".equals(keyName))
		      return Integer.toString(refSegment);

	  return super.resolve(keyName);
  }
  
  
  /**
   * Permet de modifier une des propriétés de l'objet géométrique.
   */
  @Override
  public void put(Object keyName, Object value) {
	// Values must be Strings holding decimal ints, or the cast or parseInt throws. Unknown keys
	// are ignored and not passed on to the superclass. For example, put("Shape.Width", "80") on a
	// 50x50 shape calls setSize with 80x50.
	int xPos, yPos, w, h;  
    if ("Shape.xPos".equals(keyName)) {// Shape.xPos
    	xPos = Integer.parseInt((String) value);
        setLocation(new IntPoint(xPos, getLocation().y));
    }
    else if ("Shape.yPos".equals(keyName)) {// Shape.yPos
    	yPos = Integer.parseInt((String)value);
        setLocation(new IntPoint(getLocation().x, yPos));
    }
    else if ("Shape.Height".equals(keyName)) { // Shape.Height
    	h = Integer.parseInt((String)value);
    	setSize(new Dimension2(getSize().width, h));
    }
    else if ("Shape.Width".equals(keyName)) { // Shape.Width
    	w = Integer.parseInt((String)value);
    	setSize(new Dimension2(w, getSize().height));
    }
    else if ("Shape.Filled".equals(keyName)) { // Shape.Filled
    	// parseBoolean gives true only for "true" in any case; anything else, including null,
    	// clears the flag.
    	boolean filled = Boolean.parseBoolean((String)value);
    	setFilled(filled);
    }
    else if ("Shape.RefSegment".equals(keyName)) { //Shape.RefSegment
    	int ref = Integer.parseInt((String)value);    	
    	setRefSegment(ref);
    }
  }
  
 /**
  *  Renvoie la région qui représente le contour d'une forme géométrique.
  */
  @Override
  public final PolygonRegion getTarget() {
    return transform;
  }
  
  @Override
  public final void setTarget(PolygonRegion target) {
    this.transform = target;
  }
  
  public final void updateTransform() {
  	// Leaves transform null when there is no shape, and the region loops in recomputeTransforms
  	// skip null regions.
  	transform = shape != null ? ShapeUtils.toPathShape(shape) : null;
  }
  
  /**
   * recalculates the clip regions of children and composite transform for this.
   * Cette méthode est appelée pour re-calculer la forme résultante d'un ensemble de petites formes.
   */
  public final void recomputeTransforms() {
    updateTransform();
    
    // With no children the result is just the shape's own region.
    if (children.size() == 0) 
    	return;
    // combine each child's region into the regions of the children before it
    for (int i = children.size() - 1; i > 0; i--) {
    	AbstractShape a = (AbstractShape)children.get(i);
    	PolygonRegion diff = a.transform;
    
      for (int j = i - 1; j >= 0; j--) {
        TargetHolder b = (TargetHolder)children.get(j);
        b.setTarget(PolygonRegion.booleanOp(b.getTarget(), diff, 2));
      }
    }

    // Starts from this shape's own region and merges in each direct child's region. Grandchildren
    // are merged only when filled. Levels deeper than grandchildren are not visited.
    PolygonRegion polygonUnion = transform;
    for (Iterator it = children.iterator(); it.hasNext(); ) {
      AbstractShape d = (AbstractShape)it.next();
  
      if (d.transform != null)
        polygonUnion = PolygonRegion.booleanOp(polygonUnion, d.transform, 2);
      
      for (Iterator itr = d.children.iterator(); itr.hasNext(); ) {
        AbstractShape b = (AbstractShape)itr.next();
        
        if (b.filled) { 
        	if (b.transform != null)
        		polygonUnion = PolygonRegion.booleanOp(polygonUnion, b.transform, 2);
        }
      }
      
    }
    transform = polygonUnion;
  }
  
  /**
   * Returns the reference segment index.
   */
  public final int getCount() {
    return refSegment;
  }


  public final void setRefSegment(int newVal) { // Shape.RefSegment
	  refSegment = newVal;
      fire("Shape.RefSegment", null, new Integer(refSegment));
  }
    
  @Override
  public void copyChildrenTo(ContainerNode2 copy) {
    super.copyChildrenTo(copy);
    if (copy instanceof AbstractShape) {
      AbstractShape c = (AbstractShape)copy;
      c.label = label;
      c.location = new IntPoint(location);
      c.size = new Dimension2(size);
      // Every mutable field gets a fresh object, so editing the copy leaves this shape's location,
      // size, region and shape untouched.
      c.transform = transform != null ? transform.computeBoundary() : null;
      c.shape = shape != null ? ShapeUtils.cloneShape(shape) : null;
      c.filled = filled;
      c.refSegment = refSegment;
    }
  }

}
