/*
 * Edit part for a container model. It listens to its model while active and refreshes when the
 * model reports a child added or removed. It also installs the layout, highlight and orphan
 * policies, and it builds a bordered SelectableNode as its figure.
 */
package esign;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

public class ContainerEditPart extends ContainerNode implements PropertyChangeListener {

	@Override
	public final void beginEdit() {
		// Returning early while already active keeps the part from registering itself as a
		// listener twice.
		if (isActive()) {
			return;
		}
		super.beginEdit();
		((ObservableModel) getModel2()).addListener(this);
	}

	@Override
	public void onDetach() {
		installEditPolicy("LayoutEditPolicy", new ShapeConstraintFactory());
		// Hover highlighting is skipped when the model is a ShapeElement.
		if (!(this.model instanceof ShapeElement)) {
			installEditPolicy("Selection Feedback", new HoverHighlight());
		}
		installEditPolicy("ContainerEditPolicy", new OrphanChildResolver());
	}

 @Override
	public DrawingSurface createNode() {
		BaseNode2 container;
		(container = new SelectableNode()).setBorder(new ConstantProvider(3));
		container.setLayoutManager(new WallPartFactory());
		return container;
	}

	@Override
	public final void cancelEdit() {
		// Being inactive means no listener was added, so there is nothing to remove.
		if (!isActive())
			return;
		super.cancelEdit();
		((ObservableModel) getModel2()).removeListener(this);
	}

	private ContainerNode2 getContainerNode() {
		return (ContainerNode2) getModel2();
	}

	@Override
	public final List getModelChildren() {
		// Returns the model's own list, not a copy, so child changes made through the model show
		// up here.
		return getContainerNode().children;
	}

	public void propertyChange(PropertyChangeEvent event) {
		String property = event.getPropertyName();
		// Other property changes do not refresh the children.
		if ("ChildAdded".equals(property) || "ChildRemoved".equals(property))
			refresh();
	}
}
