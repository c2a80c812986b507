package esign;

/**
 * This tool handles the basic creation and constraint modification operations of shapes.
 */
public final class ShapeConstraintFactory extends ViewportTool
{
	/*
	 * @override (@see ViewportTool#createFor(EditPart, java.lang.Object))
	 */
	@Override
	public final NamedNode createFor(EditPart part, Object req)
	{
		// Expects req to be an IntRectangle and the part's model an AbstractShape. Returns an add
		// command combined with a move/resize to the requested bounds.
		AbstractShape shape;
		IntRectangle rect;

		// get shape and bounds

		shape = (AbstractShape) part.getModel2();
		rect = (IntRectangle) req;

		// create add command

		AddShapeCommand c0;

		c0 = new AddShapeCommand();
		c0.shapeHost = (ContainerNode2) owner.getModel2();
		c0.shape = shape;
		c0.name = "ShapesXYEP";

		// create modify command

		MoveResizeTracker c1;

		c1 = new MoveResizeTracker(shape, null, rect);
		c1.name = "ShapesXYEP setConstraint";

		// combine

		return c0.combineWith(c1);
	}

	/*
	 * @override (@see ViewportTool#convertWith(ModelNode, EditPart, java.lang.Object))
	 */
	@Override
	public final NamedNode convertWith(ModelNode target, EditPart part, Object req)
	{
		if (part instanceof ShapeEditPart && req instanceof IntRectangle)
		{
			// Other parts or request types fall back to the superclass.
			return new MoveResizeTracker((AbstractShape) part.getModel2(), target, (IntRectangle) req);
		}

		return super.convertWith(target, part, req);
	}

	/*
	 * @override (@see ViewportTool#convertValue(EditPart, java.lang.Object))
	 */
	@Override
	public final NamedNode convertValue(EditPart part, Object req)
	{
		return null;
	}

	/*
	 * @override (@see ViewportTool#getCreateCommand(CreateChildCommand))
	 */
	@Override
	public final NamedNode getCreateCommand(CreateChildCommand cmd)
	{
		Object kind;

		kind = cmd.getSourceData();

		// Both branches build the same command; any other source kind yields null.
		if (kind == EllipseShape.class || kind == RectangleFigure.class)
		{
			return new ShapeCreationCommand((AbstractShape) cmd.getValue(), (ContainerNode2) owner.getModel2(), (IntRectangle) convertNodeRequest(cmd));
		}

		else if (kind == Diamond.class || kind == Quadrilateral.class || kind == DurationSettings.class)
		{
			return new ShapeCreationCommand((AbstractShape) cmd.getValue(), (ContainerNode2) owner.getModel2(), (IntRectangle) convertNodeRequest(cmd));
		}

		// stop

		return null;
	}
}
