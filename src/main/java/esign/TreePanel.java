/*
 * Shows edit parts as nodes of a Swing JTree under a hidden root, and keeps the tree's selection
 * and the editor's selection in step in both directions. createCanvas builds the tree inside a
 * scroll pane. hookCanvas then attaches the input and selection listeners and hands the root edit
 * part the tree's root node; unhookCanvas undoes that link. A tree selection change becomes a
 * Selection model, and fireContentsChanged writes the selected parts back into the tree, with
 * selectionSyncing stopping the round trip. The inner handler forwards mouse, key and focus events
 * to zoomManager.
 */
package esign;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public final class TreePanel extends GraphicalEditor {

	/**
	 * Set only while a tree selection is being copied into the editor, so that
	 * showSelectionInTree, if reached during setModel, does not write the same selection back.
	 */
	private boolean  selectionSyncing = false;
	private TreeInputHandler inputHandler = new TreeInputHandler();

	public TreePanel() {
		setEditPartFactory(new TreeEditPartFactory());
		// The root part holds the contents part, whose node is the tree's hidden root's child.
		setRootEditPart(new TreeItemBase() {
			public List getModelChildren() {
				// With no parent there are no children; otherwise the single child is the parent's
				// model.
				return getParent2() == null ? Collections.EMPTY_LIST : Collections.singletonList(getParent2().getModel2());
			}
		});
	}

	@Override
	public final Component createCanvas(Container parent) {
        DefaultMutableTreeNode root = new TreeNode2();

        DefaultTreeModel model = new DefaultTreeModel(root);
        JTree tree = new JTree(model);

		// The root node is hidden, so only the nodes below it show; discontiguous mode lets
		// unrelated nodes be selected together.
		tree.setRootVisible(false);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
                  // The scroll pane goes into the parent, but the bare tree is stored as the
                  // canvas, and every later cast of canvas to JTree relies on that.
                  parent.add(new JScrollPane(tree));
		setCanvas(tree);
		return tree;
	}

	// return the node under the Point p accepted by the filter (if any) and not excluded
     public final EditPart findPart(IntPoint p, Collection exclude, NodeFilter filter) {
        // p in the tree coordinates
		if (canvas == null) {
			// Before a canvas exists nothing can be hit.
			return null;
		}

        JTree tree = (JTree)canvas;

        EditPart target = null;
        // getPathForLocation returns null when the point is on no row; the search then starts from
        // the part on the hidden root.
        TreePath path = tree.getPathForLocation(p.x, p.y);
        EditPart part = null;

		if (path != null) {
            TreeNode2 treeNode = (TreeNode2)path.getLastPathComponent();
			part = (EditPart)treeNode.getUserObject();
		} else {
            part = (EditPart)((TreeNode2)tree.getModel().getRoot()).getUserObject();
		}

		// Climbs from the hit part through getParent until a part passes the filter (a null filter
		// passes every part) and is not in exclude. A null parent ends the walk with null. For
		// example, if the leaf hit is excluded, its parent is tested next. exclude must not be
		// null, because contains is called on it.
		while (true) {
			if (part == null) {
				break;
			}

			if (((filter == null) ||
				 (filter.accepts(part))) &&
				 (! exclude.contains(part))) {
				target = part;
				break;
			}
			part = part.getParent();
		}
		return target;
	}

    @Override
    public final void fireContentsChanged() {
		super.fireContentsChanged();
		// After the contents change, the tree selection is rebuilt from the editor's selected
		// parts.
		showSelectionInTree();
	}

	@Override
	public final void hookCanvas() {
		if (canvas == null) {
			return;
		}

        final JTree tree = (JTree)canvas;

		// One handler object receives focus, mouse, motion and key events and passes them to
		// zoomManager.
		tree.addFocusListener(inputHandler);
		tree.addMouseListener(inputHandler);
		tree.addMouseMotionListener(inputHandler);
		tree.addKeyListener(inputHandler);

		tree.addTreeSelectionListener(new TreeSelectionListener() {
            public final void valueChanged(TreeSelectionEvent e) {
                Selection selection;

                // getSelectionPaths returns null when nothing is selected; that maps to an empty
                // Selection.
                TreePath[] paths = tree.getSelectionPaths();

				if (paths != null) {
                    Object[] models = new Object[paths.length];

					for (int i = 0; i < paths.length; i++) {
                        models[i] = ((TreeNode2)paths[i].getLastPathComponent()).getUserObject();
                    }
					selection = new Selection(models);
				} else {
					selection = new Selection();
				}
				// While the flag is set, any showSelectionInTree reached from setModel returns at
				// once.
				selectionSyncing = true;
				setModel(selection);
				selectionSyncing = false;
			}
		});

		((StateHolder)rootEditPart).setTreeNode((TreeNode2)tree.getModel().getRoot());
		super.hookCanvas();
	}

    @Override
    public final void selectionChanged(EditPart part) {
        // Only parts that carry tree state can be located in the tree; other parts are ignored.
        if (! (part instanceof StateHolder)) {
                     return;
        }

       StateHolder treePart = (StateHolder)part;
        JTree tree = (JTree)canvas;

		// The node's path from the root comes from the part's state, and the tree scrolls so that
		// the node is visible.
		tree.scrollPathToVisible(new TreePath(treePart.getState().getPath()));
	}

	// mirrors the selected edit parts into the tree's selection
	private void showSelectionInTree() {
		if (selectionSyncing) {
			return;
		}

        if (canvas == null) {
			return;
		}

        // Each selected part must be a StateHolder; the casts below assume it.
        List selection = selectedPartsView;
        JTree tree = (JTree)canvas;
        List paths = new ArrayList();

        for (int i = 0; i < selection.size(); i++) {
            paths.add((StateHolder)selection.get(i));
		}
        TreePath[] newSelection = new TreePath[paths.size()];

        for (int i = 0; i < paths.size(); i++) {
            StateHolder p = (StateHolder)paths.get(i);
                     newSelection[i] = new TreePath(p.getState().getPath());
		}
		// This fires the tree selection listener, which copies the same selection back with
		// selectionSyncing set, so the round trip stops there.
		tree.setSelectionPaths(newSelection);
	}

	@Override
	public final void unhookCanvas() {
		if (canvas == null) {
			return;
		}
		// The superclass unhooks first; then the root part's link to the tree node is cleared.
		super.unhookCanvas();
		((StateHolder)rootEditPart).setTreeNode((TreeNode2)null);
	}

	//*********** INNER CLASS **************
	final class TreeInputHandler extends HoverTracker implements MouseListener, MouseMotionListener, KeyListener, FocusListener {

        /**
         * Typed keys are not forwarded; only key presses and releases reach zoomManager.
         */
        public final void keyTyped(KeyEvent e) {
		}

        public final void keyPressed(KeyEvent e) {
			zoomManager.onKeyPressed(e, TreePanel.this);
		}

        public final void keyReleased(KeyEvent e) {
			zoomManager.onKeyReleased(e, TreePanel.this);
		}

        public final void mouseClicked(MouseEvent e) {
			// Only double clicks are forwarded here; single clicks reach zoomManager as a press
			// and a release.
			if (e.getClickCount() == 2) {
				zoomManager.onMouseClicked(e, TreePanel.this);
			}
		}

		@Override
		public final void mousePressed(MouseEvent e) {
			// The hover tracker sees every press before the focus check below.
			super.mousePressed(e);

	         if (! TreePanel.this.canvas.hasFocus()) {
				// deliver the press later, once the canvas has been focused
				EventQueue.invokeLater(new Runnable() {
					final MouseEvent event = e;
						 public final void run() {
						// The queued run goes through getTreePanel to reach the enclosing panel.
						getTreePanel().zoomManager.onMousePressed(event, getTreePanel());
					}
				});
				return;
			}
			 zoomManager.onMousePressed(e, TreePanel.this);
		}

        public final void mouseEntered(MouseEvent e) {
			zoomManager.onMouseEntered(e, TreePanel.this);
		}

		@Override
		public final void mouseExited(MouseEvent e) {
				// The hover tracker handles the exit first, then zoomManager gets it.
				super.mouseExited(e);
			zoomManager.onMouseExited(e, TreePanel.this);
		}

		@Override
		public final void onHover(MouseEvent e) {
			// Called by HoverTracker when the pointer rests, and passed on as a hover.
			zoomManager.onMouseHovered(e, TreePanel.this);
		}

        public final void mouseDragged(MouseEvent e) {
			zoomManager.onMouseDragged(e, TreePanel.this);
		}

		@Override
		public final void mouseMoved(MouseEvent e) {
			// The hover tracker sees the move first, then zoomManager gets it.
			super.mouseMoved(e);
			zoomManager.onMouseMoved(e, TreePanel.this);
		}

        public final void mouseReleased(MouseEvent e) {
			zoomManager.onMouseReleased(e, TreePanel.this);
		}

        public final void focusGained(FocusEvent e) {
			zoomManager.onFocusGained(e, TreePanel.this);
		}

        public final void focusLost(FocusEvent e) {
			zoomManager.onFocusLost(e, TreePanel.this);
		}

		//Accessors to avoid synthetic access for inner classes
	    final TreePanel getTreePanel() {
			// Gives the queued runnable in mousePressed the enclosing panel.
			return TreePanel.this;
		}
	}
}
