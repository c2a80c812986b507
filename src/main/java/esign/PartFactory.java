package esign;

/**
 * Part factory. Creates the edit part for a model element.
 */
public final class PartFactory implements PartFactoryBase {

	/**
	 * Create a part. Creates the part for the given model element and
	 * sets the element as its content.
	 *
	 * @param model
	 *            model element.
	 * @return part to visualize the model.
	 */
	public final EditPart apply(EditPart editor, Object model) {
		// createPart never returns null; unknown model types throw before setContent.
		EditPart part = createPart(model);
		part.setContent(model);
		return part;
	}

	/**
	 * Create the part matching the type of the model element.
	 *
	 * @param model
	 *            model element.
	 * @return part to visualize the model.
	 */
	private EditPart createPart(Object model) {
		// Types are tested in order and the first match wins. Any of the earlier types that is
		// also an AbstractShape must stay above that check to get its own part.
		if (model instanceof NodeStub) {
			return new ListenerNode();
		}
		if (model instanceof Diamond)
			return new PathEditPart();
		if (model instanceof DurationSettings)
			return new TransformedEllipse();
		if (model instanceof Quadrilateral)
			return new InverseTransformShape();
		if (model instanceof AbstractShape)
			return new ShapeChangeHandler();
		// A null model also ends here, reported as "null".
		throw new RuntimeException(
				"Can't create part for model element: "
						+ ((model != null) ? (model.getClass()).getName() : "null"));
	}
}
