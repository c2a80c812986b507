package esign;

/**
 * Reorder command.
 */
public final class ReorderCommand extends NamedNode {
    private int psNode;
    private int nodeStackIndex;
    private AbstractShape shape;
    private ContainerNode2 root;

    /**
     * Construct a new reorder command.
     *
     * @param model      reference to shape to be reordered.
     * @param viewNode   container in the display tree.
     * @param index      new position in the tree.
     */
    public ReorderCommand(AbstractShape model, ContainerNode2 viewNode, int index) {
        super("reorder part");
        this.shape = model;
        this.root = viewNode;
        this.nodeStackIndex = index;
    }

    /**
     * Execute. Moves the shape to the new position, remembering the old one.
     */
    @Override
    public final void onActivate() {
        // The old index must be read before removal, so undo can restore it. Undo before execute
        // uses 0.
        psNode = root.children.indexOf(shape);
        root.removeChild(shape);
        // The index applies to the list after removal, which is one shorter than before.
        root.addChild(shape, nodeStackIndex);
    }

    /**
     * Undo. Moves the shape back to its old position.
     */
    @Override
    public final void onDeactivate() {
        root.removeChild(shape);
        root.addChild(shape, psNode);
    }
}
