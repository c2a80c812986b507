/*
 * Maps the UndoManager operations onto an EditUndoManager. Each action outside a group becomes one
 * undoable edit, and clear, busy, saved and enabled state are forwarded to the editor.
 */
package esign;

import com.belretra.util.UndoManager;
import com.belretra.util.UndoableAction;

public final class UndoManagerAdapter extends UndoManager {
    public EditUndoManager editor;

    public UndoManagerAdapter(EditUndoManager xiEditor) {
        editor = xiEditor;
        // Each new adapter registers itself as instance, replacing any adapter created before it.
        instance = this;
    }

    @Override
    public final void performAction(UndoableAction action) {
        // While a group is open the action goes into that group, so it is undone along with the
        // group.
        if (currentGroup != null) {
            currentGroup.performAction(action);
        } else {
            UndoableActionEdit edit = new UndoableActionEdit(action);
            // beginUpdate and endUpdate wrap exactly one edit.
            editor.beginUpdate();
            editor.addEdit(edit);
            editor.endUpdate(null);
        }
    }

    /** Clears undo history */
    @Override
    public final void clear() {
        editor.discardAllEdits();
    }

    @Override
    public final boolean isBusy() {
        return editor.undoing;
    }

    /** Marks the document as saved or unsaved. */
    @Override
    public final void markSaved(boolean clean) {
        // Unsaved adds a dummy edit; saved clears the editor's pending state.
        if (!clean) {
            editor.addDummyEdit();
        } else {
            editor.clearPending();
        }
    }

    @Override
    public final void setEnabled(boolean enable) {
        editor.setEnabled(enable);
    }
}
