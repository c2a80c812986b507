package com.belretra.eroom.dialog;

import com.belretra.eroom.Floor;
import com.belretra.eroom.FloorRegion;
import com.belretra.eroom.Part;
import com.belretra.util.ApplicationConfig;

import esign.AccessoryProductItemSelection;
import esign.CatalogItem;
import esign.CatalogManager;
import esign.Category;
import esign.NumericValue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Chooses the accessories of a floor: the tree on the left shows the floor's regions with their
 * Parts, the catalogue's accessories on the right are dragged onto a region (or one of its parts)
 * to lay them along its first edge.
 */
public class AccessoryDialog extends JDialog {

    public Floor floor;

    public JTree tree;

    public DefaultTreeModel treeModel;

    /** the catalogue's accessories, the categories below "Accessory" */
    public AccessoryProductItemSelection catalogue = new AccessoryProductItemSelection(CatalogManager.getInstance());

    public AccessoryTransferHandler transferHandler = new AccessoryTransferHandler(this);

    /** the tree on the left, the catalogue's accessories on the right */
    public JSplitPane split;

    public AccessoryDialog(Floor floor) {
        super(JOptionPane.getFrameForComponent(floor.getRoom() != null ? floor.getRoom().getGraphicsManager() : null),
            ApplicationConfig.getLocalizedString("AccessoryDialog.title"), true);
        this.floor = floor;
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(floor.getName() != null ? floor.getName()
            : ApplicationConfig.getLocalizedString("AccessoryDialog.floor"));
        for (int i = 0; i < floor.getFloorRegions().size(); i++) {
            FloorRegion region = (FloorRegion) floor.getFloorRegions().elementAt(i);
            DefaultMutableTreeNode regionNode = new DefaultMutableTreeNode(region);
            for (int j = 0; j < region.getAccessories().size(); j++) {
                regionNode.add(new DefaultMutableTreeNode(region.getAccessories().elementAt(j), false));
            }
            root.add(regionNode);
        }
        treeModel = new DefaultTreeModel(root);
        tree = new JTree(treeModel);
        tree.setDragEnabled(true);
        tree.setTransferHandler(transferHandler);
        // the regions and their parts show, and the tree's pane takes their labels' width
        for (int i = 0; i < tree.getRowCount(); i++) {
            tree.expandRow(i);
        }
        catalogue.setBaseCategory(new Category("Accessory"));
        split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), catalogue.getUI());
        catalogue.table.setDragEnabled(true);
        catalogue.table.setTransferHandler(transferHandler);
        getContentPane().add(split, BorderLayout.CENTER);
        JButton close = new JButton(ApplicationConfig.getLocalizedString("CLOSE"));
        close.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        getContentPane().add(close, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(getOwner());
    }

    /** Lays the product items along the selected region. */
    public void paste(NumericValue[] items) {
        for (int i = 0; i < items.length; i++) {
            paste(items[i]);
        }
    }

    /**
     * Lays the item along the first edge of the selected region, or of the region of the selected
     * part; without such a selection nothing is laid.
     */
    public void paste(CatalogItem item) {
        TreePath path = tree.getSelectionPath();
        if (path == null || path.getPathCount() < 2) {
            return;
        }
        DefaultMutableTreeNode regionNode = (DefaultMutableTreeNode) path.getPathComponent(1);
        Part part = new Part(item.getKey().name, 0);
        ((FloorRegion) regionNode.getUserObject()).getAccessories().add(part);
        treeModel.insertNodeInto(new DefaultMutableTreeNode(part, false), regionNode, regionNode.getChildCount());
        tree.expandPath(new TreePath(regionNode.getPath()));
        // the tree's pane takes the width of the part's label
        split.resetToPreferredSizes();
    }

    /* List that replays a retained mouse event after the selection changed, for consistent dnd behavior */
    public static class FixedDnDList extends JList {

        /**
         * Last mouse event seen with button 1 held; it is replayed once after the next selection
         * change.
         */
        public MouseEvent pendingMouseEvent;

        public final void fireSelectionValueChanged(int firstIndex, int lastIndex, boolean isAdjusting) {
            super.fireSelectionValueChanged(firstIndex, lastIndex, isAdjusting);
            if(pendingMouseEvent != null) {
                // Calls the superclass directly so the replayed copy does not pass through the
                // override below and is not retained again.
                super.processMouseEvent(new MouseEvent(
                    (Component) pendingMouseEvent.getSource(),
                    pendingMouseEvent.getID(),
                    pendingMouseEvent.getWhen(),
                    pendingMouseEvent.getModifiers(),
                    pendingMouseEvent.getX(),
                    pendingMouseEvent.getY(), 
                    pendingMouseEvent.getClickCount(),
                    pendingMouseEvent.isPopupTrigger()));
                // Cleared so each retained event is replayed at most once.
                pendingMouseEvent = null;
            }
        }

        public final void processMouseEvent(MouseEvent e) {
            // retain event if firing selection to force consistent dnd behavior
            if ((e.getModifiersEx() & MouseEvent.BUTTON1_DOWN_MASK) != 0) pendingMouseEvent = e;
            super.processMouseEvent(e);
        }
    }
}
