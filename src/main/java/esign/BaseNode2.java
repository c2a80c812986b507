package esign;

import java.awt.Color;
import java.awt.Cursor;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The figure of the graphical editor: a rectangle in its parent's coordinates with child
 * figures, colours, a border (its {@link ElementController}), a layout (its {@link NodeStore}),
 * listeners, hit testing and painting through a {@link Graphics2}. The callers know its members
 * under the names of {@link DrawingSurface}: getSelection/setSelection are the bounds,
 * getSelectedBounds the client area, getBoundsRect the insets, getModel the border, setMode
 * paints, isLocked is opaque, getSize/getSizeAt the preferred size, getPointAt the minimum size.
 */
public class BaseNode2 implements DrawingSurface
{
	public DrawingSurface parent;
	public List children = new ArrayList();

	/**
	 * The bounds in the parent's coordinates (an IntRectangle keeps the left in y, the top in x).
	 */
	public IntRectangle bounds = new IntRectangle(0, 0, 64, 36);

	public int id;
	public Color foregroundColor;
	public Color backgroundColor;
	private ElementController border;
	private NodeStore layout;
	private boolean visible = true;
	private boolean enabled = true;
	private boolean opaque;
	private boolean valid;
	private Cursor cursor;
	private Dimension2 preferredSize;
	private final List figureListeners = new ArrayList();
	private PropertyChangeSupport propertyListeners;
	private ParentWatcher ancestors;

	public BaseNode2()
	{
	}

	public BaseNode2(int id)
	{
		this.id = id;
	}

	// ---------------------------------------------------------------- children

	public void addChild(DrawingSurface child)
	{
		addAt(child, null, -1);
	}

	public void insertChild(DrawingSurface child, int index)
	{
		addAt(child, null, index);
	}

	/**
	 * Adds the child at the index (-1 appends it) with its layout constraint, taking it from its
	 * old parent first.
	 */
	public void addAt(DrawingSurface child, Object constraint, int index)
	{
		if(child.getParent() != null)
			child.getParent().removeChild(child);
		if(index < 0)
			children.add(child);
		else
			children.add(index, child);
		child.reparent(this);
		if(constraint != null)
			setChildProperty(child, constraint);
		if(child instanceof BaseNode2)
			((BaseNode2)child).onAttach();
		update();
		child.repaint();
	}

	public void removeChild(DrawingSurface child)
	{
		if(!children.contains(child))
			return;
		child.repaint();
		if(child instanceof BaseNode2)
			((BaseNode2)child).onDetach();
		children.remove(child);
		child.reparent(null);
		// the layout forgets the child
		if(layout != null)
			layout.addNode(child);
		update();
	}

	/**
	 * Removes all the children.
	 */
	public void clear()
	{
		Object[] all = children.toArray();
		for(int i = 0; i < all.length; i++)
			removeChild((DrawingSurface)all[i]);
	}

	/**
	 * Sets the parent; a "parent" property event tells the listeners.
	 */
	public void reparent(DrawingSurface newParent)
	{
		DrawingSurface old = parent;
		parent = newParent;
		firePropertyChange("parent", old, newParent);
	}

	public final List getChildren()
	{
		return children;
	}

	public final DrawingSurface getParent()
	{
		return parent;
	}

	public void setChildProperty(DrawingSurface child, Object constraint)
	{
		if(layout != null)
			layout.updateNode(child, constraint);
		update();
	}

	// ---------------------------------------------------------------- bounds and sizes

	public IntRectangle getSelection()
	{
		return bounds;
	}

	/**
	 * Sets the bounds; the old and the new area are repainted and the figure listeners hear of it.
	 */
	public void setSelection(IntRectangle r)
	{
		IntRectangle old = getSelection();
		if(old.equals(r))
			return;
		// the old area through the parent: the painter clips a figure's own area to its new bounds
		if(parent != null)
			parent.setBounds(old.y, old.x, old.width, old.height);
		// the figure and its children move together
		if(old.y != r.y || old.x != r.x)
			move(r.y - old.y, r.x - old.x);
		bounds = new IntRectangle(r);
		invalidate();
		onUpdate();
		repaint();
	}

	public final void notifyAdded(IntRectangle r)
	{
		setSelection(r);
	}

	/**
	 * Hands the area, in the figure's coordinates, to the painter to be repainted.
	 */
	public void setBounds(int x, int y, int width, int height)
	{
		Renderer2 painter = getPainter();
		if(visible && painter != null)
			painter.drawRegion(this, x, y, width, height);
	}

