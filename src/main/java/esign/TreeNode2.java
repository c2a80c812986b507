package esign;

/**
 * A labelled entry with a link to its parent.
 */
public final class TreeNode2 extends javax.swing.tree.DefaultMutableTreeNode
{

	public TreeNode2 parent;
	public String label;
	public int depth;
	public int startIndex, endIndex;

	/**
	 * Returns label, which stays null until it is assigned.
	 */
	public final String toString()
	{
		return label;
	}

	public static final TreeNode2 create(int depth)
	{
		TreeNode2 node = new TreeNode2();
		node.depth = depth;
		return node;
	}
}
