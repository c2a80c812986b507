/*
 * Redo action. It is available when the controller can redo, and execute calls redo.
 * refreshEnabled fills the name and tooltip patterns with the text of the command that peekRedo
 * returns.
 */
package esign;

import java.text.MessageFormat;

public final class TextLabelTool extends NullSafeTextBase
{
    public TextLabelTool(final ModelProvider controller)
    {
        super(controller);
    }

    @Override
    public final boolean isAvailable()
    {
        return getController().canRedo();
    }

    @Override
    public final void init()
    {
        // init formats with an empty argument and trims, so the label carries no command text
        // until the first refreshEnabled.
        setShortDescription(
            MessageFormat.format(ActionIds.tooltipPattern, "").trim());
        setName(MessageFormat.format(ActionIds.namePattern, "").trim());
        commandName = EditCommand.REDO.label;
    }

    @Override
    public final void refreshEnabled()
    {
        final NamedNode w = getController().peekRedo();

        setShortDescription(
            MessageFormat.format(
                ActionIds.tooltipPattern, textOrEmpty(w)).trim());
        setName(
            MessageFormat.format(
                ActionIds.namePattern, textOrEmpty(w)).trim());
        super.refreshEnabled();
    }

    @Override
    public final void execute()
    {
        getController().redo();
    }
}
