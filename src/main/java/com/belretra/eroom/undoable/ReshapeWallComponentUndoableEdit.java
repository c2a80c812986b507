package com.belretra.eroom.undoable;

import com.belretra.eroom.WallComponent;

import esign.BoundsRect;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Undoable change of a wall component's front shape: beginEdit keeps the shape before the change,
 * endEdit the shape after it.
 */
public class ReshapeWallComponentUndoableEdit extends AbstractUndoableEdit {

    public WallComponent component;
    public BoundsRect oldShape = new BoundsRect();
    public BoundsRect newShape = new BoundsRect();

    public ReshapeWallComponentUndoableEdit(WallComponent component) {
        this.component = component;
    }

    public void beginEdit() {
        oldShape.copyFrom(component.getFrontShape());
    }

    public void endEdit() {
        newShape.copyFrom(component.getFrontShape());
    }

    /** @return true if the shape changed */
    public boolean changed() {
        return oldShape.x != newShape.x || oldShape.y != newShape.y
            || oldShape.width != newShape.width || oldShape.height != newShape.height;
    }

    @Override
    public void undo() {
        super.undo();
        component.setBounds(oldShape);
    }

    @Override
    public void redo() {
        super.redo();
        component.setBounds(newShape);
    }
}
