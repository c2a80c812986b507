package com.belretra.assortment.dialog;

import esign.CatalogItem;
import esign.CatalogManager;
import esign.CategoryRegistry;
import esign.Identifier;
import esign.InteriorManager;
import esign.NumericValue;
import esign.TreeNode4;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A TreeModel for the CatalogManager. The categories and their associated
 * product items are mapped by instances of esign.CategoryRegistry and an 
 * esign.CatalogManager.
 * <br>Note that JTree will invoke this methods on the Event Dispatch Thread.
 */
public class CatalogItemTreeModel implements TreeModel {

	/**
	 * A category's children come in two groups: subcategories first, then product items. Here
	 * register.getLevel(key) is used as the subcategory count and register.childCount(key) as the
	 * product item count.
	 */
	public CatalogManager catalog;
	/** key indicating the category root */
	public Identifier rootKey;
	/**
	 * Implement a delegate to handle TreeModelEvents, based on pattern in
  	 * DefaultTreeModel of JTree.
	 */
	public EventListenerList listenerList =
		new EventListenerList();

	/**
	 * Constructor for CatalogItemTreeModel.
	 * @param catalog the esign catalog, source of categories and product items
	 * @param rootKey Identifier assoc'd with root node of tree
	 */
	public CatalogItemTreeModel(CatalogManager catalog, Identifier rootKey) {
		super();
		this.catalog = catalog;
		this.rootKey = rootKey;
	}

	/**
	 * Returns the root of the tree.
	 * @return Object the root of the tree
	 */
	public final Object getRoot() {
		return this.catalog.model.get(this.rootKey);
	}

	/**
	 * Called by JTree to get a node's child count.
	 * The node can either be a TreeNode4 or CatalogItem.
	 * @return int number of children a node has
	 * @see javax.swing.tree.TreeModel#getChildCount(java.lang.Object)
	 */
	public final int getChildCount(Object parent) {
		if (parent instanceof NumericValue) {
			return 0;
		}
		// Example: 2 subcategories and 3 product items give 5. Indices 0-1 are categories and 2-4
		// are product items.
		TreeNode4 parentNode = (TreeNode4) parent;
		CategoryRegistry register = this.catalog.model;
		Identifier parentKey = parentNode.key;
		return register.getLevel(parentKey) + register.childCount(parentKey);
	}

	/**
	 * Returns whether the specified node is a leaf node. A category node
	 * is not a leaf, while a ProductItem is a leaf.
	 * @param node a node in the tree, obtained from this data source
	 * @return boolean true if <code>node</code> is a leaf
	 */
	public final boolean isLeaf(Object node) {
		return node instanceof NumericValue;
	}

	/**
	 * These methods are useful for event-listener objects such as
	 * JTrees that want to register to be notified of
	 * changes to a TreeModel.
	 */
	public final void addTreeModelListener(TreeModelListener listener) {
		this.listenerList.add(TreeModelListener.class, listener);
	}

	/**
	 * Removes a listener previously added with <B>addTreeModelListener()</B>.
	 */
	public final void removeTreeModelListener(TreeModelListener listener) {
		this.listenerList.remove(TreeModelListener.class, listener);
	}

	/**
	 * Returns the child of <I>parent</I> at index <I>index</I> in the parent's
	 * child array.
	 * The node can be a TreeNode4 or CatalogItem.
	 * @param parent a node in the tree, obtained from this data source
	 * @return Object the child of <I>parent</I> at index <I>index</I>
	 * @see javax.swing.tree.TreeModel#getChild(java.lang.Object, int)
	 */
	public final Object getChild(final Object parent, final int index) {
		CatalogItem child;
		TreeNode4 parentNode = (TreeNode4) parent;
		CategoryRegistry register = this.catalog.model;
		Identifier parentKey = parentNode.key;
		// Key ranges include both ends, so (index, index) picks one key. Example: with 2
		// subcategories, index 3 is the product item at dependent position 1.
		int categoryCount = register.getLevel(parentKey);
		if (index < categoryCount) {
			child = register.get(
						register.childKeysInRange(parentKey, index, index)
						[0]);
		} else {
			child = this.catalog.productList.get(
						register.dependentKeysInRange(parentKey, 
													index-categoryCount,
													index-categoryCount)
													[0]);
		}
		return child;
	}

