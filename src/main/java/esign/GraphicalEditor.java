package esign;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * EditorController implementation of the Model View Controller pattern that
 * connects models to edit parts (the views).
 * 
 */
public abstract class GraphicalEditor implements EditorController
{
    /**
     * The selection listener list.
     * 
     */
    public List     listeners          = new ArrayList(1);
    public Map        viewPropertyMap = new HashMap();
    public final List selectedParts      = new ArrayList();
    /**
     * Read-only view returned by getSelectedParts. Only the editor and its selection manager
     * change selectedParts.
     */
    public final List selectedPartsView  =
        Collections.unmodifiableList(selectedParts);
    public Map        editPartRegistry   = new HashMap();
    private Map propertySystem = null;
    public Component                canvas;
    public EditPart                          focusPart;
    private PropertyChangeSupport propertyChangeSupport;
    public SelectionManager                  selectionManager;
    private KeyBindingMap             rootInfo;
    public InputDispatcher                  zoomManager;
    public PartFactoryBase  editPartFactory;
    public ShapeElement rootEditPart;

    public GraphicalEditor()
    {
        // Every editor starts with a fresh selection manager bound to selectedParts.
        setRoot(SelectionManager.create());
    }

    public final void setRoot(final SelectionManager mm)
    {
        Assert.notNull(mm);
        selectionManager = mm;
        // The manager receives the live selection list and a callback that notifies the listeners
        // that the contents changed.
        mm.init(
            this, selectedParts,
            new Runnable()
            {
                public final void run()
                {
                    fireContentsChanged();
                }
            });
    }

    public abstract Component createCanvas(Container parent);

