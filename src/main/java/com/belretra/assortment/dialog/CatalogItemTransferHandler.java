/*
 * Moves catalog data into an InteriorManagerDialog through Swing data transfer, copy only. It
 * exports either the first selected tree node as a CatalogItem or the column 0 values of all
 * selected table rows as ProductItems. On import, lists go to importProductItems, and single
 * items, categories or catalog items go to importCatalogItem.
 */
package com.belretra.assortment.dialog;

import esign.CatalogItem;
import esign.ProductItem;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

public class CatalogItemTransferHandler extends TransferHandler {
	public InteriorManagerDialog dialog;

	public CatalogItemTransferHandler(InteriorManagerDialog dialog) {
		this.dialog = dialog;
	}
	public final boolean importData(JComponent c, Transferable t) {
		DataFlavor[] flavors = t.getTransferDataFlavors();
		try {
			// Flavors are tried in the order the Transferable lists them, and only the first
			// supported one is imported.
			for (int i = 0; i < flavors.length; i++) {
				DataFlavor f = flavors[i];

				if (CatalogItemTransferable.productItemListFlavor.equals(f)) {
					CatalogItemTransferable.ProductItemList data = (CatalogItemTransferable.ProductItemList)t.getTransferData(f);
					dialog.importProductItems(data.items);

					return true;
				} else if (CatalogItemTransferable.productItemFlavor.equals(f)
								|| CatalogItemTransferable.categoryFlavor.equals(f)
								|| CatalogItemTransferable.catalogItemFlavor.equals(f)) {
					CatalogItem data = (CatalogItem)t.getTransferData(f);
					dialog.importCatalogItem(data);

					return true;
				}
			}

			return false;
		} catch (UnsupportedFlavorException ufe) {
			System.out.println("importData: unsupported data flavor");
			return false;
		} catch (IOException ieo) {
			System.out.println("importData: I/O exception");
			return false;
		}
	}

	public final boolean hasSupportedFlavor(DataFlavor[] flavors) {
		for (int i = 0; i < flavors.length; i++) {
			DataFlavor f = flavors[i];

			if (CatalogItemTransferable.productItemListFlavor.equals(f)
							|| CatalogItemTransferable.productItemFlavor.equals(f)
							|| CatalogItemTransferable.categoryFlavor.equals(f)
							|| CatalogItemTransferable.catalogItemFlavor.equals(f)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Accepts a drop when any offered flavor is one of the four that importData handles.
	 */
	public final boolean canImport(JComponent c, DataFlavor[] flavors) {
		return hasSupportedFlavor(flavors);
	}

	public final Transferable createTransferable(JComponent c) {
		if (c instanceof JTree) {
			JTree tree = (JTree)c;

			TreePath[] paths = tree.getSelectionPaths();

			if (paths == null || paths.length == 0) {
				return null;
			}

			// Only the first selected path is exported, even when several are selected.
			return new CatalogItemTransferable((CatalogItem)paths[0].getLastPathComponent());
		} else if (c instanceof JTable) {
			JTable table = (JTable)c;

			int[] rows = table.getSelectedRows();

			if (rows == null || rows.length == 0) {
				return null;
			}

			ProductItem[] items = new ProductItem[rows.length];

			for (int i = 0; i < rows.length; i++) {
				// Column 0 of each selected row must hold a ProductItem, or the cast throws
				// ClassCastException.
				items[i] = (ProductItem)table.getValueAt(rows[i], 0);
			}

			return new CatalogItemTransferable(items);
		}

		// Components other than trees and tables export nothing.
		return null;
	}

	public final int getSourceActions(JComponent c) {
		return COPY;
	}

}
