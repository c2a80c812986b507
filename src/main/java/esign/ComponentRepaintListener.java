/*
 * Turns each createEditPart call into a repaint request on the wrapped component, built from the
 * rectangle's fields, and returns null; releaseEditPart does nothing.
 */
package esign;

import java.awt.Component;

public final class ComponentRepaintListener implements ElementEditPartFactory
{

	private final Component component;


	public ComponentRepaintListener(Component pane)
	{
		component = pane;
	}


	public final Graphics2 createEditPart(IntRectangle rect)
	{
		component.repaint(rect.y, rect.x, rect.width, rect.height);
		return null;
	}


	public final void releaseEditPart(IntRectangle rect)
	{
	}

}