    public final void addChangeListener(
        final PropertyChangeListener listener)
    {
        // Created lazily. removeChangeListener drops it again when the last listener is removed,
        // so setProperty fires nothing while no listeners are registered.
        if (propertyChangeSupport == null)
        {
            propertyChangeSupport = new PropertyChangeSupport(this);
        }

        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public final void addListener(final Visitor listener)
    {
        listeners.add(listener);
    }

    public final void addSelected(final EditPart editpart)
    {
        selectionManager.select(editpart);
    }

    /**
     * Removes the given EditPart from the selection list.
     */
    public final void removeSelected(final EditPart editpart)
    {
        selectionManager.deselect(editpart);
    }

    public void fireContentsChanged()
    {
        // Takes a snapshot so that listeners may add or remove themselves during dispatch.
        final Object[] listeners = this.listeners.toArray();
        final ModelChangeEvent event = new ModelChangeEvent(this, getModel());

        for (int i = 0; i < listeners.length; i++)
        {
            ((Visitor)listeners[i]).visit(event);
        }
    }

    public void doInit()
    {
    }

    public final Selection getModel()
    {
        return selectionManager.getSelection();
    }

    /**
     * Returns the root EditPart or null if no root EditPart is set.
     */
    public final ShapeElement getRootEditPartHolder()
    {
        return rootEditPart;
    }

    public final EditPart getRootEditPart()
    {
        // Requires rootEditPart to be set.
        return rootEditPart.getParent2();
    }

    public final Component getCanvas()
    {
        return canvas;
    }

    /**
     * @return The factory used to map model elements to edit parts
     */
    public final PartFactoryBase getEditPartFactory()
    {
        return editPartFactory;
    }

    /**
     * Returns the EditPart registry that can be used to lookup EditParts based
     * on their model.
     */
    public final Map getEditPartRegistry()
    {
        return editPartRegistry;
    }

    public final KeyBindingMap getRootInfo()
    {
        return rootInfo;
    }

    /**
     * Returns the value stored under the given key, or null if there is none.
     */
    public final Object getProperty(final String key)
    {
        // Stays null until the first call to setProperty.
        if (propertySystem != null)
        {
            return propertySystem.get(key);
        }

        return null;
    }

    /**
     * Returns the list of selected EditParts.
     */
    public final List getSelectedParts()
    {
        return selectedPartsView;
    }

    /**
     * Returns the current focus EditPart (which has access to the keyboard). If
     * no EditPart currently has focus, then one of the following will be
     * returned, in order:
     * <UL>
     * <LI>The single selected EditPart is returned.
     * <LI>If more than one EditPart is selected, the last EditPart selected is
     * returned. This is usually the most recently selected EditPart.
     * <LI>If no EditParts are selected, the root EditPart is returned.
     */
    public final EditPart getFocusPart()
    {
        if (focusPart != null)
        {
            return focusPart;
        }
        else if (selectedParts.isEmpty())
        {
            // With nothing selected, the root part is returned, or the holder itself when it holds
            // no part.
            if (getRootEditPart() != null)
            {
                return getRootEditPart();
            }
            else
            {
                return rootEditPart;
            }
        }
        else
        {
            return (EditPart)selectedPartsView.get(selectedPartsView.size() - 1);
        }
    }

    public final Map getViewPropertyMap()
    {
        return viewPropertyMap;
    }

    public void hookCanvas()
    {
        // Requires a canvas to be present. The root part is activated together with it.
        Assert.isTrue(canvas != null);

        if (rootEditPart != null)
        {
            rootEditPart.activate();
        }
    }

    private void resetSelection()
    {
        // Clears the list directly rather than through the selection manager, and first resets
        // each part's index to 0.
        final List selection = selectedParts;

        for (int i = 0; i < selection.size(); i++)
        {
            ((EditPart)selection.get(i)).setIndex(0);
        }

        selection.clear();
    }

    /**
     * Removes the supplied PropertyChangeListener.
     */
    public final void removeChangeListener(
        final PropertyChangeListener listener)
    {
        if (propertyChangeSupport != null)
        {
            propertyChangeSupport.removePropertyChangeListener(listener);

            if (
                propertyChangeSupport.getPropertyChangeListeners().length == 0)
            {
                propertyChangeSupport = null;
            }
        }
    }

    public final void removeListener(
        final Visitor listener)
    {
        listeners.remove(listener);
    }

    public void selectionChanged(final EditPart part)
    {
    }

    /**
     * Clears the selection with a call to
     * {@link #removeSelected(EditPart)}, then adds the given EditPart to the
     * selection using the method {@link #addSelected(EditPart)}.
     */
    public final void setSelection(final EditPart editpart)
    {
        // If the part is already the only selection, nothing changes and no event is sent.
        if (
            (selectedPartsView.size() == 1) &&
                (selectedPartsView.get(0) == editpart))
        {
            return;
        }

        resetSelection();
        addSelected(editpart);
    }

    /**
     * Hands the given part to the root edit part.
     */
    public final void revealPart(final EditPart part)
    {
        rootEditPart.setParent(part);
    }

    public final void setContents(final Object contents)
    {
        Assert.isTrue(
            editPartFactory != null,
            "An EditPartFactory is required to call setContents(Object)");
        // The factory is applied with a null context, and the created part is handed to the root
        // holder.
        revealPart(editPartFactory.apply(null, contents));
    }

    /**
     * Sets this GraphicalEditor's canvas, unhooking the previous one and
     * hooking the new one if it is not null.
     */
    public final void setCanvas(final Component canvas)
    {
        // Unhooking must run before the field changes, because unhookCanvas asserts that a canvas
        // is present.
        if (this.canvas != null)
        {
            unhookCanvas();
        }

        this.canvas = canvas;

        if (canvas != null)
        {
            hookCanvas();
        }
    }

    /**
     * Sets the Cursor for the Canvas.
     */
    public void setCursor(final Cursor c)
    {
        if (canvas == null)
        {
            return;
        }

        canvas.setCursor(c);
    }

    public void setZoomManager(final InputDispatcher zml)
    {
        zoomManager = zml;
    }

    public final void setEditPartFactory(final PartFactoryBase factory)
    {
        editPartFactory = factory;
    }

    /**
     * Sets the focus EditPart.
     */
    public final void setFocusPart(final EditPart editpart)
    {
        // The manager is told first, and focusPart is recorded afterwards.
        selectionManager.setSelected(editpart);
        focusPart = editpart;
    }

    public final void setProperty(
        final String property,
        final Object            value)
    {
        if (propertySystem == null)
        {
            propertySystem = new HashMap();
        }

        Object old;

        // A null value removes the key. The old value, or null, is what gets reported.
        if (value == null)
        {
            old = propertySystem.remove(property);
        }
        else
        {
            old = propertySystem.put(property, value);
        }

        if (propertyChangeSupport != null)
        {
            // PropertyChangeSupport sends nothing when the old and new values are equal and
            // non-null.
            propertyChangeSupport.firePropertyChange(property, old, value);
        }
    }

    public void setRootEditPart(final ShapeElement editpart)
    {
        // The old root is deactivated and detached before the new one is attached.
        if (rootEditPart != null)
        {
            if (rootEditPart.isActive())
            {
                rootEditPart.deactivate();
            }

            rootEditPart.setLayout((EditorController)null);
        }

        rootEditPart = editpart;
        rootEditPart.setLayout(this);

        // Without a canvas, activation waits until hookCanvas runs.
        if (canvas != null)
        {
            rootEditPart.activate();
        }
    }

    public final void setModel(final Selection newModel)
    {
        selectionManager.setSelection(newModel);
    }

    public void unhookCanvas()
    {
        // Mirrors hookCanvas and must run while the canvas is still set.
        Assert.isTrue(canvas != null);

        if (rootEditPart != null)
        {
            rootEditPart.deactivate();
        }
    }

    // ---------------------------------------------------------------- the viewer that tools see

    /**
     * What the selection stands for while no part is selected, or null.
     */
    public Object selectionSource;

    /**
     * The user object of the viewer.
     */
    public Object context;

    /**
     * The part under the mouse, or null.
     */
    public EditPart hoverPart;

    public final Object getSelectionSource()
    {
        return selectionSource;
    }

    public final void setFocus(final EditPart part)
    {
        setFocusPart(part);
    }

    public final void activatePart(final EditPart part)
    {
        setFocusPart(part);
    }

    public final EditPart getActivePart()
    {
        // A viewer without a root part has no part to fall back on.
        if (rootEditPart == null && focusPart == null && selectedParts.isEmpty())
        {
            return null;
        }

        return getFocusPart();
    }

    public final Component getViewComponent()
    {
        return canvas;
    }

    public final Component createView(final Container parent)
    {
        return createCanvas(parent);
    }

    public final void attach(final InputDispatcher dispatcher)
    {
        setZoomManager(dispatcher);
    }

    public final void setDispatcher(final InputDispatcher dispatcher)
    {
        setZoomManager(dispatcher);
    }

    public final KeyBindingMap getKeyBindings()
    {
        return rootInfo;
    }

    public final void selectPart(final EditPart part)
    {
        setSelection(part);
    }

    public final void clearSelection()
    {
        setModel(Selection.EMPTY);
    }

    public final void reveal(final EditPart part)
    {
        selectionChanged(part);
    }

    public final void scrollTo(final EditPart part)
    {
        selectionChanged(part);
    }

    public final PartFactoryBase getOperation()
    {
        return editPartFactory;
    }

    public final void setOperation(final PartFactoryBase factory)
    {
        setEditPartFactory(factory);
    }

    public final EditPart getRootPart()
    {
        return getRootEditPart();
    }

    public final ShapeElement getRootShape()
    {
        return rootEditPart;
    }

    public final List getSelectionList()
    {
        return getSelectedParts();
    }

    /**
     * Returns the map of the properties set with setProperty.
     */
    public final Map getSettings()
    {
        if (propertySystem == null)
        {
            propertySystem = new HashMap();
        }

        return propertySystem;
    }

    public final Map getOptions()
    {
        return getSettings();
    }

    public final void setHoverPart(final EditPart part)
    {
        hoverPart = part;
    }

    public final void setContext(final Object context)
    {
        this.context = context;
    }

    /**
     * Looks from the deepest component at the point outwards for a part that the filter accepts
     * and the exclusions do not hold.
     */
    public EditPart findPart(
        final IntPoint   point,
        final Collection exclusions,
        final NodeFilter filter)
    {
        if (canvas == null)
        {
            return null;
        }

        Component c = SwingUtilities.getDeepestComponentAt(canvas, point.x, point.y);

        while (c != null)
        {
            final EditPart part = (EditPart)viewPropertyMap.get(c);

            if (
                (part != null) && ((exclusions == null) || !exclusions.contains(part)) &&
                    ((filter == null) || filter.accepts(part)))
            {
                return part;
            }

            if (c == canvas)
            {
                break;
            }

            c = c.getParent();
        }

        return null;
    }

    /**
     * Sets the handler of the mouse wheel for the modifier state that the key describes (see
     * MouseWheelDescriber), kept as a property of the viewer.
     */
    public final void addWheelHandler(final String key, final WheelDispatcher handler)
    {
        setProperty(key, handler);
    }
}