	/**
	 * Returns the index of a specified child in this parent node, or -1 if
	 * the child is not found among the parent's children.
	 * @param parent a node in the tree, obtained from this data source
	 * @param child the node we are interested in
	 * @return int the index of the node in the parent's child array
	 * @see javax.swing.tree.TreeModel#getIndexOfChild(java.lang.Object, java.lang.Object)
	 */
	public final int getIndexOfChild(Object parent, Object child) {
		TreeNode4 parentNode = (TreeNode4) parent;
		CategoryRegistry register = this.catalog.model;
		Identifier parentKey = parentNode.key;
		// The cast runs before the type test, so a non-CatalogItem child throws. Product positions
		// are offset by the category count, as in getChild. Returns -1 if no key matches or the
		// key array is null.
		Identifier childKey = ((CatalogItem) child).getKey();
		int indexOffset = 0;
		Identifier[] children;
		if (child instanceof NumericValue) {
			indexOffset = register.getLevel(parentKey);
			children = register.childKeyArray(parentKey);
		} else {
			children = register.childKeysInRange(parentKey, 0,
					register.getLevel(parentKey)-1);
		}
		if (children != null) {
			for (int i=0; i<children.length; i++) {
				if (children[i].equals(childKey)) {
					return indexOffset + i;
				}
			}
		}
		return -1;
	}

	/**
	 * Posts a node changed for the node identified by path.
	 * @see javax.swing.tree.TreeModel#valueForPathChanged(javax.swing.tree.TreePath, java.lang.Object)
	 */
	public final void valueForPathChanged(TreePath path, Object newValue) {
		// newValue is not applied. Listeners are only told that the node at path changed.
		CatalogItem changedNode = (CatalogItem) path.getLastPathComponent();
		fireNodeRemoved(changedNode);
	}

//--- custom methods ---//

	/**
	 * Add a child ProductItem or category to parent node. Fires a 
	 * TreeNodesInserted event.
	 */
	public final void addChild(TreeNode4 parent, CatalogItem child) {
		CategoryRegistry register = this.catalog.model;
		int[] childIndices = new int[1];
		if (child instanceof NumericValue) {
			this.catalog.productList.add((NumericValue) child);
			// Taken before linking, so this is the old child count, the slot just past the last
			// child. Example: 2 categories and 3 product items give 5.
			childIndices[0] = getChildCount(parent);
			register.link(parent.key, child.getKey());
		} else {
			TreeNode4 destNode = (TreeNode4) child;
			// A new category goes after the existing subcategories and before the product items.
			// With 2 subcategories its index is 2.
			childIndices[0] = register.getLevel(parent.key);
			register.addChild(parent.key, destNode);
		}
		// fireNodesInserted reads the new node back through getChild, so it must run after the
		// registry is updated.
		fireNodesInserted(parent, childIndices); // ONE value
	}

	/**
	 * Removes child from this model and fires a TreeNodesRemoved event.
	 * Note that this means the catalog will be modified and
	 * thread synchronization should be a consideration.
	 * @param child ProductItem or TreeNode4 to remove from the model
	 * @param interior instance from which to remove product items or
	 * <b>null</b> to remove them from the global product item list.
	 */
	public final void removeNode(CatalogItem child, InteriorManager interior) {
		// Determine parent
		TreeNode4 parent = null;
		// Returns without an event when the child has no category, as for the root. A product item
		// in more than one category makes categoryOf throw.
		if ((parent = categoryOf(child)) == null) {
			return;
		}
		// Determine index before actually removing
		int index = getIndexOfChild(parent, child);
		// Parent and index are read before removeRecursive changes the model they are computed
		// from.
		int[] childIndeces = new int[] {index};
		Object[] removedChildren = new Object[] {child};
		removeRecursive(child.getKey(), child instanceof NumericValue, interior);
		fireNodesRemoved(parent, childIndeces, removedChildren);
	}