	/**
	 * Whether the figure is on a canvas: its root is.
	 */
	public boolean isShowing()
	{
		return visible && parent instanceof BaseNode2 && ((BaseNode2)parent).isShowing();
	}

	/**
	 * Moves the figure by the amounts.
	 */
	public void scrollBy(int dx, int dy)
	{
		IntRectangle r = getSelection();
		setSelection(new IntRectangle(r.y + dx, r.x + dy, r.width, r.height));
	}

	/**
	 * Moves the figure's bounds and its children by the amounts, telling no one.
	 */
	public void move(int dx, int dy)
	{
		bounds = new IntRectangle(bounds).translate(dx, dy);
		for(int i = 0; i < children.size(); i++)
			((DrawingSurface)children.get(i)).scrollBy(dx, dy);
	}

	public final Dimension2 getSize()
	{
		return getSizeAt(-1, -1);
	}

	/**
	 * The preferred size: the one set, else the layout's, else the current size.
	 */
	public Dimension2 getSizeAt(int wHint, int hHint)
	{
		if(preferredSize != null)
			return preferredSize;
		if(layout != null)
			return layout.getRangeCopy(this, wHint, hHint);
		return getSelection().getSize();
	}

	public void setSize(Dimension2 size)
	{
		preferredSize = size;
		invalidate();
	}

	/**
	 * The minimum size: the layout's smallest size, else the preferred one.
	 */
	public Dimension2 getPointAt(int wHint, int hHint)
	{
		if(layout != null)
			return layout.getRange(this, wHint, hHint);
		return getSizeAt(wHint, hHint);
	}

	public Margins getBoundsRect()
	{
		return border == null ? EMPTY_BOUNDS : border.getAnchor(this);
	}

	/**
	 * The client area: the bounds less the insets.
	 */
	public IntRectangle getSelectedBounds()
	{
		return applyTo(new IntRectangle());
	}

	/**
	 * Writes the client area into the rectangle.
	 */
	public IntRectangle applyTo(IntRectangle rect)
	{
		return rect.setRect(getSelection().insetCopy(getBoundsRect()));
	}

	public boolean isSelected(IntRectangle r)
	{
		return getSelection().intersects(r);
	}

	// ---------------------------------------------------------------- coordinates

	/**
	 * Turns the geometry from the parent's coordinates into this figure's: a figure is placed in
	 * its parent's coordinates, so there is nothing to turn.
	 */
	public void addModelListener(SizeListener geometry)
	{
	}

	/**
	 * Turns the geometry from this figure's coordinates into its parent's.
	 */
	public void notifyModelChanged(SizeListener geometry)
	{
	}

	public void removeModelListener(SizeListener geometry)
	{
		notifyRemoved(geometry);
	}

	public void notifyModelUpdated(SizeListener geometry)
	{
		removeBoundsListener(geometry);
	}

	/**
	 * Turns the geometry from this figure's coordinates into absolute ones.
	 */
	public final void removeBoundsListener(SizeListener geometry)
	{
		if(parent == null)
			return;
		notifyModelChanged(geometry);
		parent.removeBoundsListener(geometry);
	}

	/**
	 * Turns the geometry from absolute coordinates into this figure's.
	 */
	public final void notifyRemoved(SizeListener geometry)
	{
		if(parent == null)
			return;
		parent.notifyRemoved(geometry);
		addModelListener(geometry);
	}

	// ---------------------------------------------------------------- hit testing

	public boolean containsPoint(int x, int y)
	{
		return getSelection().contains(x, y);
	}

	/**
	 * The deepest visible figure at the point that the filter accepts, this one included.
	 */
	public DrawingSurface findChildAt(int x, int y, SelectionFilter filter)
	{
		if(!visible || !containsPoint(x, y))
			return null;
		// a figure that the search leaves out is passed over with all it holds
		if(filter instanceof CollectionFilter && ((CollectionFilter)filter).rejects(this))
			return null;
		// the children are searched in their own coordinates
		IntPoint p = new IntPoint(x, y);
		addModelListener(p);
		for(int i = children.size() - 1; i >= 0; i--)
		{
			DrawingSurface found = ((DrawingSurface)children.get(i)).findChildAt(p.x, p.y, filter);
			if(found != null)
				return found;
		}
		return filter == null || filter.accepts(this) ? this : null;
	}

	public final DrawingSurface getChildAt(int x, int y)
	{
		return findChildAt(x, y, null);
	}

