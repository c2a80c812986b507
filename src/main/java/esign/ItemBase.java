package esign;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the tree view's edit parts: the model, the parent and the child parts (made from the
 * model's children by the viewer's factory and kept in step with them), the edit policies under
 * their roles, and the hooks its subclasses override to show the children: insertChild and
 * removeChild for a child's visual, refreshLabel for the part's own. beginEdit adds the part to
 * its viewer and cancelEdit takes it out; a part without a parent is the root of its viewer.
 */
public abstract class ItemBase implements ShapeElement
{
	public EditPart parent;
	public Object model;
	public List children = new ArrayList();

	/**
	 * The edit policies by role, in the order they were installed.
	 */
	public Map policies = new LinkedHashMap();

	/**
	 * The selection state: 0 none, 1 selected, 2 the primary selection.
	 */
	public int selectionState;
	public boolean focus;
	private boolean active;
	private EditorController viewer;

	public ItemBase()
	{
	}

	public final void setContent(Object model)
	{
		this.model = model;
	}

	public final Object getModel2()
	{
		return model;
	}

	public final EditPart getParent()
	{
		return parent;
	}

	public final List getChildren()
	{
		return children;
	}

	/**
	 * Returns the viewer: the root's, which the viewer hands it with setLayout.
	 */
	public EditorController getFigure()
	{
		if(parent == null)
			return viewer;
		return parent.getFigure();
	}

	// ---------------------------------------------------------------- the root part of a viewer

	public final void setLayout(EditorController viewer)
	{
		this.viewer = viewer;
	}

	/**
	 * Makes the part the root's only child: the viewer's contents.
	 */
	public final void setParent(EditPart contents)
	{
		if(!children.isEmpty())
			removeChildPart((EditPart)children.get(0));
		if(contents != null)
			insertChildAt(contents, 0);
	}

	public final EditPart getParent2()
	{
		return children.isEmpty() ? null : (EditPart)children.get(0);
	}

	public final void activate()
	{
		beginEdit();
	}

	public final void deactivate()
	{
		cancelEdit();
	}

	public final boolean isActive()
	{
		return active;
	}

	// ---------------------------------------------------------------- state

	public void setIndex(int state)
	{
		selectionState = state;
		fireSelectionChanged();
	}

	public final int getChildCount()
	{
		return selectionState;
	}

	public void setActive(boolean focus)
	{
		this.focus = focus;
		fireSelectionChanged();
	}

	/**
	 * A part may be selected while it is in its viewer.
	 */
	public boolean isEditable()
	{
		return active;
	}

	public final boolean isSelected()
	{
		return active;
	}

	/**
	 * A part answers for the properties of its model (the property sheet's ObjectStore).
	 */
	public Object getAdapter(Class type)
	{
		if (type == ObjectStore.class && model instanceof ObjectStore)
			return model;
		return null;
	}

	// ---------------------------------------------------------------- requests, through the edit policies

	/**
	 * Installs the policy under the role, replacing the one there; on a part in its viewer the
	 * old policy ends and the new one begins.
	 */
	public final void installEditPolicy(String role, AbstractElement policy)
	{
		policy.attach(this);
		Object old = policies.put(role, policy);
		if(active && old != null)
			((AbstractElement)old).end();
		if(active)
			policy.begin();
	}

	public NamedNode getCommand(AttributeHolder request)
	{
		NamedNode command = null;
		for(Iterator i = policies.values().iterator(); i.hasNext();)
		{
			NamedNode next = ((AbstractElement)i.next()).getPlacement(request);
			if(next != null)
				command = command == null ? next : command.combineWith(next);
		}
		return command;
	}

	/**
	 * The part that a request aims at: the first one a policy names, else none.
	 */
	public EditPart resolve(AttributeHolder request)
	{
		for(Iterator i = policies.values().iterator(); i.hasNext();)
		{
			EditPart target = ((AbstractElement)i.next()).getAnchor(request);
			if(target != null)
				return target;
		}
		return null;
	}

	public boolean understandsRequest(AttributeHolder request)
	{
		for(Iterator i = policies.values().iterator(); i.hasNext();)
			if(((AbstractElement)i.next()).isActive(request))
				return true;
		return false;
	}

	/**
	 * Shows the feedback of a request that aims at the part.
	 */
	public void hover(AttributeHolder request)
	{
		for(Iterator i = policies.values().iterator(); i.hasNext();)
			((AbstractElement)i.next()).release(request);
	}

	public void activate(AttributeHolder request)
	{
	}

	public void showFeedback(AttributeHolder request)
	{
		for(Iterator i = policies.values().iterator(); i.hasNext();)
			((AbstractElement)i.next()).update(request);
	}

	public void dispatchRequest(AttributeHolder request)
	{
		for(Iterator i = policies.values().iterator(); i.hasNext();)
			((AbstractElement)i.next()).enter(request);
	}

