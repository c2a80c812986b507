/*
 * Scene element for an ellipse stored as an arc, so a start angle and an angle extent can limit it
 * to part of the outline. Each setter writes one value into the EllipseGeometry, rebuilds the
 * arc's frame or angle, and calls bindChild with an attribute key. That call invalidates bounds
 * and marks the stroke dirty before the superclass handles it. parseAttributes feeds the centre
 * and radii from string attributes through the same setters. Painting and hit testing both work on
 * the arc held as the outline.
 */
package esign;

import com.belretra.xml.Document;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.Arc2D;
import java.util.Hashtable;

/**
 * Es wird ein Kreisbogen anstelle des Kreises definiert.
 * Damit kann über einen Startwinkel und einen Winkelbereich die Geometrie festgelegt werden.
 * Der Winkelbereich ist anfangs 360°.
 */
public final class EllipseElement extends StyledShapeElement {
  /** Geometry values of the ellipse. */
  public EllipseGeometry geometry;
  /** arc2d for geometry */
  public Arc2D arc;
  
  /**
   * Constructor.
   */
  public EllipseElement() {
    this.geometry = new EllipseGeometry();
    // The arc starts with an empty frame, start angle 0, extent 360 and OPEN closure, so the
    // stroke draws no chord or pie lines.
    this.arc = new Arc2D.Double(0,0,0,0,0,360,Arc2D.OPEN);
    
    // Both constructors point pathData and outline at these two objects, so the setters' in-place
    // changes are seen through the same references.
    this.pathData = this.geometry;
    this.outline = this.arc;
  }
  
  /**
   * Constructor.
   * 
   * @param pName
   * @param pSource
   */
  public EllipseElement(final String pName,final Document pSource) {
    super(pName,pSource);
    
    this.geometry = new EllipseGeometry();
    this.arc = new Arc2D.Double(0,0,0,0,0,360,Arc2D.OPEN);
    
    this.pathData = this.geometry;
    this.outline = this.arc;
  }
  
  /**
   * @return element name
   */
  @Override
  public final String getLocalName() {
    return "ellipse"; //$NON-NLS-1$
  }
  
  /* (non-Javadoc)
   * @see esign.StyledShapeElement#pick(double, double)
   */
  @Override
  public final SceneNode pick(final double pX,final double pY) {
    return this.hitTestOutline(pX,pY);
  }
  
  /* (non-Javadoc)
   * @see esign.StyledShapeElement#paint(esign.DrawingCanvas, boolean)
   */
  @Override
  public final void paint(final DrawingCanvas pCanvas,final boolean greyScale) {
    this.render(pCanvas,greyScale);
  }
  
  /* (non-Javadoc)
   * @see esign.StyledShapeElement#renderContent(esign.DrawingCanvas, boolean)
   */
  @Override
  public final void renderContent(final DrawingCanvas pCanvas,final boolean greyScale) {
    final Graphics2D gr = pCanvas.graphics2D;
    final Paint osp = gr.getPaint();
    final Stroke os = gr.getStroke();
    Color p;
    
    p = pCanvas.strokeColor;
    if(p != null) {
      gr.setPaint(p);
      // The stroke width equals the canvas scale, for example 2.0 for a scale of 2.
      gr.setStroke(new BasicStroke((float)pCanvas.scale));
      // The outline is stroked before it is filled, so a fill colour paints over the inner half of
      // the stroke.
      gr.draw(this.outline);
    }
    
    p = pCanvas.fillColor;
    if(p != null) {
      gr.setPaint(p);
      gr.fill(this.outline);
    }
    
    // Paint and stroke are restored so the shared Graphics2D is unchanged for whatever draws next.
    gr.setPaint(osp);
    gr.setStroke(os);
  }
  
