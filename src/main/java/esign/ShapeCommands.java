package esign;

import java.util.List;

/**
 * Helper class for creating commands from editparts depending on insertion point and context.
 *
 */
public final class ShapeCommands extends TreeDropFeedback {

    /**
     * Creates a shape creation command for the given shape.
     * @param shape the shape to move or create.
     * @param bounds the bounds of the new shape, or null for a default size.
     * @param newIndex the child index, or a negative value to keep the default position.
     * @param label the label for the command.
     * @return the command object.
     */
    public final NamedNode createShapeCommand(AbstractShape shape, IntRectangle bounds, int newIndex, String label) {
        // The model of the target edit part must be a ContainerNode2, or the cast fails.
        ContainerNode2 parent2 = (ContainerNode2) owner.getModel2();
        ShapeCreationCommand command;
        // Null bounds become an empty rectangle sized -1 by -1, which is how a default size is
        // passed on.
        if (bounds == null) {
            bounds = new IntRectangle();
            bounds.setSize(new Dimension2(-1, -1));
        }
        command = new ShapeCreationCommand(shape, parent2, bounds);
        command.name = label;
        // A negative index leaves the index as the command sets it.
        if (newIndex >= 0)
            command.index = newIndex;
        return command;
    }

    /**
     * Moves children from different parents to the current group.
     * @param feedback the source children.
     * @return a CommandBatch.
     */
    @Override
    public final NamedNode createAddChildren(ModelNode feedback) {
        CommandBatch batch = new CommandBatch();
        List nodesToMove = feedback.handles;
        IntPoint parentPart = feedback.children;
        // The drop index is computed once, so every moved part is given the same index.
        int index = getDropIndex(parentPart);
        for (int i = 0; i < nodesToMove.size(); i++) {
            EditPart partToMove = (EditPart) nodesToMove.get(i);
            // A part dropped onto itself or onto one of its own descendants gets FalseNode instead
            // of a reparent command, so a container is never moved into itself.
            if (isSameOrDescendant(partToMove, owner))
                batch.add(FalseNode.INSTANCE);
            else {
                AbstractShape shape = (AbstractShape) partToMove.getModel2();
                // The reparented shape keeps its size and is placed at a default IntPoint.
                batch.add(createShapeCommand(shape, new IntRectangle(new IntPoint(), shape.getSize()), index, "Reparent Shape"));
            }
        }
        return batch;
    }

    /**
     * Creates a shape creation command for the value of the given command.
     * @param createChildCommand the command to get the source from.
     * @return the new shape creation command.
     */
    @Override
    public final NamedNode createChild(CreateChildCommand createChildCommand) {
        int index = getDropIndex(createChildCommand.parent);
        return createShapeCommand((AbstractShape) createChildCommand.getValue(), null, index, "Create Shape");
    }

    /**
     * Moves children to the current group.
     * @param feedback the source children.
     * @return a CommandBatch.
     */
    @Override
    public final NamedNode createMoveChildren(ModelNode feedback) {
        CommandBatch batch = new CommandBatch();
        List nodesToMove = feedback.handles;
        List nodesInContainer = owner.getChildren();
        int dropIndex = getDropIndex(feedback.children);
        for (int i = 0; i < nodesToMove.size(); i++) {
            EditPart movePart = (EditPart) nodesToMove.get(i);
            int targetIndex = dropIndex;
            int oldIndex = nodesInContainer.indexOf(movePart);
            // check for no move
            if (oldIndex == targetIndex || oldIndex + 1 == targetIndex) {
                batch.add(FalseNode.INSTANCE);
                return batch;
            }
            // Slots after the old position shift down by one once the part is taken out: old index
            // 1 and drop index 4 give target 3.
            if (oldIndex <= targetIndex)
                targetIndex--;

            AbstractShape toModel = (AbstractShape) movePart.getModel2();
            ContainerNode2 parent2 = (ContainerNode2) owner.getModel2();
            ReorderCommand command = new ReorderCommand(toModel, parent2, targetIndex);
            batch.add(command);
        }
        return batch;
    }

    /**
     * True when part is currentPart or one of its ancestors; parent links are followed until a
     * part has no parent.
     */
    public final boolean isSameOrDescendant(EditPart part, EditPart currentPart) {
        if (part == currentPart) {
            return true;
        } else if (currentPart.getParent() != null) {
            return isSameOrDescendant(part, currentPart.getParent());
        }
        return false;
    }
}
