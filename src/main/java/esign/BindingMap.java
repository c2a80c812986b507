package esign;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Binding map. Normal data binding map.
 */
public final class BindingMap extends CachedEvaluator {

	/**
	 * Bound values by node.
	 */
	private Map bindings = new HashMap();

    /**
     * Compute result. Collects the sizes of all children of the given node.
     * @param holder    node whose children are measured.
     * @param delta     not used here.
     * @param base      not used here.
     * @return the combined sizes of the children.
     */
    @Override
    public final Dimension2 computeResult(DrawingSurface holder, int delta, int base) {
		// The result grows to include every child's size; with no children it stays a fresh
		// Dimension2.
		List nodes = holder.getChildren();
		Dimension2 result = new Dimension2();
		for (int i = 0; i < nodes.size(); i++) {
			result.expandToInclude(((DrawingSurface)nodes.get(i)).getSize());
		}
		return result;
	}

    /**
     * Retrieve the value bound to the given node.
     * @param holder    node to look up.
     * @return bound value, or <tt>null</tt>.
     */
    @Override
    public final Object findNode(DrawingSurface holder) {
		return bindings.get(holder);
	}

    /**
     * Let the listener bound to each child of <tt>index</tt> visit that child.
     * @param index  node whose children are visited.
     */
    public final void removeNode(DrawingSurface index) {
		// Bindings are not removed here. Every non-null value bound to a child must be a
		// NodeListener, or the cast throws ClassCastException.
		List nodes = index.getChildren();
		for (int i = 0; i < nodes.size(); i++) {
			DrawingSurface key = (DrawingSurface)nodes.get(i);
			NodeListener listener = (NodeListener)bindings.get(key);
			if (listener != null)
				listener.visit(key);
		}
	}

    /**
     * Drop the value bound to the given node.
     * @param index node whose binding is removed.
     */
    @Override
    public final void addNode(DrawingSurface index) {
		// Only the node's own binding is dropped; its children keep theirs.
		bindings.remove(index);
	}

    /**
     * Update node <tt>index</tt> with the value <tt>val</tt>. Non-null values are also bound to the node.
     * @param index     node to update.
     * @param val       value object to use.
     */
    @Override
    public final void updateNode(DrawingSurface index, Object val) {
		// The superclass update runs first. A null value leaves any earlier binding in place.
		super.updateNode(index, val);
		if (val != null)
			bindings.put(index, val);
	}
}
