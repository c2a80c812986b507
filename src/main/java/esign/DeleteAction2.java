package esign;

import java.util.List;

/**
 * This action performs the command to delete a selection.
 */
public final class DeleteAction2 extends AbstractDiagramEditPart {

    /**
     * Creates a new DeleteAction.
     * 
     * @param modelProvider
     */
    public DeleteAction2(final ModelProvider modelProvider) {
        super(modelProvider);
        autoRefresh = false;
    }

    @Override
    public final boolean isAvailable() {
        // Availability follows the enabled state of the combined command. There is no command for
        // an empty or non-EditPart selection.
        final NamedNode command = buildDeleteCommand(getItems());
        if (command == null) {
            return false;
        }
        return command.isEnabled();
    }

    /**
     * @param selectedParts is the list of edit parts to delete.
     * @return the command to delete a selected edit part.
     */
    public final NamedNode buildDeleteCommand(final List selectedParts) {

        // An empty selection gives null, so the action is unavailable.
        if (selectedParts.isEmpty()) {
            return null;
        }

        // Only the first item is type-checked; the cast below assumes all items are edit parts.
        if (!(selectedParts.get(0) instanceof EditPart)) {
            return null;
        }

        // One request carrying the whole selection is shared by every part.
        final HandleList request = new HandleList("delete");
        request.handles = selectedParts;

        final CommandBatch compound = new CommandBatch(ActionIds.BATCH);
        for (int i = 0; i < selectedParts.size(); i++) {
            final EditPart part = (EditPart) selectedParts.get(i);
            final NamedNode command = part.getCommand(request);
            // Parts without a delete command are skipped, so the batch can be empty.
            if (command != null) {
                compound.add(command);
            }
        }
        return compound;
    }

    @Override
    public final void init() {
        setMenuGroup(ActionIds.MENU);
        setToolBarGroup(ActionIds.TOOLBAR);
        commandName = EditCommand.DELETE.label;
        setName(ActionIds.BATCH);
        // Starts disabled.
        setEnabled(false);
    }

    @Override
    public final void execute() {
        forwardEvent(buildDeleteCommand(getItems()));
    }
}
