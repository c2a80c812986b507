package esign;

public final class ModelHolder2 extends LightweightPanel {
	private PointPairFigure model;

	/**
	 * Returns the diagram model that backs the diagram.
	 */
	public final PointPairFigure getModel() {
		// Created on first access through setModel(), so lws gets the new contents as well.
		if (model == null)
			setModel(new PointPairFigure(true));
		return model;
	}

	public final void setDiagramSize(int width, int height) {
		// Always throws; no caller can resize the diagram through this method.
		throw new RuntimeException("not implemented");
	}

	/**
	 * Sets the model associated with this diagram.
	 */
	public final void setModel(PointPairFigure diagram) {
		model = diagram;
		lws.setTool(model);
	}
}