	/**
	 * Recursively removes the specified element and all of its sub-elements.
	 * Note that if <i>isProductItem</i> is <b>false</b>, the category's
	 * product items and subcategories are removed as well.
	 * @param key Key for the element
	 * @param isProductItem Specifies whether element is a product item or
	 *  a category.
	 * @param interior InteriorManager instance from which to remove, 
	 * 	<b>null</b> means update the global product item list only.
	 */
	public final void removeRecursive(Identifier key, boolean isProductItem,
				InteriorManager interior) {
		// A product item is removed only from interior when one is given, through removeCategory,
		// and otherwise from the global product list. The registry is not touched for it here.
		if (isProductItem) {
			if (interior != null) {
				interior.removeCategory(key);
			} else {
				this.catalog.productList.remove(key);
			}
		} else {
			CategoryRegistry register = this.catalog.model;
			// Remove subitems
			int sublevelCount = register.childCount(key);
			if (sublevelCount > 0) {
				int endIndex = sublevelCount-1;
				Identifier[] children =
					register.dependentKeysInRange(key, 0, endIndex);
				for (int i=0; i<sublevelCount; i++) {
					removeRecursive(children[i], true, interior);
				}
			}
			// Remove subcategories
			int maxLevel = register.getLevel(key);
			if (maxLevel > 0) {
				Identifier[] children =
					register.childKeysInRange(key, 0, maxLevel-1);
				for (int i=0; i<maxLevel; i++) {
					removeRecursive(children[i], false, interior);
				}
			}
			// Remove from register
			register.removeFromParent(key);
		}
	}

	/**
	 * Fires a treeStructureChanged for the root node.
	 */
	public final void reload() {
		Object root = this.catalog.model.get(this.rootKey);
		fireStructureChanged((CatalogItem)root);
		return;
	}

	/**
	 * Helper method that finds a category associated with a product item.
	 * If the child exists in multiple categories, a RuntimeException is
	 * thrown. If the child is a category, its parent is returned. If the
	 * parent cannot be found, <code>null</code> is returned.
	 */
	public final TreeNode4 categoryOf(CatalogItem child) {
		CategoryRegistry register = this.catalog.model;
		TreeNode4 parent;
		if (child instanceof NumericValue) {
			Identifier[] dependents = register.getDependents(child.getKey());
			if (dependents.length == 0) {
				parent = null;
			} else if (dependents.length == 1) {
				parent = register.get(dependents[0]);
			} else {
				throw new RuntimeException("ProductItem "+ child +
						" belongs to more than one" +
						" category, not supported yet");
			}
		} else {
			parent = register.parent(child.getKey());
		}
		return parent;
	}

//--- event delegation ---//

	/**
	 * Notifies all listeners that <B>childNode</B> has changed.
	 * @param childNode the changed node
	 */
	public final void fireNodeRemoved(CatalogItem childNode) {
		// Despite the name, this fires treeNodesChanged, not treeNodesRemoved. A child whose index
		// is -1 fires nothing.
		if ((this.listenerList == null) || (childNode == null)) {
			return;
		}
		// Find the TreeNode4 that is the parent, this will be the path to
		// the TreeNode
		TreeNode4 parentNode;
		if ((parentNode = categoryOf(childNode)) != null) {
			int index = getIndexOfChild(parentNode, childNode);
			if (index != -1) {
				// Fire change event at index
				int[] changedChildIndeces = new int[1];
				changedChildIndeces[0] = index;
				fireNodesChanged(parentNode, changedChildIndeces);
			}
		} else {
			// Fire update if root node was changed
			if (childNode == getRoot()) {
				// The root has no category. A path to the root with null indices and children is
				// the TreeModelListener signal that the root itself changed.
				fireNodesChanged(childNode, null);
			}
		}
	}

