/*
 * Draws a polygon whose outline is the shared points object, filling with the canvas fill color
 * and stroking with the canvas stroke color when each is set. The stroke width starts from the
 * canvas scale. When a minimum stroke width is set, the width is raised whenever the scaled stroke
 * would fall below that minimum. Points come from setPoints or from a "points" attribute, and each
 * change invalidates bounds and stroke.
 */
package esign;

import com.belretra.xml.Document;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.util.Hashtable;

/**
 * A polygon drawing element.
 *
 */
public final class PolygonShape3 extends StyledShapeElement {
  public Polygon2 points = new Polygon2();

  /**
   * A value of -1 means unset; the minimum-width check in renderContent runs only when this is
   * positive.
   */
  public float minStrokeWidth = -1;
  public double strokeScale = -1;

  public PolygonShape3() {
    // outline is the points object itself, so setPoints changes what gets drawn and hit-tested.
    outline = points;
  }

  public PolygonShape3(String name, Document document) {
    super(name, document);
    outline = points;
  }

  @Override
  public final String getLocalName() { return "polygon"; }
  
  public final void setMinStrokeWidth(double minStrokeWidth) {
    this.minStrokeWidth = (float) minStrokeWidth;
  }

  public final void setStrokeParams(float minStrokeWidth, double strokeScale) {
    this.minStrokeWidth = minStrokeWidth;
    this.strokeScale = strokeScale;
  }
  
  @Override
  public final SceneNode pick(double x, double y) {
    return hitTestOutline(x, y);
  }    

  @Override
  public final void paint(DrawingCanvas canvas, boolean constantSize) {
    render(canvas, constantSize);
  }

  @Override
  public final void renderContent(DrawingCanvas canvas, boolean picking) {
    Graphics2D graphics = canvas.graphics2D;
    // The paint and stroke are saved so they can be restored at the end, leaving the graphics as
    // the caller set them.
    Paint paint = graphics.getPaint();
    Stroke stroke = graphics.getStroke();
    Color fillColor = canvas.fillColor;
    
    
    if (fillColor != null) {
    	graphics.setPaint(fillColor);
        graphics.fill(outline);
	}

    Color strokeColor = canvas.strokeColor;
    
    if (strokeColor != null) {
      double scale = canvas.scale;
      // With a scaleFactor of 2, a strokeScale of 0.5 and a minimum of 3, the scaled width is 1.0,
      // which is below 3, so scale becomes 0.5 * 3 / 2 = 0.75.
      if (minStrokeWidth > 0) {
        AffineTransform transform = graphics.getTransform();
        double d = Math.abs(transform.getDeterminant());
        double scaleFactor = ArcGenerator.computeScale(d);
        double scaledStrokeWidth = strokeScale * scaleFactor;
        if (scaledStrokeWidth < minStrokeWidth) {
          scale = 0.5 * minStrokeWidth / scaleFactor;
        }
      }
      // A zero or negative width skips the outline stroke entirely.
      if (scale > 0.0) {
    	graphics.setPaint(strokeColor);
        graphics.setStroke(new BasicStroke((float)scale, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL));
        graphics.draw(outline);
      }
    }
    
    graphics.setPaint(paint);
    graphics.setStroke(stroke);
    
  }

  @Override
  public final void bindChild(SceneNode child, String position) {
    // A change under "points" invalidates cached bounds and stroke before the superclass binds the
    // child.
    if (position.equals("points")) {
      invalidateBounds();
      markStrokeDirty();
    }
    super.bindChild(child, position);
  }

  public final double[][] getPoints() {
    return points.getPoints();
  }

  public final void setPoints(double[][] points) {
    // points[0] and points[1] are passed to Polygon2 as two separate arrays. The self-bind under
    // "points" then triggers invalidation.
    this.points.setPoints(points[0], points[1]);
    bindChild(this, "points");
  }

  @Override
  public final boolean parseAttributes(Hashtable attributes) {
    String attribute = (String)attributes.get("points");
    // A missing attribute leaves the current points unchanged.
    if (attribute != null)
      setPoints(SvgTransformParser.toCoordinateArrays(attribute));
    return super.parseAttributes(attributes);
  }
}
