package esign;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JToolBar;
import javax.swing.text.StyledEditorKit;

/**
 * The character format actions of a styled text pane: bold, italic and underline, the styles
 * that {@link HtmlConverter} reads and writes. Each acts on the text pane that last had the focus.
 */
public final class FormatActions
{
	/** Bold, italic and underline, in this order. */
	public Action[] actions = new Action[] {
		new StyledEditorKit.BoldAction(),
		new StyledEditorKit.ItalicAction(),
		new StyledEditorKit.UnderlineAction() };

	/** The button texts of the actions, each shown in its own style. */
	private static final String[] LABELS = { "<html><b>B</b></html>", "<html><i>I</i></html>",
			"<html><u>U</u></html>" };

	/**
	 * Adds a button for each action to the tool bar, and an item for each to the menu.
	 *
	 * @param toolBar the tool bar
	 * @param keepFocus true to keep the buttons from taking the focus from the text pane
	 * @param menu the menu, or null for none
	 */
	public final void installInto(JToolBar toolBar, boolean keepFocus, JMenu menu)
	{
		for (int i = 0; i < actions.length; i++)
		{
			JButton button = toolBar.add(actions[i]);
			button.setText(LABELS[i]);
			button.setFocusable(!keepFocus);
			if (menu != null)
			{
				menu.add(actions[i]).setText(LABELS[i]);
			}
		}
	}
}
