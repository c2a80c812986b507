/*
 * Lets an accessory dialog accept dropped or pasted catalog items and export its own selections as
 * copies. Incoming data is matched against four CatalogItemTransferable flavors and handed to the
 * dialog's paste methods, either as a product item list or as one catalog item. Outgoing data is
 * built from the selected JTree part, JList values or JTable rows. Imports are accepted only on
 * JTree components, and only copying is offered as a source action.
 */
package com.belretra.eroom.dialog;

import com.belretra.assortment.dialog.CatalogItemTransferable;
import com.belretra.assortment.dialog.CatalogItemTransferable.ProductItemList;

import esign.CatalogItem;
import esign.DecimalField2;
import esign.NumericValue;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.logging.Level;

import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Handles transfer of catalog items for an AccessoryDialog.
 */
public class AccessoryTransferHandler extends TransferHandler {

    private static java.util.logging.Logger logger = java.util.logging.Logger.getLogger("com.belretra.eroom.dialog.AccessoryTransferHandler");

    /**
     * Receives every successful import through its paste methods.
     */
    public AccessoryDialog dialog;

    /**
     * Constructs an AccessoryTransferHandler.
     */
    public AccessoryTransferHandler(AccessoryDialog dialog) {
        this.dialog = dialog;
    }

    public boolean importData(javax.swing.JComponent component, Transferable transferable) {
        DataFlavor[] flavors = transferable.getTransferDataFlavors();
        try {
            // Flavors are tried in the order the transferable lists them and the first supported
            // one wins, so a transferable offering both a list and a single item is imported only
            // once.
            for (int i = 0; i < flavors.length; i++) {
                DataFlavor flavor = flavors[i];
                if (CatalogItemTransferable.productItemListFlavor.equals(flavor)) {
                    ProductItemList pil = (ProductItemList)transferable.getTransferData(flavor);
                    dialog.paste(pil.items);
                    return true;
                } else if (CatalogItemTransferable.productItemFlavor.equals(flavor) ||
                    CatalogItemTransferable.categoryFlavor.equals(flavor) ||
                    CatalogItemTransferable.catalogItemFlavor.equals(flavor)) {

                    // Assign the transferred data.
                    CatalogItem item = (CatalogItem)transferable.getTransferData(flavor);
                    dialog.paste(item);
                    return true;
                }
            }
            // No supported flavor was offered, so nothing is pasted.
            return false;
        } catch (UnsupportedFlavorException ex) {
            // A flavor that was advertised but not delivered, or an I/O failure while reading it,
            // is logged and reported as a failed import rather than thrown.
            logger.log(Level.SEVERE, "Cannot import", ex);
            return false;
        } catch (IOException ex) {
            logger.log(Level.SEVERE, "Cannot import", ex);
            return false;
        }
    }

    /**
     * Returns true if one of the flavors can be imported.
     */
    public final boolean supportsAnyFlavor(DataFlavor[] flavors) {
        for (int i = 0; i < flavors.length; i++) {
            DataFlavor flavor = flavors[i];
            // Accepts the same four flavors that importData handles, so canImport never approves
            // data that importData would ignore.
            if (CatalogItemTransferable.productItemListFlavor.equals(flavor) ||
                CatalogItemTransferable.productItemFlavor.equals(flavor) ||
                CatalogItemTransferable.categoryFlavor.equals(flavor) ||
                CatalogItemTransferable.catalogItemFlavor.equals(flavor)) {
                return true;
            }
        }
        return false;
    }

    public boolean canImport(javax.swing.JComponent component, DataFlavor[] flavors) {
        // Drops onto lists, tables or any other component are refused even when the flavor
        // matches.
        if (component instanceof javax.swing.JTree) {
            return supportsAnyFlavor(flavors);
        }
        return false;
    }

    public final Transferable createTransferable(javax.swing.JComponent component) {
        if (component instanceof javax.swing.JTree) {
            javax.swing.JTree tree = (javax.swing.JTree)component;
            TreePath[] paths = tree.getSelectionPaths();
            // Only the first selected path is exported; an empty selection yields null and nothing
            // is exported.
            if (paths != null && paths.length != 0) {
                Object node = paths[0].getLastPathComponent();
                if (node instanceof TreeNode) {
                    DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)node;
                    Object userObject = treeNode.getUserObject();
                    if (userObject instanceof com.belretra.eroom.Part) {
                        com.belretra.eroom.Part part = (com.belretra.eroom.Part)userObject;
                        // A part is exported as its identifier wrapped in a DecimalField2, not as
                        // the part object.
                        DecimalField2 df = new DecimalField2(part.getIdentifier());
                        return new CatalogItemTransferable(df);
                    }
                }
            }
            return null;
        } else if (component instanceof javax.swing.JList) {

            // Creates a transferable to handle the selected product items.
            javax.swing.JList list = (javax.swing.JList)component;
            // Each selected value is cast to NumericValue, keeping selection order.
            Object[] values = list.getSelectedValues();
            if (values != null && values.length != 0) {
                NumericValue[] items = new NumericValue[values.length];
                for (int i = 0; i < values.length; i++) {
                    items[i] = (NumericValue)values[i];
                }
                return new CatalogItemTransferable(items);
            }
            return null;
        } else if (component instanceof javax.swing.JTable) {

            // Creates a transferable to handle the selected product items.
            javax.swing.JTable table = (javax.swing.JTable)component;
            int[] rows = table.getSelectedRows();
            if (rows != null && rows.length != 0) {
                NumericValue[] items = new NumericValue[rows.length];
                for (int i = 0; i < rows.length; i++) {
                    // Column 0 of each selected row is taken as that row's NumericValue; for
                    // selected rows 2 and 5 the array holds the column-0 values of those two rows.
                    items[i] = (NumericValue)table.getValueAt(rows[i], 0);
                }
                return new CatalogItemTransferable(items);
            }
            return null;
        }
        return null;
    }

    public int getSourceActions(javax.swing.JComponent component) {
        // Only copying is offered, so a drag never removes items from the source component.
        return COPY;
    }
}