	/**
	 * The deepest figure at the point that the collection does not hold.
	 */
	public DrawingSurface findChildrenAt(int x, int y, final Collection exclusions)
	{
		return findChildAt(x, y, new SelectionFilter()
		{
			public boolean accepts(DrawingSurface figure)
			{
				// a figure inside one that is left out is left out as well
				for(DrawingSurface f = figure; f != null; f = f == BaseNode2.this ? null : f.getParent())
					if(exclusions.contains(f))
						return false;
				return true;
			}
		});
	}

	/**
	 * The deepest enabled figure at the point, for mouse events.
	 */
	public DrawingSurface getParentAt(int x, int y)
	{
		return findChildAt(x, y, new SelectionFilter()
		{
			public boolean accepts(DrawingSurface figure)
			{
				return figure.isEnabled();
			}
		});
	}

	// ---------------------------------------------------------------- painting

	/**
	 * Paints the figure, its children and its border.
	 */
	public void setMode(Graphics2 graphics)
	{
		if(!visible)
			return;
		Color background = getBackground();
		if(background != null)
			graphics.setColor(background);
		Color foreground = getForeground();
		if(foreground != null)
			graphics.setBackground(foreground);
		// the figure's own painting may change the graphics' state: its children get it back
		graphics.restore();
		write(graphics);
		graphics.dispose();
		drawFeedback(graphics);
		if(border != null && border.isEnabled())
			border.applyState(this, graphics, EMPTY_BOUNDS);
		graphics.save();
	}

	/**
	 * Paints the figure itself; a plain figure paints only its background.
	 */
	public void write(Graphics2 graphics)
	{
		if(!isTransparent())
			graphics.fillRoundRect(getSelection());
	}

	/**
	 * Paints the client area: the visible children.
	 */
	public void drawFeedback(Graphics2 graphics)
	{
		for(int i = 0; i < children.size(); i++)
		{
			DrawingSurface child = (DrawingSurface)children.get(i);
			if(child.isVisible())
				child.setMode(graphics);
		}
	}

	/**
	 * Hands the figure's area to the painter to be repainted.
	 */
	public void repaint()
	{
		IntRectangle r = getSelection();
		setBounds(r.y, r.x, r.width, r.height);
	}

	public void invalidate()
	{
		valid = false;
		if(layout != null)
			layout.clearAll();
	}

	/**
	 * Validates the figure and its children.
	 */
	public void layout()
	{
		refresh();
	}

	/**
	 * Validates the figure and its children.
	 */
	public void refresh()
	{
		onRefresh();
	}

	/**
	 * Validates the figure: then its children.
	 */
	public void onRefresh()
	{
		if(valid)
			return;
		valid = true;
		// the layout places the children
		if(layout != null)
			layout.removeNode(this);
		for(int i = 0; i < children.size(); i++)
			((DrawingSurface)children.get(i)).refresh();
	}

	/**
	 * Whether the figure is valid, so that validating it does nothing.
	 */
	public final boolean isRefreshSuppressed()
	{
		return valid;
	}

	/**
	 * The figure was added to a parent.
	 */
	public void onAttach()
	{
	}

	/**
	 * The figure was taken from its parent.
	 */
	public void onDetach()
	{
	}

	/**
	 * Invalidates the figure and its parents; the root validates the tree again and has itself
	 * repainted.
	 */
	public void update()
	{
		invalidate();
		if(parent != null)
		{
			parent.update();
			return;
		}
		refresh();
		if(getPainter() != null)
			getPainter().draw(this);
	}

	public Renderer2 getPainter()
	{
		return parent == null ? null : parent.getPainter();
	}

	public InputHandler2 getHandler()
	{
		return parent == null ? null : parent.getHandler();
	}

	// ---------------------------------------------------------------- properties

	public Color getBackground()
	{
		if(backgroundColor == null && parent != null)
			return parent.getBackground();
		return backgroundColor;
	}

	public void setBackground(Color color)
	{
		backgroundColor = color;
		repaint();
	}

	public Color getForeground()
	{
		if(foregroundColor == null && parent != null)
			return parent.getForeground();
		return foregroundColor;
	}

	public void setForeground(Color color)
	{
		foregroundColor = color;
		repaint();
	}

	public ElementController getModel()
	{
		return border;
	}

	/**
	 * Sets the border.
	 */
	public void setBorder(ElementController border)
	{
		this.border = border;
		invalidate();
		repaint();
	}

	public NodeStore getLayout()
	{
		return layout;
	}

	public void setLayoutManager(NodeStore layout)
	{
		this.layout = layout;
		invalidate();
	}

