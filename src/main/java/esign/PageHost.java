package esign;

/**
 * Container node that holds a single edit part and an editor controller.
 */
public class PageHost extends ContainerNode implements ShapeElement {


	/**
	 * Does nothing.
	 */
	public final void reset() {
	}

	@Override
	public DrawingSurface createNode() {
		// Each call builds a new node with its own BoundsCollector installed; nothing is shared
		// between nodes.
		BaseNode2 page = new BaseNode2();
		page.setLayoutManager(new BoundsCollector());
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
	 * This container acts as its own layout manager.
	 */
	public final ShapeElement getLayoutManager() {
		return this;
	}


	/**
	 * Does nothing.
	 */
	public final void clearState() {
	}
}
