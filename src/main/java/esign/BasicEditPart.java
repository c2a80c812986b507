package esign;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base of the edit parts: the model, the parent and the child parts, which are made from the
 * model's children by the viewer's factory when the part is added to a viewer.
 */
public abstract class BasicEditPart implements EditPart
{
	public EditPart parent;
	public Object model;
	public List children = new ArrayList();
	public int selectionState;
	public boolean focus;
	/**
	 * True while the part is added to a viewer.
	 */
	public boolean active;

	public void setModel(Object model)
	{
		this.model = model;
	}

	public Object getModel()
	{
		return model;
	}

	public final Object getModel2()
	{
		return getModel();
	}

	public final EditPart getParent()
	{
		return parent;
	}

	public void setIndex(int state)
	{
		selectionState = state;
		fireSelectionChanged();
	}

	public final int getChildCount()
	{
		return selectionState;
	}

	public void setActive(boolean active)
	{
		focus = active;
		fireSelectionChanged();
	}

	/**
	 * A part may be selected while it is added to a viewer.
	 */
	public boolean isEditable()
	{
		return active;
	}

	public Object getAdapter(Class type)
	{
		return null;
	}

	public void hover(AttributeHolder request)
	{
	}

	public void activate(AttributeHolder request)
	{
	}

	public EditPart resolve(AttributeHolder request)
	{
		return this;
	}

	/**
	 * The part installs no edit policies, so it answers no request.
	 */
	public NamedNode getCommand(AttributeHolder request)
	{
		return null;
	}

	/**
	 * Returns the root part of the part's viewer.
	 */
	public ShapeElement getRoot()
	{
		return ((BasicEditPart)parent).getRoot();
	}

	/**
	 * Returns the viewer of the part.
	 */
	public Tool getTool()
	{
		return getRoot().getFigure();
	}

	/**
	 * Returns the component that shows the part, or null.
	 */
	public Component getWidget()
	{
		return null;
	}

	/**
	 * Returns the models of the child parts.
	 */
	public List getModelChildren()
	{
		return Collections.EMPTY_LIST;
	}

	/**
	 * Adds the child part at the index (-1 appends it), shows it and adds it to the viewer.
	 */
	public void addChild(EditPart child, int index)
	{
		if(index < 0)
			children.add(child);
		else
			children.add(index, child);
		BasicEditPart part = (BasicEditPart)child;
		part.parent = this;
		addChildVisual(child, index);
		part.addNotify();
	}

	/**
	 * Takes the child part out of the viewer and removes it.
	 */
	public void removeChild(EditPart child)
	{
		BasicEditPart part = (BasicEditPart)child;
		part.removeNotify();
		removeChildVisual(child);
		children.remove(child);
		part.parent = null;
	}

	/**
	 * Registers the part with its viewer and makes the parts of its model's children.
	 */
	public void addNotify()
	{
		Tool tool = getTool();
		tool.getEditPartRegistry().put(getModel(), this);
		if(getWidget() != null)
			tool.getViewPropertyMap().put(getWidget(), this);
		createEditPolicies();
		List models = getModelChildren();
		for(int i = 0; i < models.size(); i++)
		{
			EditPart child = tool.getEditPartFactory().apply(this, models.get(i));
			if(child != null)
				addChild(child, children.size());
		}
		active = true;
	}

	/**
	 * Takes the part and its children out of the viewer.
	 */
	public void removeNotify()
	{
		active = false;
		for(int i = 0; i < children.size(); i++)
			((BasicEditPart)children.get(i)).removeNotify();
		Tool tool = getTool();
		if(tool.getEditPartRegistry().get(getModel()) == this)
			tool.getEditPartRegistry().remove(getModel());
		if(getWidget() != null)
			tool.getViewPropertyMap().remove(getWidget());
	}

	public abstract void addChildVisual(EditPart child, int index);

	public abstract void removeChildVisual(EditPart child);

	public abstract void createEditPolicies();

	public void activate()
	{
		active = true;
	}

	public void deactivate()
	{
		active = false;
	}

	public boolean isActive()
	{
		return active;
	}

	/**
	 * The part shows no feedback of its own.
	 */
	public void showFeedback(AttributeHolder request)
	{
	}

	public void dispatchRequest(AttributeHolder request)
	{
	}

	/**
	 * A part understands the requests it has a command for.
	 */
	public boolean understandsRequest(AttributeHolder request)
	{
		return getCommand(request) != null;
	}

	public final List getChildren()
	{
		return children;
	}

	public EditorController getFigure()
	{
		return (EditorController)getTool();
	}

	/**
	 * A part shows its model when it is added; there is nothing to bring up to date.
	 */
	public void refresh()
	{
	}

	private final List modelListeners = new ArrayList();

	public final boolean hasFocus()
	{
		return focus;
	}

	public final void addListener(ModelListener listener)
	{
		modelListeners.add(listener);
	}

	public final void removeListener(ModelListener listener)
	{
		modelListeners.remove(listener);
	}

	/**
	 * Tells the listeners that the selection or the focus changed.
	 */
	public final void fireSelectionChanged()
	{
		Object[] listeners = modelListeners.toArray();
		for(int i = 0; i < listeners.length; i++)
			((ModelListener)listeners[i]).modelChanged(this);
	}

	public void performRequest(AttributeHolder request)
	{
	}

	/**
	 * The part hands the mouse to no tool of its own.
	 */
	public SubTool createLayer(AttributeHolder request)
	{
		return null;
	}
}