	// ---------------------------------------------------------------- in and out of the viewer

	/**
	 * Adds the part to its viewer: registers its model, installs its policies, adds the parts of
	 * its model's children and starts them.
	 */
	public void beginEdit()
	{
		if(model != null)
			getFigure().getEditPartRegistry().put(model, this);
		if(policies.isEmpty())
			onDetach();
		active = true;
		for(Iterator i = policies.values().iterator(); i.hasNext();)
			((AbstractElement)i.next()).begin();
		refresh();
		for(int i = 0; i < children.size(); i++)
			((ItemBase)children.get(i)).beginEdit();
	}

	/**
	 * Takes the part and its children out of the viewer.
	 */
	public void cancelEdit()
	{
		for(int i = 0; i < children.size(); i++)
			((ItemBase)children.get(i)).cancelEdit();
		for(Iterator i = policies.values().iterator(); i.hasNext();)
			((AbstractElement)i.next()).end();
		active = false;
		EditorController tool = getFigure();
		// a part that leaves its viewer leaves the viewer's selection too
		if(selectionState != 0 && tool instanceof GraphicalEditor)
			((GraphicalEditor)tool).removeSelected(this);
		if(model != null && tool != null && tool.getEditPartRegistry().get(model) == this)
			tool.getEditPartRegistry().remove(model);
		onRemoved();
	}

	/**
	 * Installs the part's edit policies.
	 */
	public void onDetach()
	{
	}

	/**
	 * The part has been taken out of its viewer.
	 */
	public void onRemoved()
	{
	}

	// ---------------------------------------------------------------- children

	/**
	 * The models of the child parts.
	 */
	public List getModelChildren()
	{
		return Collections.EMPTY_LIST;
	}

	/**
	 * Makes the part of a child model through the viewer's factory.
	 */
	public final EditPart toEditPart(Object model)
	{
		return getFigure().getEditPartFactory().apply(this, model);
	}

	public final void addChildAt(EditPart child, int index)
	{
		insertChildAt(child, index);
	}

	/**
	 * Adds the child part at the index, shows it and, while this part is in its viewer, starts it.
	 */
	public void insertChildAt(EditPart child, int index)
	{
		if(index < 0 || index > children.size())
			index = children.size();
		children.add(index, child);
		((ItemBase)child).parent = this;
		insertChild(child, index);
		if(active)
			((ItemBase)child).beginEdit();
		fireChildAdded(child, index);
	}

	/**
	 * Stops the child part and takes it and its visual away.
	 */
	public final void removeChildPart(EditPart child)
	{
		if(child == null || !children.contains(child))
			return;
		if(active)
			((ItemBase)child).cancelEdit();
		removeChild(child);
		children.remove(child);
		((ItemBase)child).parent = null;
	}

	/**
	 * Shows the child's visual at the index.
	 */
	public void insertChild(EditPart child, int index)
	{
	}

	/**
	 * Takes the child's visual away.
	 */
	public void removeChild(EditPart child)
	{
	}

	/**
	 * Brings the part's own visual up to its model.
	 */
	public void refreshLabel()
	{
	}

	public void refresh()
	{
		refreshLabel();
		refreshChildren();
	}

	/**
	 * Brings the child parts in step with the model's children: parts of removed models go, parts
	 * of new models come, in the models' order.
	 */
	public final void refreshChildren()
	{
		List models = getModelChildren();
		Map byModel = new LinkedHashMap();
		for(int i = 0; i < children.size(); i++)
		{
			EditPart part = (EditPart)children.get(i);
			byModel.put(part.getModel2(), part);
		}
		for(Iterator i = byModel.keySet().iterator(); i.hasNext();)
		{
			Object old = i.next();
			if(!models.contains(old))
				removeChildPart((EditPart)byModel.get(old));
		}
		for(int i = 0; i < models.size(); i++)
		{
			EditPart part = (EditPart)byModel.get(models.get(i));
			if(part != null && children.indexOf(part) == i)
				continue;
			if(part != null)
				removeChildPart(part);
			else
				part = toEditPart(models.get(i));
			if(part != null)
				insertChildAt(part, i);
		}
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

	/**
	 * Tells the listeners that a child part was added at the index.
	 */
	public final void fireChildAdded(EditPart child, int index)
	{
		Object[] listeners = modelListeners.toArray();
		for(int i = 0; i < listeners.length; i++)
			((ModelListener)listeners[i]).childAdded(child, index);
	}

	public void performRequest(AttributeHolder request)
	{
		for(Iterator i = policies.values().iterator(); i.hasNext();)
			((AbstractElement)i.next()).exit(request);
	}

	/**
	 * The part hands the mouse to no tool of its own.
	 */
	public SubTool createLayer(AttributeHolder request)
	{
		return null;
	}
}
