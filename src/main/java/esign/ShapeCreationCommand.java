/*
 * Undoable step that adds a shape to a container node at given bounds. It is enabled only when
 * shape, owner and bounds are all present; onActivate positions and, when possible, sizes the
 * shape before adding it, and onDeactivate removes it again.
 */
package esign;

public final class ShapeCreationCommand extends NamedNode
{
	private AbstractShape shape;
	private final ContainerNode2 owner;
	private IntRectangle bounds;
	/**
	 * Starts at -1 and is passed unchanged to addChild.
	 */
	public int index;

	public ShapeCreationCommand(AbstractShape shape,
			ContainerNode2 containerNode, IntRectangle bounds) {
		this.index = -1;
		this.shape = shape;
		this.owner = containerNode;
		this.bounds = bounds;
		this.name = "shape creation";
	}

	@Override
	public final boolean isEnabled() {
		if (this.shape == null || this.owner == null || this.bounds == null) {
			return false;
		}
		return true;
	}

	@Override
	public final void onActivate() {
		this.shape.setLocation(this.bounds.getLocation());
		Dimension2 size;
		// A zero or negative width or height keeps the shape's current size and applies only the
		// location.
		if ((size = this.bounds.getSize()).width > 0 && size.height > 0) {
			this.shape.setSize(size);
		}
		this.activate();
	}

	/**
	 * Adds the shape without touching its location or size, which onActivate sets beforehand.
	 */
	@Override
	public final void activate() {
		this.owner.addChild(this.shape, this.index);
	}

	@Override
	public final void onDeactivate() {
		this.owner.removeChild(this.shape);
	}
}
