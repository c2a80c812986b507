package esign;

/**
 * Container node that holds a single edit part and an editor controller.
 */
public class PageHost extends ContainerNode implements ShapeElement {

	/**
	 * The edit part held by this container.
	 */
	private EditPart model;
	/**
	 * The controller associated with this container.
	 */
	public EditorController current;

	/**
	 * Does nothing.
	 */
	@Override
	public final void reset() {
	}

	@Override
	public DrawingSurface createNode() {
		// Each call builds a new node with its own BoundsCollector installed; nothing is shared
		// between nodes.
		BaseNode2 page = new BaseNode2();
		page.install(new BoundsCollector());
		return page;
	}

	/**
	 * Always returns {@link FalseNode#INSTANCE}.
	 */
	@Override
	public final NamedNode getCommand(AttributeHolder p) {
		return FalseNode.INSTANCE;
	}

	/**
	 * Returns the edit part held by this container, if any.
	 */
	public final EditPart getParent2() {
		return model;
	}

	/**
	 * This container acts as its own layout manager.
	 */
	@Override
	public final ShapeElement getLayoutManager() {
		return this;
	}

	/**
	 * Returns the controller associated with this container, if any.
	 */
	@Override
	public final EditorController getFigure() {
		return current;
	}

	/**
	 * Does nothing.
	 */
	@Override
	public final void clearState() {
	}

	/**
	 * Replaces the edit part held by this container, removing the previous one
	 * and adding the new one at index 0.
	 */
	public final void setParent(EditPart controller) {
		// Setting the same edit part again, or null twice, returns early so the child list is not
		// touched.
		if (model == controller) {
			return;
		}
		if (model != null) {
			// The old edit part leaves the child list before the field is overwritten; otherwise
			// it would stay a child.
			removeChild(model);
		}
		model = controller;
		if (model != null) {
			// Index 0 keeps the held edit part first among the children.
			addChild(model, 0);
		}
	}

	/**
	 * Replaces the controller associated with this container, unhooking the
	 * previous one and hooking the new one.
	 */
	public final void setLayout(EditorController manager) {
		// Setting the same controller again skips the unhook and rehook.
		if (current == manager) {
			return;
		}
		if (current != null) {
			// Unhooking runs while the old controller is still in the field, before it is
			// replaced.
			unhookLayout();
		}
		current = manager;
		if (current != null) {
			hookLayout();
		}
	}

}
