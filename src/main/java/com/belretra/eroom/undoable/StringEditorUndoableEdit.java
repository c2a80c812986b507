package com.belretra.eroom.undoable;

import com.belretra.eroom.MultiSelection;
import com.belretra.eroom.PropertiesPanel;
import com.belretra.eroom.RoomObject;
import com.belretra.eroom.editor.StringEditor;

import java.util.List;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Undoable change of a String parameter: beginEdit keeps the values of the edited objects and
 * sets the new one, endEdit reads the values the objects took, which may differ from the new
 * value where an object refuses it.
 */
public class StringEditorUndoableEdit extends AbstractUndoableEdit {

    public StringEditor editor;
    public MultiSelection multiSelection;
    public RoomObject[] roomObjects;
    public String newValue;
    public Object[] oldValues;
    public Object[] newValues;
    public String description;

    public StringEditorUndoableEdit(StringEditor editor, String value) {
        this.editor = editor;
        multiSelection = editor.getMultiSelection();
        if (multiSelection != null) {
            List objects = multiSelection.getObjects();
            roomObjects = (RoomObject[]) objects.toArray(new RoomObject[objects.size()]);
        } else {
            roomObjects = new RoomObject[] {editor.getRoomObject()};
        }
        description = PropertiesPanel.getString(editor.getParameter());
        newValue = value;
    }

    private Object[] values() {
        Object[] values = new Object[roomObjects.length];
        for (int i = 0; i < roomObjects.length; i++) {
            try {
                values[i] = editor.getGetMethod().invoke(roomObjects[i], (Object[]) null);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return values;
    }

    private void apply(Object[] values) {
        for (int i = 0; i < roomObjects.length; i++) {
            try {
                editor.getSetMethod().invoke(roomObjects[i], new Object[] {values[i]});
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        if (multiSelection != null) {
            multiSelection.updateRepresentations();
        } else {
            roomObjects[0].updateRepresentations();
        }
    }

    /** Keeps the current values and sets the new one. */
    public void beginEdit() {
        oldValues = values();
        Object[] values = new Object[roomObjects.length];
        java.util.Arrays.fill(values, newValue);
        apply(values);
    }

    /** Reads the values the objects took. */
    public void endEdit() {
        newValues = values();
    }

    /** @return true if a value of an object changed */
    public boolean changed() {
        return !java.util.Arrays.equals(oldValues, newValues);
    }

    @Override
    public void undo() {
        super.undo();
        apply(oldValues);
    }

    @Override
    public void redo() {
        super.redo();
        apply(newValues);
    }

    @Override
    public String getPresentationName() {
        return description;
    }
}