	/**
	 * Notify event listeners that the structure of the node and all
	 * descendants has changed. This is implemented using treeStructureChanged
	 * notification.
	 * @param node the node whose structure has changed
	 */
	public final void fireStructureChanged(CatalogItem node) {
		if (node != null) {
			notifyStructureChanged(this, getPathTo(node), null, null);
		}
	}

	/**
	 * Notifies event listeners when a node is inserted into the model.
	 * The array of indices contains positions where the nodes are inserted.
	 * @param parent the node of the parent where the new nodes have been inserted
	 * @param changedChildIndices array of indices at which the new nodes
	 * 	were inserted. (<i>must</i> be sorted in ascending order and valid
	 *  with respect to current contents of <i>parent</i>)
	 */
	public final void fireNodesInserted(CatalogItem parent,
			int[] changedChildIndices) {
		// discard all invalid input
		if ((this.listenerList == null) ||
			(parent == null) ||
			(changedChildIndices == null) ||
			(changedChildIndices.length <= 0)) {
			return;
		}
		// Collect the inserted children
		int numInserts = changedChildIndices.length;
		// Nodes are read from the model by index, so this must run after the insertion, with
		// indices valid for the new contents.
		Object[] insertedNodes =
			new Object[numInserts];
		for (int i=0; i<numInserts; i++) {
			insertedNodes[i] = getChild(parent,
					changedChildIndices[i]);
		}
		notifyNodesInserted(this, getPathTo(parent),
				changedChildIndices, insertedNodes);
	}
	
	/**
	 * Notifies event listeners when a node is removed from the model.
	 * The array of indices contains positions where 
	 * the nodes were when they were removed.
	 * @param parent the node of the parent from which the new nodes were removed
	 * @param changedChildIndices array of indices at which the nodes
	 * 	were removed. (<i>must</i> be sorted in ascending order and valid
 	 *  with respect to current contents of <i>parent</i>). <b>NOTE</b> the
	 *  ordering is important, <i>value[i]</i> must have the index
	 *  <i>changedChildIndices[i]</i>
	 * @param removedChildren array of children which were removed
	 */
	public final void fireNodesRemoved(CatalogItem parent,
			int[] changedChildIndices, Object[] removedChildren) {
		// discard all invalid input
		if ((parent == null) || (changedChildIndices == null)) {
			return;
		}
		// The removed children are passed in instead of looked up, since the indices refer to
		// positions before the removal.
		notifyNodesRemoved(this, getPathTo(parent),
				 changedChildIndices, removedChildren);
	}

	/**
	 * Notifies event listeners when nodes have been changed without
	 * actually having been inserted or removed.
	 * @param parent the node of the parent of the changed nodes
	 * @param changedChildIndices array of indices of the changed nodes
	 * 	(<i>must</i> be sorted in ascending order and valid
 	 *  with respect to current contents of <i>parent</i>)
	 */
	public final void fireNodesChanged(CatalogItem parent,
			int[] changedChildIndices) {
		// discard all invalid input
		if (parent == null) {
			return;
		}
		Object[] children = null;
		// An empty array fires nothing. Null fires only for the root, meaning the root itself
		// changed.
		if ((changedChildIndices != null)) {
			if ((changedChildIndices.length > 0)) {
				int numChanged = changedChildIndices.length;
				children = new Object[numChanged];
				for (int i=0; i<numChanged; i++) {
					children[i] = getChild(parent, changedChildIndices[i]);
				}
				notifyNodesChanged(this, getPathTo(parent),
					changedChildIndices, children);
			}
		} else if (parent == getRoot()) {
			notifyNodesChanged(this, getPathTo(parent),
				changedChildIndices, children);
		}
	}

