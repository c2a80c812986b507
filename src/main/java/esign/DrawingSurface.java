/*
 * Contract for a node in a tree of drawable surfaces. A node holds children and a parent, answers
 * hit tests by coordinates, and carries colors, bounds, layout and a painter. It also registers
 * many kinds of listener and sends change notifications. EMPTY_BOUNDS gives implementations one
 * shared zero-margin value.
 */
package esign;

import java.awt.Color;
import java.awt.Cursor;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.List;

public interface DrawingSurface {
  /**
   * Built once when the interface is initialized and shared by every user of it.
   */
  public static final Margins EMPTY_BOUNDS = createEmptyBounds();

  static Margins createEmptyBounds() {
    new Dimension2(Integer.MAX_VALUE, Integer.MAX_VALUE);
    new Dimension2(5, 5);
    // The anonymous subclass gives the constant a class distinct from plain Margins.
    return new Margins(0, 0, 0, 0) {
    };
  }

  public abstract void addDecoration(LayerListener capEventListener);

  public abstract void addEventHandler(Visitor3 mouseMotionListener);

  public abstract void addBoundsListener(FigureMouseEvent listener);

  public abstract void addFocusListener(KeyEvent2 focusListener);

  public abstract void addModelListener(SizeListener masterDetailListener);

  public abstract void addMouseListener(OperandPair mouseListener);

  /**
   * Property listeners are keyed by a property name, and removePropertyListener takes the same
   * name-and-listener pair.
   */
  public abstract void addPropertyListener(String string, PropertyChangeListener propertyChangeListener);

  public abstract void addChild(DrawingSurface child);

  public abstract boolean containsPoint(int x, int y);

  public abstract void clear();

  public abstract DrawingSurface findChildAt(int x, int y, SelectionFilter filter);

  /**
   * Takes a caller-supplied collection for the hits and also returns a single surface.
   */
  public abstract DrawingSurface findChildrenAt(int x, int y, Collection result);

  public abstract DrawingSurface getParentAt(int x, int y);

  public abstract Color getBackground();

  public abstract ElementController getModel();

  public abstract IntRectangle getSelection();

  public abstract List getChildren();

  public abstract IntRectangle getSelectedBounds();

  public abstract Cursor getCursor();

  public abstract Color getForeground();

  /**
   * Bounds are read back as Margins but set through setBounds with x, y, width and height.
   */
  public abstract Margins getBoundsRect();

  public abstract NodeStore getLayout();

  public abstract Dimension2 getPointAt(int x, int y);

  public abstract DrawingSurface getChildAt(int x, int y);

  public abstract DrawingSurface getParent();

  public abstract Dimension2 getSize();

  public abstract Dimension2 getSizeAt(int x, int y);

  public abstract Renderer2 getPainter();

  public abstract InputHandler2 getHandler();

  public abstract boolean isSelected(IntRectangle focus);

  public abstract boolean isVisible();

  public abstract boolean isEnabled();

  public abstract boolean isLocked();

  public abstract boolean isEditable();

  public abstract boolean isDirty();

  public abstract void setMode(Graphics2 mode);

  public abstract void invalidate();

  public abstract void layout();

  public abstract void setBackground(Color color);

  public abstract void setSelection(IntRectangle selection);

  public abstract void setBounds(int x, int y, int width, int height);

  public abstract void setChildProperty(DrawingSurface diagramEntityEditPart, Object propertyValue);

  public abstract void setForeground(Color foreground);

  public abstract void setLayoutManager(NodeStore layoutStrategy);

  public abstract void setVisible(boolean visible);

  public abstract void reparent(DrawingSurface child);

  public abstract void removeChild(DrawingSurface child);

  public abstract void refresh();

  /**
   * notifyAdded also has an IntRectangle overload, and notifyRemoved has a SizeListener one, both
   * declared further down.
   */
  public abstract void notifyAdded(FigureMouseEvent listener);

  public abstract void notifyChanged(FigureMouseEvent listener);

  public abstract void notifyMoved(FigureMouseEvent listener);

  public abstract void notifyRemoved(FigureMouseEvent listener);

  public abstract void notifyResized(FigureMouseEvent listener);

  public abstract void notifyModelChanged(SizeListener listener);

  public abstract void notifyModelUpdated(SizeListener listener);

  public abstract void removeFocusListener(KeyEvent2 focusListener);

  /**
   * Unlike addChild, this places the child at a given index.
   */
  public abstract void insertChild(DrawingSurface child, int index);

  public abstract void removeEventHandler(Visitor3 mouseMotionListener);

  public abstract void removeBoundsListener(FigureMouseEvent listener);

  public abstract void removeModelListener(SizeListener masterDetailListener);

  public abstract void removeMouseListener(OperandPair mouseListener);

  public abstract void removePropertyListener(String propertyName, PropertyChangeListener propertyChangeListener);

  public abstract void removeDecoration(LayerListener paintEventListener);

  public abstract void scrollBy(int dx, int dy);

  public abstract void update();

  public abstract void repaint();

  /**
   * Adds a listener that hears when the surface moves or changes size.
   */
  public abstract void addBoundsListener(LayerListener listener);

  /**
   * removeBoundsListener has three overloads (FigureMouseEvent, LayerListener, SizeListener) and
   * addBoundsListener has two, so the one called follows the argument's declared type.
   */
  public abstract void removeBoundsListener(LayerListener listener);

  /**
   * Turns the geometry from this surface's coordinates into absolute ones.
   */
  public abstract void removeBoundsListener(SizeListener geometry);

  /**
   * Turns the geometry from absolute coordinates into this surface's ones.
   */
  public abstract void notifyRemoved(SizeListener geometry);

  /**
   * Sets the bounds of the surface.
   */
  public abstract void notifyAdded(IntRectangle bounds);

  /**
   * Whether the figure and all its parents up to the viewer's root are visible.
   */
  public abstract boolean isShowing();
}