	public Cursor getCursor()
	{
		if(cursor == null && parent != null)
			return parent.getCursor();
		return cursor;
	}

	public void setCursor(Cursor cursor)
	{
		this.cursor = cursor;
	}

	public boolean isVisible()
	{
		return visible;
	}

	public void setVisible(boolean visible)
	{
		if(this.visible == visible)
			return;
		if(!visible)
			repaint();
		this.visible = visible;
		invalidate();
		repaint();
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	/**
	 * Whether the figure fills its bounds and so is hit as a whole.
	 */
	public boolean isLocked()
	{
		return !isTransparent();
	}

	public boolean isTransparent()
	{
		return !isOpaque();
	}

	public boolean isOpaque()
	{
		return opaque;
	}

	public void setOpaque(boolean opaque)
	{
		this.opaque = opaque;
	}

	/**
	 * Whether the figure is shown on a canvas, so that its repaint requests count.
	 */
	public boolean isEditable()
	{
		return isShowing();
	}

	/**
	 * Whether the figure counts in its parent's layout: it is visible.
	 */
	public boolean isDirty()
	{
		return visible;
	}

	// ---------------------------------------------------------------- listeners

	public void addDecoration(LayerListener listener)
	{
		figureListeners.add(listener);
	}

	public void removeDecoration(LayerListener listener)
	{
		figureListeners.remove(listener);
	}

	public final void addBoundsListener(LayerListener listener)
	{
		addDecoration(listener);
	}

	public final void removeBoundsListener(LayerListener listener)
	{
		removeDecoration(listener);
	}

	/**
	 * Adds a listener that hears when the figure or one of its parents moves.
	 */
	public void addEventHandler(Visitor3 listener)
	{
		if(ancestors == null)
			ancestors = new ParentWatcher(this);
		ancestors.addVisitor(listener);
	}

	public void removeEventHandler(Visitor3 listener)
	{
		if(ancestors == null)
			return;
		ancestors.removeVisitor(listener);
		if(ancestors.hasNoVisitors())
		{
			ancestors.dispose();
			ancestors = null;
		}
	}

	public void addPropertyListener(String name, PropertyChangeListener listener)
	{
		if(propertyListeners == null)
			propertyListeners = new PropertyChangeSupport(this);
		propertyListeners.addPropertyChangeListener(name, listener);
	}

	public void removePropertyListener(String name, PropertyChangeListener listener)
	{
		if(propertyListeners != null)
			propertyListeners.removePropertyChangeListener(name, listener);
	}

	public final void firePropertyChange(String name, Object oldValue, Object newValue)
	{
		if(propertyListeners != null)
			propertyListeners.firePropertyChange(name, oldValue, newValue);
	}

	/**
	 * A figure keeps no mouse listeners: the pair holds none.
	 */
	public void addMouseListener(OperandPair listener)
	{
	}

	public void removeMouseListener(OperandPair listener)
	{
	}

	// ---------------------------------------------------------------- input; a plain figure ignores it

	public void addBoundsListener(FigureMouseEvent event)
	{
	}

	public void removeBoundsListener(FigureMouseEvent event)
	{
	}

	public void notifyAdded(FigureMouseEvent event)
	{
	}

	public void notifyChanged(FigureMouseEvent event)
	{
	}

	public void notifyMoved(FigureMouseEvent event)
	{
	}

	public void notifyRemoved(FigureMouseEvent event)
	{
	}

	public void notifyResized(FigureMouseEvent event)
	{
	}

	public void addFocusListener(KeyEvent2 event)
	{
	}

	public void removeFocusListener(KeyEvent2 event)
	{
	}

	/**
	 * Tells the figure listeners that the figure moved or changed its size.
	 */
	public void onUpdate()
	{
		for(int i = 0; i < figureListeners.size(); i++)
			((LayerListener)figureListeners.get(i)).onLayerChanged(this);
	}

	// ---------------------------------------------------------------- listeners by their type

	private final java.util.Map typedListeners = new java.util.HashMap();

	public final void registerListener(Class type, Object listener)
	{
		List list = (List)typedListeners.get(type);
		if(list == null)
			typedListeners.put(type, list = new ArrayList());
		list.add(listener);
	}

	public final void unregisterListener(Class type, Object listener)
	{
		List list = (List)typedListeners.get(type);
		if(list != null)
			list.remove(listener);
	}

	public final java.util.Iterator getListeners(Class type)
	{
		List list = (List)typedListeners.get(type);
		return list == null ? Collections.EMPTY_LIST.iterator() : new ArrayList(list).iterator();
	}
}
