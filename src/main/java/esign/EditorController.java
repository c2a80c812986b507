package esign;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * An abstract interface which provides access to the underlying model and
 * diagram and allows to modify or manage the view accordingly.
 */
public interface EditorController extends ModelHolder3, Tool {

    /**
     * Registers the specified listener to receive property change events.
     * 
     * @param listener the listener to add.
     * @see #removeChangeListener(PropertyChangeListener)
     */
    public void addChangeListener(PropertyChangeListener listener);

    /**
     * Selects the part.
     */
    public void selectPart(EditPart part);

    /**
     * Creates a new graphical view component for this controller.
     * 
     * @param parent the parent container.
     * @return The created component.
     */
    public Component createView(Container parent);

    /**
     * Reveals the specified <code>part</code>.
     */
    public void reveal(EditPart part);

    /**
     * Finds the part at the given point.
     * 
     * @param point defines the coordinates to investigate.
     * @param tracker a collection used by the search.
     * @param search the filter used by the search.
     * @return The part at this point.
     */
    public EditPart findPart(IntPoint point, Collection tracker, NodeFilter search);

    /**
     * Deselects all currently selected parts.
     */
    public void clearSelection();

    /**
     * Returns the active part.
     * 
     * @return The active part.
     */
    public EditPart getActivePart();

    /**
     * Returns the view component associated to this controller.
     */
    public Component getViewComponent();

    /**
     * Returns the current operation of this controller.
     * 
     * @return The current operation.
     * @see #setOperation(PartFactoryBase)
     */
    public PartFactoryBase getOperation();

    /**
     * Returns a map of controller options.
     */
    public Map getOptions();

    /**
     * Returns the root edit part for this controller.
     */
    public EditPart getRootPart();

    /**
     * Returns this controller's keybinding map.
     */
    public KeyBindingMap getKeyBindings();

    /**
     * Returns the value of the specified user-defined property.
     * 
     * @see #setProperty(String, Object)
     */
    public Object getProperty(String key);

    /**
     * Returns the root shape for this controller.
     */
    public ShapeElement getRootShape();

    /**
     * Returns a list of the currently selected edit parts.
     * 
     * @return The list of parts.
     */
    public List getSelectionList();

    /**
     * Returns the map of settings of this controller.
     * 
     * @return The settings map of this controller.
     */
    public Map getSettings();

    /**
     * Removes the specified listener from this controller.
     * 
     * @param listener the listener to remove.
     * @see #addChangeListener(PropertyChangeListener)
     */
    public void removeChangeListener(PropertyChangeListener listener);

    /**
     * Sets the active part for this controller.
     * 
     * @param part the part to activate.
     * @see #getActivePart()
     */
    public void activatePart(EditPart part);

    /**
     * Sets the hovered part.
     * 
     * @param part the part.
     */
    public void setHoverPart(EditPart part);

    /**
     * Sets the given object as user object for this controller.
     */
    public void setContext(Object context);

    /**
     * Sets the cursor of the view.
     * 
     * @param cursor the cursor.
     */
    public void setCursor(Cursor cursor);

    /**
     * Sets the input dispatcher of this controller.
     * 
     * @param dispatcher the input dispatcher.
     */
    public void setDispatcher(InputDispatcher dispatcher);

    /**
     * Sets the operation for this controller.
     * 
     * @param type the operation.
     */
    public void setOperation(PartFactoryBase type);

    /**
     * Scrolls the specified <code>part</code> into view.
     */
    public void scrollTo(EditPart part);

    /**
     * Sets the user defined property specified by the given key.
     * 
     * @param key is the key of the property to set.
     * @param value the new property value.
     * @see #getProperty(String)
     */
    public void setProperty(String key, Object value);
}
