/*
 * Edit policy that adds resize handling to child moving. Requests whose value is "resize" are
 * accepted, shown as move feedback and turned into a "resize children" command by the owner's
 * parent; all other requests go to the superclass. createHandleList builds the owner's handles
 * from alignmentFlags.
 */
package esign;

import java.util.ArrayList;
import java.util.List;

public final class ResizeChildrenPolicy extends MoveChildrenPolicy {
	private int alignmentFlags;

	public ResizeChildrenPolicy() {
		// -1 selects the default command set, 0 selects all buttons, and any other value builds
		// one handle per direction code.
		alignmentFlags = -1;
	}

	@Override
	public final List createHandleList() {
		ArrayList arraylist = new ArrayList();
		// Only the value of alignmentFlags decides which of the three handle sets is built.
		if (alignmentFlags == 0)
			ButtonFactory.addAllButtons((EdgeSource) owner, arraylist);
		else if (alignmentFlags == -1)
			ShapeListFactory.addDefaultCommands((EdgeSource) owner, arraylist);
		else {
			ShapeListFactory.addEditorCommand((EdgeSource) owner, arraylist);
			// For each direction code a level command is added when the flags contain all of its
			// bits, otherwise a plain button. Codes 20, 12, 9 and 17 combine two single bits, so
			// flags 0x14 give level commands for 16, 20 and 4 and buttons for 12, 8, 9, 1 and 17.
			if ((alignmentFlags & 0x10) != 0)
				ShapeListFactory.addLevelCommand((EdgeSource) owner, arraylist, 16);
			else
				ButtonFactory.addButton((EdgeSource) owner, arraylist, 16);
			if ((alignmentFlags & 0x14) == 20)
				ShapeListFactory.addLevelCommand((EdgeSource) owner, arraylist, 20);
			else
				ButtonFactory.addButton((EdgeSource) owner, arraylist, 20);
			if ((alignmentFlags & 4) != 0)
				ShapeListFactory.addLevelCommand((EdgeSource) owner, arraylist, 4);
			else
				ButtonFactory.addButton((EdgeSource) owner, arraylist, 4);
			if ((alignmentFlags & 0xc) == 12)
				ShapeListFactory.addLevelCommand((EdgeSource) owner, arraylist, 12);
			else
				ButtonFactory.addButton((EdgeSource) owner, arraylist, 12);
			if ((alignmentFlags & 8) != 0)
				ShapeListFactory.addLevelCommand((EdgeSource) owner, arraylist, 8);
			else
				ButtonFactory.addButton((EdgeSource) owner, arraylist, 8);
			if ((alignmentFlags & 9) == 9)
				ShapeListFactory.addLevelCommand((EdgeSource) owner, arraylist, 9);
			else
				ButtonFactory.addButton((EdgeSource) owner, arraylist, 9);
			if ((alignmentFlags & 1) != 0)
				ShapeListFactory.addLevelCommand((EdgeSource) owner, arraylist, 1);
			else
				ButtonFactory.addButton((EdgeSource) owner, arraylist, 1);
			if ((alignmentFlags & 0x11) == 17)
				ShapeListFactory.addLevelCommand((EdgeSource) owner, arraylist, 17);
			else
				ButtonFactory.addButton((EdgeSource) owner, arraylist, 17);
		}
		return arraylist;
	}

	@Override
	public final void enter(AttributeHolder attributeholder) {
		// Resize requests take the deactivate path instead of the superclass's enter handling.
		if ("resize".equals(attributeholder.value))
			deactivate((ModelNode) attributeholder);
		else
			super.enter(attributeholder);
	}

	@Override
	public final NamedNode getPlacement(AttributeHolder attributeholder) {
		if ("resize".equals(attributeholder.value))
			return createResizeCommand((ModelNode) attributeholder);
		else
			return super.getPlacement(attributeholder);
	}

	/**
	 * Copies the request's inputs, outputs, children, size delta and model index into a "resize
	 * children" node. The lists are shared, not copied. The owner's parent builds the command.
	 */
	public final NamedNode createResizeCommand(ModelNode modelnode) {
		ModelNode resizenode;
		(resizenode = new ModelNode("resize children")).addHandle(owner);
		resizenode.inputs = modelnode.inputs;
		resizenode.outputs = modelnode.outputs;
		resizenode.children = modelnode.children;
		resizenode.attributes = modelnode.getAttributes();
		resizenode.modelIndex = modelnode.modelIndex;
		return owner.getParent().getCommand(resizenode);
	}

	@Override
	public final void update(AttributeHolder attributeholder) {
		if ("resize".equals(attributeholder.value))
			showMoveFeedback((ModelNode) attributeholder);
		else
			super.update(attributeholder);
	}

	@Override
	public final boolean isActive(AttributeHolder attributeholder) {
		// Resize requests are always active; the superclass decides for all others.
		if ("resize".equals(attributeholder.value))
			return true;
		else
			return super.isActive(attributeholder);
	}
}
