/*
 * Edit part that lazily creates one drawing surface and keeps two ordered lists of child parts,
 * primary and secondary, each tied to a model key. refresh runs syncChildren and
 * syncSecondaryChildren, which compare the lists with computeChildKeys and computeSecondaryKeys
 * and then move, insert or remove parts. New parts are taken from the figure's edit-part registry
 * or built by its factory. Entering or cancelling edit mode is passed on to primary children only.
 * addChild, removeChild and reorderChild change the child surfaces held by getTarget().
 */
package esign;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class ContainerNode extends BaseEditPart
    implements EdgeSource
{

    public ContainerNode()
    {
    }

    @Override
    public void beginEdit()
    {
        // super.beginEdit runs first. Every primary child must be an ItemBase, or the cast fails.
        super.beginEdit();
        List list = getItems();
        for(int i = 0; i < list.size(); i++)
        {
            EditPart editpart = (EditPart)list.get(i);
            ((ItemBase)editpart).beginEdit();
        }

    }

    @Override
    public final void addChild(EditPart editpart, int i)
    {
        // The child's own primary surface goes into this part's target surface at the same index,
        // so every child must implement EdgeSource.
        EdgeSource edgesource = (EdgeSource)editpart;
        DrawingSurface node = edgesource.getPrimary();
        getTarget().insertChild(node, i);
    }

    @Override
    public final void endEdit()
    {
        super.endEdit();
        List list = getItems();
        for(int i = 0; i < list.size(); i++)
            list.get(i);

        List list1 = getSecondaries();
        for(int j = 0; j < list1.size(); j++)
            list1.get(j);

    }

    public final void insertChild(EndpointProvider child, int i)
    {
        // A child added while this part is selected is put into edit mode at once. Secondary
        // children inserted below never are.
        addPrimaryChild(child, i);
        if(isSelected())
            ((ItemBase)child).beginEdit();
        notifyChildAdded(child, i);
    }

    public final void insertSecondaryChild(EndpointProvider child, int i)
    {
        addSecondaryChild(child, i);
        notifyChildAdded(child, i);
    }

    public final EndpointProvider createChild(Object obj)
    {
        // The registered factory builds the part and receives this part as context. Its result
        // must be an EndpointProvider.
        return (EndpointProvider)getFigure().getEditPartFactory().apply(this, obj);
    }

    public abstract DrawingSurface createNode();

    // Reuses the part already registered for the model, or creates a new one.
    public final EndpointProvider findOrCreateChild(Object obj)
    {
        EndpointProvider child = (EndpointProvider)getFigure().getEditPartRegistry().get(obj);
        if(child != null)
            return child;
        else
            return createChild(obj);
    }

    @Override
    public void cancelEdit()
    {
        // Children are cancelled before super.cancelEdit, which is the reverse of the order used
        // in beginEdit.
        List list = getItems();
        for(int i = 0; i < list.size(); i++)
        {
            EditPart editpart = (EditPart)list.get(i);
            ((ItemBase)editpart).cancelEdit();
        }

        super.cancelEdit();
    }

    public final void removeChildAt(EndpointProvider child, int i)
    {
        if(markers == null)
            return;
        Iterator iterator = markers.iterator(Marker3.class);
        Object obj = null;
        while(iterator.hasNext())
            iterator.next();
    }

    public final void removeSecondaryChildAt(EndpointProvider child, int i)
    {
        if(markers == null)
            return;
        Iterator iterator = markers.iterator(Marker3.class);
        Object obj = null;
        while(iterator.hasNext())
            iterator.next();
    }

    public final void notifyChildAdded(EndpointProvider child, int i)
    {
        if(markers == null)
            return;
        Iterator iterator = markers.iterator(Marker3.class);
        Object obj = null;
        while(iterator.hasNext())
            iterator.next();
    }

    public final void notifyChildRemoved(EndpointProvider child, int i)
    {
        if(markers == null)
            return;
        Iterator iterator = markers.iterator(Marker3.class);
        Object obj = null;
        while(iterator.hasNext())
            iterator.next();
    }

    @Override
    public Object getAdapter(Class class1)
    {
        // Each request builds a new ChildCollector, so its items reflect the policies present at
        // that moment.
        if(class1 == ListSource.class)
            return new ChildCollector(getChildIterator());
        // ContainerMarker gets a new empty object on each request, and that object carries no
        // data.
        if(class1 == ContainerMarker.class)
            return new Object() {
            };
        else
            return super.getAdapter(class1);
    }

    public DrawingSurface getTarget()
    {
        // This method is not final, so a subclass can hold its children in another surface.
        // addChild, removeChild and reorderChild all go through it.
        return getPrimary();
    }

    public SubTool createLayer(AttributeHolder attributeholder)
    {
        return new SelectionMoveTool(this);
    }

    public final DrawingSurface getPrimary()
    {
        // The surface is created once and then reused, so register and unregister see the same
        // key. createNode runs again only if it returned null.
        if(cachedNode == null)
            cachedNode = createNode();
        return cachedNode;
    }

    public DrawingSurface resolve(Object obj)
    {
        // Delegates to the KeyedProvider registered under KeyedProvider.lookupKey. If none is
        // registered, this throws NullPointerException.
        KeyedProvider nodeprovider = (KeyedProvider)getFigure().getEditPartRegistry().get(KeyedProvider.lookupKey);
        return nodeprovider.resolve(obj);
    }

    public final List computeChildKeys()
    {
        // Both key methods are final and return the immutable empty list, so each sync pass here
        // ends by removing every existing child of that kind.
        return Collections.EMPTY_LIST;
    }

    public final List computeSecondaryKeys()
    {
        return Collections.EMPTY_LIST;
    }

    public final List getItems()
    {
        // Once the list exists, the live childList is returned rather than a copy, so callers see
        // later inserts and moves. Before that, an immutable empty list is returned.
        if(childList == null)
            return Collections.EMPTY_LIST;
        else
            return childList;
    }

    public final List getSecondaries()
    {
        if(secondaryChildList == null)
            return Collections.EMPTY_LIST;
        else
            return secondaryChildList;
    }

    public final void addPrimaryChild(EndpointProvider child, int i)
    {
        // The list is created on the first insert. i must lie between 0 and the current size, or
        // add throws IndexOutOfBoundsException.
        if(childList == null)
            childList = new ArrayList();
        childList.add(i, child);
    }

    public final void addSecondaryChild(EndpointProvider child, int i)
    {
        if(secondaryChildList == null)
            secondaryChildList = new ArrayList();
        secondaryChildList.add(i, child);
    }

    public final void detachChild(EndpointProvider child)
    {
        // Removes the first entry equal to child. If no primary child was ever added, childList is
        // null and this throws NullPointerException.
        childList.remove(child);
    }

    public final void detachSecondaryChild(EndpointProvider child)
    {
        secondaryChildList.remove(child);
    }

    @Override
    public final void refresh()
    {
        super.refresh();
        syncChildren();
        syncSecondaryChildren();
    }

    // Brings the child parts in line with the model keys: moves or creates
    // parts as needed and removes those left over at the end.
    public final void syncChildren()
    {
        // Existing parts are found by model through a HashMap, which compares with equals, while
        // in-place matches below compare with ==. Worked example: children for A, B, C and keys B,
        // A. At j=0 the model A is not B, so B's part moves to 0, giving B, A, C. At j=1, A
        // matches and is kept. The loop stops at j=2 and C is removed. This works because list is
        // the live childList, so each move or insert shows up in the next index check.
        Map map = new HashMap();
        List list = getItems();
        for(int i = 0; i < list.size(); i++)
        {
            EndpointProvider child = (EndpointProvider)list.get(i);
            map.put(child.getModel2(), child);
        }

        List list1 = computeChildKeys();
        if(list1 == null)
            list1 = new ArrayList();
        int j;
        for(j = 0; j < list1.size(); j++)
        {
            Object obj = list1.get(j);
            if(j < list.size() && ((EditPart)list.get(j)).getModel2() == obj)
                continue;
            EndpointProvider existing;
            if((existing = (EndpointProvider)map.get(obj)) != null)
                moveChild(existing, j);
            else
                insertChild(findOrCreateChild(obj), j);
        }

        // The leftover parts are copied first because removePrimaryChild deletes them from the
        // same list being read.
        List list2 = new ArrayList();
        for(int k = j; k < list.size(); k++)
            list2.add(list.get(k));

        for(int l = 0; l < list2.size(); l++)
            removePrimaryChild((EndpointProvider)list2.get(l));

    }

    public final void syncSecondaryChildren()
    {
        // Mirrors syncChildren for the secondary list, but it never starts or cancels edit mode.
        Map map = new HashMap();
        List list = getSecondaries();
        for(int i = 0; i < list.size(); i++)
        {
            EndpointProvider child = (EndpointProvider)list.get(i);
            map.put(child.getModel2(), child);
        }

        List list1 = computeSecondaryKeys();
        if(list1 == null)
            list1 = new ArrayList();
        int j;
        for(j = 0; j < list1.size(); j++)
        {
            Object obj = list1.get(j);
            if(j < list.size() && ((EditPart)list.get(j)).getModel2() == obj)
                continue;
            EndpointProvider existing;
            if((existing = (EndpointProvider)map.get(obj)) != null)
                moveSecondaryChild(existing, j);
            else
                insertSecondaryChild(findOrCreateChild(obj), j);
        }

        List list2 = new ArrayList();
        for(int k = j; k < list.size(); k++)
            list2.add(list.get(k));

        for(int l = 0; l < list2.size(); l++)
            removeSecondaryChild((EndpointProvider)list2.get(l));

    }

    @Override
    public final void register()
    {
        // The part is keyed by its primary surface. unregister removes the same key and depends on
        // getPrimary returning the cached surface.
        getFigure().getViewPropertyMap().put(getPrimary(), this);
    }

    @Override
    public final void removeChild(EditPart editpart)
    {
        EdgeSource edgesource = (EdgeSource)editpart;
        DrawingSurface node = edgesource.getPrimary();
        DrawingSurface node2 = getTarget();
        node2.removeChild(node);
    }

    public final void removePrimaryChild(EndpointProvider child)
    {
        // removeChildAt receives the child's position before detachChild drops it. Edit mode is
        // cancelled only when the child's getFirst is this part.
        removeChildAt(child, getItems().indexOf(child));
        if(child.getFirst() == this)
            ((ItemBase)child).cancelEdit();
        detachChild(child);
    }

    public final void removeSecondaryChild(EndpointProvider child)
    {
        removeSecondaryChildAt(child, getSecondaries().indexOf(child));
        detachSecondaryChild(child);
    }

    // Keeps the child's layout constraint across the reorder.
    @Override
    public final void reorderChild(EditPart editpart, int i)
    {
        EdgeSource edgesource = (EdgeSource)editpart;
        DrawingSurface node = edgesource.getPrimary();
        // The constraint is read from the target's layout before super.reorderChild and then
        // reapplied by connect. When the target has no layout, null is applied.
        NodeStore nodestore = getTarget().getLayout();
        Object obj = null;
        if(nodestore != null)
            obj = nodestore.findNode(node);
        super.reorderChild(editpart, i);
        connect(editpart, node, obj);
    }

    public final void moveChild(EndpointProvider child, int i)
    {
        // i counts positions after the child has been removed. For example, moving the part at
        // index 0 of A, B, C to index 1 gives B, A, C.
        detachChild(child);
        addPrimaryChild(child, i);
    }

    public final void moveSecondaryChild(EndpointProvider child, int i)
    {
        detachSecondaryChild(child);
        addSecondaryChild(child, i);
    }

    public final void connect(EditPart editpart, DrawingSurface node, Object obj)
    {
        // The constraint is set through the surface's current parent, which need not be
        // getTarget().
        node.getParent().setChildProperty(node, obj);
    }

    @Override
    public final void unregister()
    {
        getFigure().getViewPropertyMap().remove(getPrimary());
    }

    /**
     * Created by getPrimary on first use.
     */
    public DrawingSurface cachedNode;
    /**
     * Both child lists stay null until their first insert.
     */
    public List childList;
    public List secondaryChildList;

    /**
     * Walks the part's edit policies.
     */
    public final ChildIterator getChildIterator()
    {
        return new ChildIterator(policies.values().iterator());
    }
}
