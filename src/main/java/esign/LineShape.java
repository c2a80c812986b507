/*
 * Represents a straight segment held in a LineModel and drawn by a single drawLine call between
 * its two endpoints. Every coordinate change, from a setter or from parseAttributes, goes through
 * bindChild, which drops the cached bounds and stroke before passing the notice to the superclass.
 */
package esign;

import com.belretra.xml.Document;

import java.util.Hashtable;

/**
 * A line segment shape.
 */
public final class LineShape extends StyledShapeElement {
  public LineModel coords = new LineModel();
  
  public LineShape() {
    // Points the inherited pathData at this shape's own coords, so base-class path code reads the
    // same model that the setters change.
    pathData = coords;
  }
  
  public LineShape(final String sourceName, final Document owner) {
    super(sourceName, owner);
    pathData = coords;
  }

  @Override
  public final String getLocalName() {
    return "line";
  }

  @Override
  public final void renderContent(DrawingCanvas renderer, boolean z) {
    renderer.drawLine(coords.x1, coords.y1, coords.x2, coords.y2);
  }

  @Override
  public final void bindChild(SceneNode child, final String localAttrName) {
    // Bounds change when any of the coordinates change.
    if (localAttrName.equals("x1") 
        || localAttrName.equals("y1") 
        || localAttrName.equals("x2") 
        || localAttrName.equals("y2")) {
      // Moving an endpoint changes both the bounding box and the stroked outline, so both are
      // marked stale before the superclass sees the attribute.
      invalidateBounds();
      markStrokeDirty();
    }
    super.bindChild(child, localAttrName);
  }
  
  public final void setX1(final double x1) {
    coords.x1 = x1;
    bindChild(this, "x1");
  }

  public final void setY1(final double y1) {
    coords.y1 = y1;
    bindChild(this, "y1");
  }

  public final void setX2(final double x2) {
    coords.x2 = x2;
    bindChild(this, "x2");
  }

  public final void setY2(final double y2) {
    coords.y2 = y2;
    bindChild(this, "y2");
  }

  @Override
  public final boolean parseAttributes(Hashtable atts) {
    // x1
    String v;
    // Each endpoint is optional: an absent key keeps the current value, text such as "12.5"
    // becomes 12.5, and non-numeric text makes Double.valueOf throw NumberFormatException.
    if ((v = (String) atts.get("x1")) != null) {
      this.setX1(Double.valueOf(v).doubleValue());
    }
    // y1
    if ((v = (String) atts.get("y1")) != null) {
      this.setY1(Double.valueOf(v).doubleValue());
    }
    // x2
    if ((v = (String) atts.get("x2")) != null) {
      this.setX2(Double.valueOf(v).doubleValue());
    }
    // y2
    if ((v = (String) atts.get("y2")) != null) {
      this.setY2(Double.valueOf(v).doubleValue());
    }
    return super.parseAttributes(atts);
  }
}
