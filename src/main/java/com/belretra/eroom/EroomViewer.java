package com.belretra.eroom;

import esign.DrawingCanvas;
import esign.EditUndoManager;
import esign.Matrix;
import esign.PatternManager;
import esign.Viewer;

import java.util.Vector;

/**
 * The room of the room editor: the RoomObjects of the open project, each with an id unique in the
 * room, the selection, which the properties panel shows, and the 2D view (a {@link Viewer} of the
 * canvas) the room is drawn in. Its changes are recorded in the client's undo manager.
 */
public class EroomViewer extends Viewer {

    public Vector objects = new Vector();

    /** the selected objects, in the order they were selected */
    public Vector selection = new Vector();

    /** the panel that shows the properties of the selection, or null */
    public PropertiesPanel propertiesPanel;

    public EditUndoManager undoManager;

    public PatternManager patternManager = new PatternManager();

    /** the id the next object without one gets */
    public int nextID = 1;

    /** the origin of the room's coordinates shown to the user */
    public double originX, originY;

    /** true when moved wall ends snap to multiples of 45 degrees */
    public boolean angleSnap;

    /** how near an end must come to another wall's end to be joined to it */
    public double snapDistance = 0.05;

    public EroomViewer(EditUndoManager undoManager) {
        super(new DrawingCanvas());
        // the empty room has no bounds to fit the view to: it is shown unscaled until it has
        graphicsManager.transform = new Matrix();
        this.undoManager = undoManager;
    }

    public EditUndoManager getUndoManager() {
        return undoManager;
    }

    public PatternManager getPatternManager() {
        return patternManager;
    }

    public Vector getObjects() {
        return objects;
    }

    /**
     * Adds the object to the room. An object without an id, or with one that another object of the
     * room has, gets the next free id.
     */
    public void addObject(RoomObject object) {
        RoomObject same = getObjectByID(object.getID());
        if (object.getID() <= 0 || (same != null && same != object)) {
            object.setID(nextID);
        }
        nextID = Math.max(nextID, object.getID() + 1);
        object.room = this;
        objects.add(object);
        object.processAdd();
        object.updateRepresentations();
    }

    /**
     * Adds an object that parent holds, such as a wall's door.
     */
    public void addObject(RoomObject object, RoomObject parent) {
        addObject(object);
    }

    public double getOriginX() {
        return originX;
    }

    public double getOriginY() {
        return originY;
    }

    public boolean isAngleSnap() {
        return angleSnap;
    }

    /**
     * Moves the wall's end to (x, y), or onto the end of another wall that lies within the snap
     * distance.
     */
    public void snapWallPoint(Wall wall, int index, double x, double y) {
        wall.endpoints[index].set(x, y);
        for (int i = 0; i < objects.size(); i++) {
            if (objects.elementAt(i) instanceof Wall && objects.elementAt(i) != wall) {
                Wall other = (Wall) objects.elementAt(i);
                for (int p = 0; p < 2; p++) {
                    if (Math.hypot(other.endpoints[p].x - x, other.endpoints[p].y - y) < snapDistance) {
                        wall.endpoints[index].set(other.endpoints[p].x, other.endpoints[p].y);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Takes the object out of the room and out of the selection.
     */
    public void removeObject(RoomObject object) {
        if (selection.contains(object)) {
            object.setSelected(false);
            selection.remove(object);
            selectionChanged();
        }
        objects.remove(object);
        object.processRemoval();
        object.room = null;
        graphicsManager.repaint();
    }

    /**
     * @return the object of the room with that id, or null
     */
    public RoomObject getObjectByID(int id) {
        for (int i = 0; i < objects.size(); i++) {
            RoomObject object = (RoomObject) objects.elementAt(i);
            if (object.getID() == id) {
                return object;
            }
        }
        return null;
    }

    /**
     * Selects the object.
     * @param object the object to select, or null for none
     * @param clear true to drop the objects selected so far, false to add the object to them
     */
    public void setSelectedObjects(RoomObject object, boolean clear) {
        if (clear) {
            for (int i = 0; i < selection.size(); i++) {
                ((RoomObject) selection.elementAt(i)).setSelected(false);
            }
            selection.clear();
        }
        if (object != null && !selection.contains(object)) {
            object.setSelected(true);
            selection.add(object);
        }
        selectionChanged();
    }

    /**
     * Selects the objects, as {@link #setSelectedObjects(RoomObject, boolean)} selects one.
     */
    public void setSelectedObjectsList(java.util.List objects, boolean clear) {
        setSelectedObjects(null, clear);
        for (int i = 0; i < objects.size(); i++) {
            setSelectedObjects((RoomObject) objects.get(i), false);
        }
    }

    /**
     * @return the object selected first, or null if none is selected
     */
    public RoomObject getSelectedObject() {
        return selection.isEmpty() ? null : (RoomObject) selection.firstElement();
    }

    /**
     * Shows the selection in the properties panel: one object itself, several as a MultiSelection.
     */
    public void selectionChanged() {
        if (propertiesPanel != null) {
            if (selection.size() > 1) {
                propertiesPanel.setTarget(new MultiSelection(selection));
            } else {
                propertiesPanel.setTarget(getSelectedObject());
            }
        }
        graphicsManager.repaint();
    }

    /**
     * Shows a changed object: the properties panel reads the values of the selection again and
     * the 2D view is repainted.
     */
    public void objectChanged(RoomObject object) {
        if (propertiesPanel != null && object.isSelected()) {
            propertiesPanel.update();
        }
        graphicsManager.repaint();
    }

    /**
     * @param selected true for the selected objects alone, false for all of the room
     * @return the objects that can be deleted: those whose holder is not deleted with them (a
     *         wall's doors, windows and niches go with their wall)
     */
    public RoomObject[] getDeletableObjects(boolean selected) {
        Vector deletable = new Vector();
        Vector candidates = selected ? selection : objects;
        for (int i = 0; i < candidates.size(); i++) {
            if (!candidates.contains(((RoomObject) candidates.elementAt(i)).getParent())) {
                deletable.add(candidates.elementAt(i));
            }
        }
        return (RoomObject[]) deletable.toArray(new RoomObject[deletable.size()]);
    }

    /**
     * Empties the room, as a new project starts.
     */
    public void clear() {
        setSelectedObjects(null, true);
        while (!objects.isEmpty()) {
            removeObject((RoomObject) objects.lastElement());
        }
        nextID = 1;
    }
}
