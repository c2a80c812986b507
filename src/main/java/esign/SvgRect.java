/*
 * Keeps a rectangle's geometry in one BoundsRect, which also serves as the shape's path data. The
 * setters and attribute parsing write into it, then report the change through bindChild so cached
 * bounds and stroke are dropped before the next draw.
 */
package esign;

import com.belretra.xml.Document;

import java.util.Hashtable;

/**
 * Node of a &lt;rect&gt; element: the rectangle at x, y with width and height.
 */
public final class SvgRect extends StyledShapeElement {
  public BoundsRect bounds = new BoundsRect();

  public SvgRect(String name, Document document) {
    super(name, document);
    // pathData is the same object as bounds, so any setter's change shows through pathData too.
    pathData = bounds;
  }

  @Override
  public final String getLocalName() {
    return "rect";
  }

  @Override
  public final void renderContent(DrawingCanvas canvas, boolean render) {
    canvas.drawRectangle(bounds.x, bounds.y, bounds.width, bounds.height);
  }

  /**
   * A change of position or size drops the cached bounds and stroke.
   */
  @Override
  public final void bindChild(SceneNode child, String name) {
    // Only these four geometry names clear the caches; any other name goes straight to the
    // superclass.
    if (name.equals("x") || name.equals("y") || name.equals("width") || name.equals("height")) {
      invalidateBounds();
      markStrokeDirty();
    }
    super.bindChild(child, name);
  }

  public final void setX(double x) {
    bounds.x = x;
    // The value is stored before bindChild, so the caches are cleared after the new geometry is in
    // place.
    bindChild(this, "x");
  }

  public final void setY(double y) {
    bounds.y = y;
    bindChild(this, "y");
  }

  public final void setWidth(double width) {
    bounds.width = width;
    bindChild(this, "width");
  }

  public final void setHeight(double height) {
    bounds.height = height;
    bindChild(this, "height");
  }

  @Override
  public final boolean parseAttributes(Hashtable attributes) {
    String value;
    // An absent attribute leaves its field unchanged; a non-numeric value makes Double.valueOf
    // throw NumberFormatException before the superclass sees the table.
    if ((value = (String) attributes.get("x")) != null) {
      setX(Double.valueOf(value).doubleValue());
    }
    if ((value = (String) attributes.get("y")) != null) {
      setY(Double.valueOf(value).doubleValue());
    }
    if ((value = (String) attributes.get("width")) != null) {
      setWidth(Double.valueOf(value).doubleValue());
    }
    if ((value = (String) attributes.get("height")) != null) {
      setHeight(Double.valueOf(value).doubleValue());
    }
    return super.parseAttributes(attributes);
  }
}
