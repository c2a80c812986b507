package esign;

import javax.swing.undo.AbstractUndoableEdit;

// undo unit with specific name
public class NamedUndoableEdit extends AbstractUndoableEdit {

    // presentation name for undoable edit
    public String name;

    // instantiate named undoable edit
    public NamedUndoableEdit(String name) {

        this.name = name;
    }

    // name for pop-up menu
    @Override
    public final String getPresentationName() {

        // The stored name is returned as is; a null name gives a null presentation name.
        return this.name;
    }
}
