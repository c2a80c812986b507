package esign;

import java.text.MessageFormat;

public final class StatusMessageTask extends NullSafeTextBase {

	public StatusMessageTask(ModelProvider provider) {
		super(provider);
	}

	@Override
	public final boolean isAvailable() {
		return getModel().canUndo();
	}

	@Override
	public final void init() {
		// Nothing can be undone yet, so the placeholder is empty and trim drops the whitespace
		// left around it.
		this.setText(MessageFormat.format(ActionIds.undoText, "").trim());
		this.setToolTip(MessageFormat.format(ActionIds.undoToolTip, "").trim());
		this.actionKey = EditCommand.UNDO.actionKey;
	}

	@Override
	public final void refreshEnabled() {
		NamedNode node = this.getModel().getUndoNode();
		// The label and tooltip name the node the next undo would revert. They are rebuilt on
		// every refresh.
		this.setText(MessageFormat.format(ActionIds.undoText, this.describe(node)).trim());
		this.setToolTip(MessageFormat.format(ActionIds.undoToolTip, this.describe(node)).trim());
		super.refreshEnabled();
	}

	@Override
	public final void execute() {
		this.getModel().undo();
	}

}
