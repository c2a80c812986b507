/*
 * Edits the bendpoints of a connection by dragging handles, previewing each move on the connection
 * model and putting the saved shape back when the drag ends. begin and end add and remove a
 * listener for the model's "shape" property, and that listener rebuilds the handles. Requests
 * valued "move bendpoint" drive the flow: update moves the indexed point live, getPlacement builds
 * a command holding the point, the owner's model and the index, and enter restores the saved shape
 * and clears it.
 */
package esign;

import java.awt.Shape;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

public final class BendpointEditPolicy extends HandledFigure implements
		PropertyChangeListener {
	// marks that the model had no shape before the move started
	private static final Polygon2 noShape = new Polygon2();
	/**
	 * Shape saved at the first move of a drag; null means nothing is saved, and noShape means the
	 * model's shape was null.
	 */
	private Shape shape;

	@Override
	public final void begin() {
		super.begin();
		getDiagramModel().addPropertyListener("shape", this);
	}

	@Override
	public final List createHandleList() {
		List list = new ArrayList();
		EdgeSource editorContext = (EdgeSource) this.owner;
		PointPath pointPath = getDiagramModel().getPathData();
		// One handle per point of the path, with the point index passed as both constructor
		// arguments.
		for (int i = 0; i < pointPath.count; i++)
			list.add(new BendpointEditPart2(editorContext, i, i));
		return list;
	}

	@Override
	public final void end() {
		getDiagramModel().removePropertyListener("shape", this);
		super.end();
	}

	public final void finishMove(IndexedItem request) {
		restoreShape();
		this.shape = null;
	}

	@Override
	public final void enter(AttributeHolder request) {
		if ("move bendpoint".equals(request.value))
			finishMove((IndexedItem) request);
	}

	@Override
	public final NamedNode getPlacement(AttributeHolder request) {
		if ("move bendpoint".equals(request.value))
			return createMoveCommand((IndexedItem) request);
		return null;
	}

	public final Connection2 getDiagramModel() {
		return (Connection2) ((EdgeSource) this.owner).getPrimary();
	}

	public final NamedNode createMoveCommand(IndexedItem request) {
		ItemBinding2 binding = new ItemBinding2();
		IntPoint point = request.location;
		getDiagramModel().notifyRemoved(point);
		binding.initial = point;
		binding.context = (Quadrilateral) request.owner.getModel2();
		binding.index = request.index;
		return binding;
	}

	public final void propertyChange(PropertyChangeEvent event) {
		// Any shape change rebuilds the handles, but only while the owner has children.
		if (this.owner.getChildCount() != 0)
			initHandles();
	}

	public final void restoreShape() {
		// The identity test against the sentinel tells a saved null apart from a real shape, so
		// the model gets back null or the exact shape it had before the drag.
		if (this.shape != null) {
			if (this.shape == noShape)
				getDiagramModel().setShape(null);
			else
				getDiagramModel().setShape(this.shape);
		}
	}

	public final void saveShape() {
		Shape shape = getDiagramModel().shape;
		this.shape = shape;
		if (shape == null)
			this.shape = noShape;
		shape = ShapeUtils.cloneShape(this.shape);
		getDiagramModel().setShape(shape);
	}

	public final void moveBendpoint(IndexedItem request) {
		IntPoint point = new IntPoint(request.location);
		// Only the first move of a drag saves the shape; finishMove clears it, so the next drag
		// saves again.
		if (this.shape == null)
			saveShape();
		PointPath path = getDiagramModel().getPathData();
		getDiagramModel().notifyRemoved(point);
		path.setPoint(point, request.index);
		getDiagramModel().setPathData(path);
	}

	@Override
	public final void update(AttributeHolder command) {
		if ("move bendpoint".equals(command.value))
			moveBendpoint((IndexedItem) command);
	}
}