  /* (non-Javadoc)
   * @see esign.StyledShapeElement#bindChild(esign.SceneNode, java.lang.String)
   */
  @Override
  public final void bindChild(final SceneNode pChild,final String pName) {
    // Only the six geometry keys used by the setters invalidate cached bounds and the stroke. Any
    // other name passes straight to the superclass.
    if(pName.equals("cx") || pName.equals("cy") || pName.equals("rx") || pName.equals("ry") || pName.equals("sa") || pName.equals("aa")) {
      this.invalidateBounds();
      this.markStrokeDirty();
    }
    
    super.bindChild(pChild,pName);
  }
  
  /**
   * Setter.
   * 
   * @param pCx
   */
  public final void setCx(final double pCx) {
    this.geometry.cx = pCx;
    // setFrameFromCenter takes the centre and one corner, so the corner at cx+rx, cy+ry gives a
    // width of 2rx and a height of 2ry. For example, cx 10 and rx 4 span x from 6 to 14.
    this.arc.setFrameFromCenter(pCx,this.geometry.cy,pCx + this.geometry.rx,this.geometry.cy + this.geometry.ry);
    this.bindChild(this,"cx"); //$NON-NLS-1$
  }
  
  /**
   * Setter.
   * 
   * @param pCy
   */
  public final void setCy(final double pCy) {
    this.geometry.cy = pCy;
    this.arc.setFrameFromCenter(this.geometry.cx,pCy,this.geometry.cx + this.geometry.rx,pCy + this.geometry.ry);
    this.bindChild(this,"cy"); //$NON-NLS-1$
  }
  
  /**
   * Setter.
   * 
   * @param pRx
   */
  public final void setRx(final double pRx) {
    this.geometry.rx = pRx;
    this.arc.setFrameFromCenter(this.geometry.cx,this.geometry.cy,this.geometry.cx + pRx,this.geometry.cy + this.geometry.ry);
    this.bindChild(this,"rx"); //$NON-NLS-1$
  }
  
  /**
   * Setter.
   * 
   * @param pRy
   */
  public final void setRy(final double pRy) {
    this.geometry.ry = pRy;
    this.arc.setFrameFromCenter(this.geometry.cx,this.geometry.cy,this.geometry.cx + this.geometry.rx,this.geometry.cy + pRy);
    this.bindChild(this,"ry"); //$NON-NLS-1$
  }
  
  /**
   * Setter.
   * 
   * @param pStartAngle
   */
  public final void setStartAngle(final double pStartAngle) {
    this.geometry.startAngle = pStartAngle;
    // Angles are kept in radians in the geometry but Arc2D expects degrees, so for example π/2
    // becomes 90.
    this.arc.setAngleStart(Math.toDegrees(pStartAngle));
    this.bindChild(this,"sa"); //$NON-NLS-1$
  }
  
  /**
   * Setter.
   * 
   * @param pAngleExtent
   */
  public final void setAngleExtent(final double pAngleExtent) {
    this.geometry.angleExtent = pAngleExtent;
    this.arc.setAngleExtent(Math.toDegrees(pAngleExtent));
    this.bindChild(this,"aa"); //$NON-NLS-1$
  }
  
  /* (non-Javadoc)
   * @see esign.StyledShapeElement#parseAttributes(java.util.Hashtable)
   */
  @Override
  public final boolean parseAttributes(final Hashtable pAtts) {
    String value;
    
    // A missing attribute keeps the current value. A non-numeric string makes Double.valueOf throw
    // NumberFormatException. Start angle and extent are not read from the attributes here.
    value = (String)pAtts.get("cx"); //$NON-NLS-1$
    if(value != null) {
      this.setCx(Double.valueOf(value).doubleValue());
    }
    
    value = (String)pAtts.get("cy"); //$NON-NLS-1$
    if(value != null) {
      this.setCy(Double.valueOf(value).doubleValue());
    }
    
    value = (String)pAtts.get("rx"); //$NON-NLS-1$
    if(value != null) {
      this.setRx(Double.valueOf(value).doubleValue());
    }
    
    value = (String)pAtts.get("ry"); //$NON-NLS-1$
    if(value != null) {
      this.setRy(Double.valueOf(value).doubleValue());
    }
    
    // The result is whatever the superclass returns after the geometry has been applied.
    return super.parseAttributes(pAtts);
  }
}
