/*
 * Undoable action that switches the client's workspace and remembers the workspace it replaced, so
 * that undo can restore it.
 */
package esign;

import com.belretra.parkettstudio.ParkettstudioClient;
import com.belretra.util.AbstractUndoableAction;

public final class SelectWorkspaceAction extends AbstractUndoableAction {

    public ParkettstudioClient client;

    public String workspace;

    public String previousWorkspace;

    public SelectWorkspaceAction(final ParkettstudioClient client, final String workspace) {
        this.client = client;
        this.workspace = workspace;
    }

    @Override
    public final String getDescription() {
        return getString("SelectWorkspaceAction.undoDescription");
    }

    @Override
    public final Object execute(final boolean first_execution) throws Exception {
        // The previous workspace is recorded only when the action is not in the undone state, so a
        // redo after an undo keeps the value saved by the first run.
        if (!isUndone()) {
            previousWorkspace = client.getWorkspace();
        }
        client.setWorkspace(workspace);
        super.execute(first_execution);
        setUndone(false);
        return null;
    }

    @Override
    public final Object undo() throws Exception {
        // Restores the saved workspace and marks the action as undone, which the next execute
        // checks.
        client.setWorkspace(previousWorkspace);
        setUndone(true);
        return null;
    }
}
