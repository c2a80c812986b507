/*
 * An undo action: it is available only while the controller can undo, and its name and tooltip
 * name the next undoable node.
 */
package esign;

import java.text.MessageFormat;

public final class StatusMessageTask extends NullSafeTextBase {

	public StatusMessageTask(ModelProvider provider) {
		super(provider);
	}

	@Override
	public final boolean isAvailable() {
		return getController().canUndo();
	}

	@Override
	public final void init() {
		// Formats with an empty argument and trims, so no stray space is left while no node is
		// known.
		this.setName(MessageFormat.format(ActionIds.undoText, "").trim());
		this.setShortDescription(MessageFormat.format(ActionIds.undoToolTip, "").trim());
		this.commandName = EditCommand.UNDO.label;
	}

	@Override
	public final void refreshEnabled() {
		NamedNode node = this.getController().peekUndo();
		this.setName(MessageFormat.format(ActionIds.undoText, this.textOrEmpty(node)).trim());
		this.setShortDescription(MessageFormat.format(ActionIds.undoToolTip, this.textOrEmpty(node)).trim());
		super.refreshEnabled();
	}

	@Override
	public final void execute() {
		this.getController().undo();
	}

}
