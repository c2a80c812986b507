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
	private Shape shape;

	@Override
	public final void begin() {
		super.begin();
		// The listener added here is removed in end before super.end, so it lasts only while the
		// policy is active.
		getDiagramModel().addPropertyListener("shape", this);
	}

	@Override
	public final List createHandleList() {
		List list = new ArrayList();
		EdgeSource editorContext = (EdgeSource) this.context;
		PointPath pointPath = getDiagramModel().getPointPath();
		for (int i = 0; i < pointPath.count; i++)
			list.add(new BendpointEditPart2(editorContext, i, i));
		return list;
	}

	@Override
	public final void end() {
		getDiagramModel().removePropertyListener("shape", this);
		super.end();
	}

	/**
	 * Puts back the shape saved at the first update of a move. Clearing the field makes the next
	 * move save afresh.
	 */
	public final void finishMove(IndexedItem request) {
		restoreShape();
		this.shape = null;
	}

	@Override
	public final void enter(CommandContext request) {
		if ("move bendpoint".equals(request.value))
			finishMove((IndexedItem) request);
	}

	@Override
	public final AbstractCommand getPlacement(CommandContext request) {
		if ("move bendpoint".equals(request.value))
			return createMoveCommand((IndexedItem) request);
		return null;
	}

	public final Connection2 getDiagramModel() {
		return (Connection2) ((EdgeSource) this.context).getPrimary();
	}

	public final AbstractCommand createMoveCommand(IndexedItem request) {
		ItemBinding2 binding = new ItemBinding2();
		IntPoint point = request.point;
		getDiagramModel().setBendpoint(point);
		binding.initial = point;
		binding.context = (Quadrilateral) request.owner.getValue();
		binding.index = request.index;
		return binding;
	}

	/**
	 * A shape change rebuilds the handles only while the context has children.
	 */
	public final void propertyChange(PropertyChangeEvent event) {
		if (this.context.getChildCount() != 0)
			initHandles();
	}

	public final void restoreShape() {
		if (this.shape != null) {
			if (this.shape == noShape)
				getDiagramModel().setShape(null);
			else
				getDiagramModel().setShape(this.shape);
		}
	}

	/**
	 * Keeps the model's shape in this.shape, with noShape standing for null so a saved null
	 * differs from nothing saved. The model gets a copy to change during the move.
	 */
	public final void saveShape() {
		Shape shape = getDiagramModel().shape;
		this.shape = shape;
		if (shape == null)
			this.shape = noShape;
		shape = (Shape) ShapeUtils.cloneShape(this.shape);
		getDiagramModel().setShape(shape);
	}

	public final void moveBendpoint(IndexedItem request) {
		IntPoint point = new IntPoint(request.point);
		// Only the first update of a move saves the shape.
		if (this.shape == null)
			saveShape();
		PointPath path = getDiagramModel().getPointPath();
		getDiagramModel().setBendpoint(point);
		path.setPoint(point, request.index);
		getDiagramModel().setPointPath(path);
	}

	@Override
	public final void update(CommandContext command) {
		if ("move bendpoint".equals(command.value))
			moveBendpoint((IndexedItem) command);
	}
}
