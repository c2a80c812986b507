package com.belretra.eroom;

import com.belretra.eroom.command.Command;
import com.belretra.eroom.representation.PropertiesRepresentation;
import com.belretra.eroom.representation.Representation2D;

import esign.DrawingCanvas;
import esign.EditUndoManager;
import esign.Matrix;
import esign.PatternManager;
import esign.SceneNode;
import esign.Viewer;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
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

    /** the view of the selection in the properties panel, made with the panel */
    public PropertiesRepresentation propertiesRepresentation;

    /** the 2D view a press of the mouse went to, which its drag and release go to, or null */
    public Representation2D activeView;

    /** the command that takes the mouse's presses and moves, or null */
    public Command activeCommand;

    /** the kind of views that follow each change while a command moves objects, or null for all */
    public Class fastUpdates;

    /** the listeners to the selection */
    public Vector selectionListeners = new Vector();

    public void addEroomSelectionListener(EroomSelectionListener listener) {
        selectionListeners.add(listener);
    }

    public void removeEroomSelectionListener(EroomSelectionListener listener) {
        selectionListeners.remove(listener);
    }

    /**
     * While a command moves objects with the mouse, only their views of that kind (say the 2D ones)
     * follow each move; null brings all views of the room up to date and lets them follow again.
     */
    public void setFastUpdates(Class kind) {
        fastUpdates = kind;
        for (int i = 0; kind == null && i < objects.size(); i++) {
            ((RoomObject) objects.elementAt(i)).updateRepresentations();
        }
    }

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
        graphicsManager.transform = new Matrix();
        // the view shows at least a room of a few metres; the empty room's view is fitted to that
        setMinimumBounds(new esign.Vector2d(6, 6));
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
        // the object's views come in use first: the objects it adds (a wall's doors) find them
        RepresentationFactory.getInstance().registerUse(object);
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
     * distance; where that is the other wall's opposite end and both are free, the walls are joined
     * there.
     */
    public void snapWallPoint(Wall wall, int index, double x, double y) {
        wall.endpoints[index].set(x, y);
        for (int i = 0; i < objects.size(); i++) {
            if (objects.elementAt(i) instanceof Wall && objects.elementAt(i) != wall) {
                Wall other = (Wall) objects.elementAt(i);
                for (int p = 0; p < 2; p++) {
                    if (Math.hypot(other.endpoints[p].x - x, other.endpoints[p].y - y) < snapDistance) {
                        wall.endpoints[index].set(other.endpoints[p].x, other.endpoints[p].y);
                        // an end snapped onto the other wall's opposite free end joins it
                        if (p != index && wall.getNeighbour(index) == null && other.getNeighbour(p) == null) {
                            wall.connectTo(other, index);
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * @return the object other than except and the index of its point that lies within the snap
     *         distance of (x, y), or null where none does
     */
    public Object[] findPoint(RoomObject except, double x, double y) {
        for (int i = 0; i < objects.size(); i++) {
            RoomObject object = (RoomObject) objects.elementAt(i);
            Vector points = object == except ? null : object.getPoints();
            for (int p = 0; points != null && p < points.size(); p++) {
                esign.Vector2d point = object.getPoint(p);
                if (point != null && Math.hypot(point.x - x, point.y - y) < snapDistance) {
                    return new Object[] {object, Integer.valueOf(p)};
                }
            }
        }
        return null;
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
        RepresentationFactory.getInstance().unregisterUse(object);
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
            RoomObject target = selection.size() > 1 ? new MultiSelection(selection) : getSelectedObject();
            if (propertiesRepresentation == null || propertiesRepresentation.panel != propertiesPanel) {
                propertiesRepresentation = new PropertiesRepresentation(propertiesPanel);
            }
            propertiesRepresentation.setTarget(target);
            propertiesPanel.setTarget(target);
        }
        for (int i = 0; i < selectionListeners.size(); i++) {
            ((EroomSelectionListener) selectionListeners.elementAt(i)).selectionChanged();
        }
        graphicsManager.repaint();
    }

    /**
     * Shows a changed object: the properties panel reads the values of the selection again and
     * the 2D view is repainted.
     */
    public void objectChanged(RoomObject object) {
        if (propertiesRepresentation != null && object.isSelected()) {
            propertiesRepresentation.update();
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
     * A press of the left button on an object's 2D view selects the object (with Shift, adds it to
     * the selection) and hands the press to the view, which starts a drag of the part pressed; a
     * press on no object clears the selection.
     */
    @Override
    public void handleMousePressed(MouseEvent event) {
        super.handleMousePressed(event);
        activeView = null;
        if ((event.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK) == 0) {
            return;
        }
        SceneNode hit = contains(event.getX(), event.getY());
        storeHitPoint(event.getX(), event.getY());
        Object owner = hit == null ? null : findUserData(hit);
        if (activeCommand != null) {
            RoomObject target = owner instanceof Representation2D ? ((Representation2D) owner).getRoomObject() : null;
            activeCommand.pressEvent(event, hitPoint[0][0], hitPoint[1][0], event.getClickCount() > 1, target);
            return;
        }
        if (!(owner instanceof Representation2D)) {
            setSelectedObjects(null, true);
            return;
        }
        activeView = (Representation2D) owner;
        if (!activeView.getRoomObject().isSelected()) {
            activeView.processSelection(true, !event.isShiftDown());
        }
        activeView.processActivePart(hit, true, hitPoint[0][0], hitPoint[1][0]);
    }

    /** A drag after a press on an object's view goes to that view, in the room's coordinates. */
    @Override
    public void handleMouseDragged(MouseEvent event) {
        if (activeCommand != null) {
            handleMouseMoved(event);
            return;
        }
        if (activeView == null) {
            super.handleMouseDragged(event);
            return;
        }
        storeHitPoint(event.getX(), event.getY());
        activeView.processDrag(event, hitPoint[0][0], hitPoint[1][0]);
    }

    /**
     * A move of the mouse goes to the active command, in the room's coordinates, with the object
     * under the mouse.
     */
    @Override
    public void handleMouseMoved(MouseEvent event) {
        if (activeCommand != null) {
            SceneNode hit = contains(event.getX(), event.getY());
            Object owner = hit == null ? null : findUserData(hit);
            storeHitPoint(event.getX(), event.getY());
            activeCommand.moveEvent(event, hitPoint[0][0], hitPoint[1][0],
                owner instanceof Representation2D ? ((Representation2D) owner).getRoomObject() : null);
        }
    }

    /** The release ends the drag of the view pressed: the view records the move it made. */
    @Override
    public void handleMouseReleased(MouseEvent event) {
        super.handleMouseReleased(event);
        if (activeCommand != null && activeCommand.stopPending) {
            activeCommand.stop();
        }
        if (activeView != null) {
            storeHitPoint(event.getX(), event.getY());
            activeView.processActivePart(null, false, hitPoint[0][0], hitPoint[1][0]);
            activeView = null;
        }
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
