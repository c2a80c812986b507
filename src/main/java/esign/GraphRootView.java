/*
 * Acts as a root view holding at most one EditPart, kept at child index 0, and one
 * EditorController bound through bindModel. It is its own layout manager, always answers
 * getCommand with FalseNode.INSTANCE, and creates a NormalizingTessellator as its model.
 */
package esign;

public final class GraphRootView extends ModelHolder implements ShapeElement {
    private EditPart root;
    private EditorController model2;

    @Override
    public final void initialize() {
    }

    @Override
    public final SceneNode2 createModel() {
        return new NormalizingTessellator();
    }

    @Override
    public final NamedNode getCommand(final AttributeHolder commandContext) {
        return FalseNode.INSTANCE;
    }

    public final EditPart getParent2() {
        return this.root;
    }

    @Override
    public final ShapeElement getLayoutManager() {
        return this;
    }

    @Override
    public final EditorController getFigure() {
        return this.model2;
    }

    @Override
    public final void dispose() {
    }

    public final void setParent(final EditPart root) {
        // Passing the same part again is a no-op, so it is not removed and reinserted.
        if (this.root == root) {
            return;
        }
        if (this.root != null) {
            // The old part is removed before the new one is inserted, so the view never holds two
            // roots.
            this.removeChild(this.root);
        }
        this.root = root;
        if (this.root != null) {
            this.insertChild(this.root, 0);
        }
    }

    public final void setLayout(final EditorController model2) {
        // Setting the same controller again does not unbind and rebind it.
        if (this.model2 == model2) {
            return;
        }
        if (this.model2 != null) {
            // unbindModel runs while the old controller is still stored, and bindModel runs only
            // after the new one is stored.
            this.unbindModel();
        }
        this.model2 = model2;
        if (this.model2 != null) {
            this.bindModel();
        }
    }
}
