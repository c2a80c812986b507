package esign;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * A viewer of edit parts on a Swing component: the registry of the parts, their selection and
 * focus, and the part under a point of the component.
 */
public abstract class AbstractViewer implements Tool
{
	public Map editPartRegistry = new HashMap();
	public Map viewPropertyMap = new HashMap();
	public PartFactoryBase edrFactory;
	public RootPart rootEditPart;
	public Component canvas;
	public InputDispatcher dispatcher;
	public KeyBindingMap keyBindings;
	public final List selectedParts = new ArrayList();
	public final SelectionManager selectionManager = SelectionManager.create();
	public EditPart focusPart;
	public Object selectionSource;

	public AbstractViewer()
	{
		selectionManager.init(this, selectedParts, new Runnable()
		{
			public void run()
			{
			}
		});
	}

	/**
	 * Creates the component of the viewer in the container.
	 */
	public abstract Component createCanvas(Container container);

	public void setCanvas(Component canvas)
	{
		this.canvas = canvas;
	}

	public final Component getCanvas()
	{
		return canvas;
	}

	public final Component getViewComponent()
	{
		return canvas;
	}

	public final Map getEditPartRegistry()
	{
		return editPartRegistry;
	}

	public final Map getViewPropertyMap()
	{
		return viewPropertyMap;
	}

	public final PartFactoryBase getEditPartFactory()
	{
		return edrFactory;
	}

	/**
	 * Sets the root part and makes this viewer its viewer.
	 */
	public void setRootEditPart(RootPart root)
	{
		rootEditPart = root;
		root.setTool(this);
	}

	/**
	 * Sets the dispatcher of the viewer's input.
	 */
	public void setZoomManager(InputDispatcher dispatcher)
	{
		this.dispatcher = dispatcher;
	}

	public final void attach(InputDispatcher dispatcher)
	{
		setZoomManager(dispatcher);
	}

	public final KeyBindingMap getKeyBindings()
	{
		return keyBindings;
	}

	public final void setFocus(EditPart part)
	{
		selectionManager.setSelected(part);
		focusPart = part;
	}

	public final Object getSelectionSource()
	{
		return selectionSource;
	}

	public final EditPart getActivePart()
	{
		if(focusPart != null)
			return focusPart;
		if(selectedParts.isEmpty())
			return null;
		return (EditPart)selectedParts.get(selectedParts.size() - 1);
	}

	public final void selectPart(EditPart part)
	{
		clearSelection();
		selectionManager.select(part);
	}

	public final void clearSelection()
	{
		selectionManager.setSelection(Selection.EMPTY);
	}

	/**
	 * Looks from the deepest component at the point outwards for a part.
	 */
	public final EditPart findPart(IntPoint point, Collection exclusions, NodeFilter filter)
	{
		if(canvas == null)
			return null;
		Component c = SwingUtilities.getDeepestComponentAt(canvas, point.x, point.y);
		while(c != null)
		{
			EditPart part = (EditPart)viewPropertyMap.get(c);
			if(part != null && (exclusions == null || !exclusions.contains(part))
					&& (filter == null || filter.accepts(part)))
				return part;
			if(c == canvas)
				break;
			c = c.getParent();
		}
		return null;
	}
}
