package esign;

/**
 * Command that adds an existing shape to a container (a shape dragged in from elsewhere) and
 * takes it out again when undone.
 */
public final class AddShapeCommand extends NamedNode
{
	/**
	 * The container that gets the shape.
	 */
	public ContainerNode2 shapeHost;

	/**
	 * The shape added.
	 */
	public AbstractShape shape;

	@Override
	public final boolean isEnabled()
	{
		return shapeHost != null && shape != null;
	}

	@Override
	public final void onActivate()
	{
		activate();
	}

	/**
	 * Adds the shape at the end of the container's children.
	 */
	@Override
	public final void activate()
	{
		shapeHost.addChild(shape, -1);
	}

	@Override
	public final void onDeactivate()
	{
		shapeHost.removeChild(shape);
	}
}