	/**
	 * Fires a treeStructureChanged for the given node.
	 */
	public final void fireStructureChangedAt(CatalogItem node) {
		if (node != null) {
			notifyStructureChanged(this, getPathTo(node), null, null);
		}
	}

	/**
	 * Helper method to get an array of CatalogItems representing
	 * the path to current node, includes current node.
	 */
	public final CatalogItem[] getPathTo(final CatalogItem leaf) {
		return buildPath(leaf, 0);
	}

	/**
	 * Build up an array of CatalogItems representing the path including and
	 *  above node. Recursive implementation used by getPathTo(CatalogItem)
	 *	method.
	 */
	public final CatalogItem[] buildPath(CatalogItem node, int index) {
		// index counts the nodes already collected below this one. Example: for root, A, p,
		// buildPath(p,0) recurses to A with 1 and to the root with 2. The root call allocates
		// length 3, and on the way back nodes land at 3-3=0, 3-2=1 and 3-1=2. If the chain hits
		// null before the root, the path starts at the topmost ancestor found. A null leaf returns
		// null.
		CatalogItem[] path;
		if (node == null) {
			if (index == 0) {
				return null;
			}
			path = new CatalogItem[index];
		} else {
			index++;
			// Identity comparison with the registry's root object ends the recursion.
			if (node == this.catalog.model.get(this.rootKey)) {
				path = new CatalogItem[index];
			} else {
				path = buildPath(categoryOf(node), index);
			}
			path[path.length-index] = node;
		}
		return path;
	}

	public final void notifyNodesChanged(Object source, Object[] path,
			int[] childIndices, Object[] children) {
		// Guaranteed to return a non-null array
		Object[] listeners = this.listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		TreeModelEvent e = null;
		// The listener list is flat (class, listener) pairs, so i starts at the last class slot
		// and steps by 2, with the listener at i+1. One event object is shared by all listeners.
		for (int i = listeners.length-2; i>=0; i-=2) {
			if (listeners[i]==TreeModelListener.class) {
				// Lazily create the event:
				if (e == null) {
					e = new TreeModelEvent(source, path,
						childIndices, children);
				}
				((TreeModelListener)listeners[i+1]).treeNodesChanged(e);
			}
		}
		
	}

	public final void notifyNodesInserted(Object source, Object[] path,
			int[] childIndices, Object[] children) {
		// Guaranteed to return a non-null array
		Object[] listeners = this.listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		TreeModelEvent e = null;
		for (int i = listeners.length-2; i>=0; i-=2) {
			if (listeners[i]==TreeModelListener.class) {
				// Lazily create the event:
				if (e == null) {
					e = new TreeModelEvent(source, path,
						childIndices, children);
				}
				((TreeModelListener)listeners[i+1]).treeNodesInserted(e);
			}
		}
		
	}

	public final void notifyNodesRemoved(Object source, Object[] path,
			int[] childIndices, Object[] children) {
		// Guaranteed to return a non-null array
		Object[] listeners = this.listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		TreeModelEvent e = null;
		for (int i = listeners.length-2; i>=0; i-=2) {
			if (listeners[i]==TreeModelListener.class) {
				// Lazily create the event:
				if (e == null) {
					e = new TreeModelEvent(source, path,
						childIndices, children);
				}
				((TreeModelListener)listeners[i+1]).treeNodesRemoved(e);
			}
		}
		
	}

	public final void notifyStructureChanged(Object source, Object[] path,
			int[] childIndices, Object[] children) {
		// Guaranteed to return a non-null array
		Object[] listeners = this.listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		TreeModelEvent e = null;
		for (int i = listeners.length-2; i>=0; i-=2) {
			if (listeners[i]==TreeModelListener.class) {
				// Lazily create the event:
				if (e == null) {
					e = new TreeModelEvent(source, path,
						childIndices, children);
				}
				((TreeModelListener)listeners[i+1]).treeStructureChanged(e);
			}
		}
	}

}
