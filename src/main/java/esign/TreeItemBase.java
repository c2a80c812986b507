/*
 * Base edit part for items mirrored in a Swing JTree. Each part holds a TreeNode2 whose user
 * object is the part. Attaching a node builds nodes for all children recursively, and detaching
 * clears them, keeping the expanded state across the change.
 */
package esign;

import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public abstract class TreeItemBase
	extends ItemBase implements StateHolder {
	public TreeNode2 treeNode;
	private boolean expanded;

	public TreeItemBase(Object content2) {
		setContent(content2);
	}
	public TreeItemBase() {
		super();
	}
	/**
	 * Assumes the figure's canvas is a JTree backed by a DefaultTreeModel.
	 */
	public final DefaultTreeModel getTreeModel() {
		return (DefaultTreeModel) (
			(JTree) getFigure().getCanvas()
		).getModel();
	}
	/**
	 * Creates the child's node at the given index under this part's node, then hands it to the
	 * child, which builds its own subtree.
	 */
	@Override
	public final void insertChild(EditPart value, int index) {
		DefaultMutableTreeNode parent = treeNode;
		TreeNode2 tn;
		getTreeModel().insertNodeInto(tn = new TreeNode2(),
			parent, index
		);
		((StateHolder) value).setTreeNode(tn);
	}
	public final boolean hasTreeNode() {
		return treeNode != null;
	}

	@Override
	public void onRemoved() {
	}
	public final SubTool createLayer(AttributeHolder cc) {
		return null;
	}
	public String getTypeName() {
		return getClass().getName();
	}
	public final TreeNode2 getState() {
		return treeNode;
	}
	/**
	 * Notifies the model only when a node exists; without one the label is dropped.
	 */
	@Override
	public final void refreshLabel() {
		setLabel(getTypeName());
		if (treeNode != null) getTreeModel().nodeChanged(treeNode);
	}
	@Override
	public final void removeChild(EditPart value) {
		StateHolder sholder = (StateHolder) value;
		TreeNode2 node = sholder.getState();
		// Clearing the child's link first records its expansion state and clears its descendants
		// in turn. The node then leaves the model.
		sholder.setTreeNode((TreeNode2) null);
		getTreeModel().removeNodeFromParent(node);
	}
	@Override
	public final void insertChildAt(EditPart value, int index) {
		super.insertChildAt(value, index);
		value.refresh();
	}
	/**
	 * The old node's expansion is captured before it is replaced. The expanded flag starts false,
	 * so a newly attached part starts collapsed.
	 */
	public final void setTreeNode(TreeNode2 value) {
		List list = getChildren();
		if (treeNode != null) {
			expanded = ((JTree) getFigure().getCanvas()).isExpanded(new TreePath(treeNode.getPath()));
		}
		if (value != null) {
			value.setUserObject(this);
			DefaultTreeModel model = getTreeModel();
			// Child nodes are appended in the order of the children, and each child is refreshed
			// after it receives its node.
			for (int ii = 0; ii < list.size(); ii++) {
				StateHolder vv = (StateHolder) list.get(ii);
				TreeNode2 tn;
				model.insertNodeInto(tn = new TreeNode2(),
					value, value.getChildCount()
				);
				vv.setTreeNode(tn);
				vv.refresh();
			}
			JTree tree = (JTree) getFigure().getCanvas();
			if (expanded) {
				tree.expandPath(new TreePath(value.getPath()));
			} else {
				tree.collapsePath(new TreePath(value.getPath()));
			}
		} else {
			// Detaching recurses through every child so the whole subtree drops its node links.
			for (StateHolder vv : (List<StateHolder>) getChildren()) {
				vv.setTreeNode((TreeNode2) null);
			}
		}
		treeNode = value;
	}
	public final void setLabel(String value) {
		if (hasTreeNode()) {
			treeNode.label = value;
		}
	}
}
