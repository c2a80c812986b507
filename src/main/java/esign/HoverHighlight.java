package esign;

import java.awt.Color;

/**
 * Edit behavior that grays out the background and foreground colors of its owner while certain commands run.
 */
final public class HoverHighlight extends ToolBase
{

	/**
	 * Null means not highlighted. Colors are saved only while this is null, so a second highlight
	 * cannot save gray as the original.
	 */
	private Color hoverSavedColor;

	private Color savedOutline;

	@Override
	public final void exit(AttributeHolder state)
	{
		if (hoverSavedColor!=null)
		{
			// Background and foreground are restored together, just as highlight saved them
			// together.
			this.setColor(hoverSavedColor);
			hoverSavedColor=null;
			getStyle().setForeground(savedOutline);
			savedOutline=null;
		}
	}

	private Color currentColor()
	{
		return getStyle().getBackground();
	}

	private DrawingSurface getStyle()
	{
		EdgeSource wta;
		// Assumes the owner is an EdgeSource; any other owner type throws ClassCastException.
		wta=(EdgeSource)owner;
		return wta.getPrimary();
	}

	@Override
	public final EditPart getAnchor(AttributeHolder state)
	{
		if (state.value.equals("selection hover"))
		{
			return owner;
		}
		return null;
	}

	private void setColor(Color color)
	{
		getStyle().setBackground(color);
	}

	public final void highlight()
	{
		if (hoverSavedColor==null)
		{
			this.hoverSavedColor=this.currentColor();
			this.setColor(Color.GRAY);
			savedOutline=getStyle().getForeground();
			getStyle().setForeground(Color.GRAY);
		}
	}

	@Override
	public final void release(AttributeHolder state)
	{
		if (state.value.equals("move")||state.value.equals("add children")||state.value.equals("clone")
				||state.value.equals("connection start")||state.value.equals("connection end")
				||state.value.equals("create child"))
		{
			this.highlight();
		}
	}
}
