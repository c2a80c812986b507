/*
 * Wraps a transfer payload for drag-and-drop or clipboard use inside the same JVM: either one
 * catalog item or an array of product items. Each constructor fills one field and leaves the other
 * null. getTransferDataFlavors and isDataFlavorSupported test the payload in the same order
 * (product list, then NumericValue, then TreeNode4, then any other item), so they agree on one
 * advertised flavor. getTransferData is looser and returns the single item for any of the three
 * item flavors.
 */
package com.belretra.assortment.dialog;

import esign.CatalogItem;
import esign.NumericValue;
import esign.TreeNode4;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * A transferable representation of one or more CatalogItems.
 */
public class CatalogItemTransferable implements Transferable {
	
	/**
	 * The JVM-local MIME type passes the object reference itself rather than a serialized copy, so
	 * a drop target must run in the same JVM.
	 */
	public static final String catalogItemMimeType = DataFlavor.javaJVMLocalObjectMimeType +
											";class=\"" +
											esign.CatalogItem.class.getName()+
											'\"';
	
	public static final String categoryMimeType = DataFlavor.javaJVMLocalObjectMimeType +
											";class=\"" +
											esign.TreeNode4.class.getName()+
											'\"';
	
	public static final String productItemMimeType = DataFlavor.javaJVMLocalObjectMimeType +
											";class=\"" +
											esign.NumericValue.class.getName()+
											'\"';
	
	/**
	 * The class parameter uses the binary name with '$' so it resolves to the nested
	 * ProductItemList class.
	 */
	public static final String productItemListMimeType = DataFlavor.javaJVMLocalObjectMimeType +
											";class=\"" +
											CatalogItemTransferable.class.getName()+
											"$ProductItemList\"";

	public static final DataFlavor catalogItemFlavor = createFlavor(catalogItemMimeType, "CatalogItem");

	public static final DataFlavor categoryFlavor = createFlavor(categoryMimeType, "Category");

	public static final DataFlavor productItemFlavor = createFlavor(productItemMimeType, "ProductItem");

	public static final DataFlavor productItemListFlavor = createFlavor(productItemListMimeType, "ProductItemList");;

	/**
	 * If the DataFlavor constructor throws, for example because the named class cannot be loaded,
	 * the flavor field is set to null.
	 */
	private static DataFlavor createFlavor(String mimeType, String humanPresentableName) {
		try {
			return new DataFlavor(mimeType, humanPresentableName);
		} catch (Exception e) {
			return null;
		}
	}

	private CatalogItem item;
	private ProductItemList productItemList;

	public CatalogItemTransferable(CatalogItem item) {
		this.item = item;
		this.productItemList = null;
	}
	
	public CatalogItemTransferable(final NumericValue[] productItems) {
		this.item = null;
		this.productItemList = new ProductItemList(productItems);
	}

	/**
	 * @see java.awt.datatransfer.Transferable#getTransferData(java.awt.datatransfer.DataFlavor)
	 * @throws UnsupportedFlavorException
	 */
	public final Object getTransferData(final DataFlavor flavor) throws
			UnsupportedFlavorException {
		// The field not set by the constructor is null, so asking an item transferable for the
		// list flavor yields null, and the reverse also yields null.
		if (productItemListFlavor.equals(flavor)) {
			return this.productItemList;
		} else if (productItemFlavor.equals(flavor) ||
				categoryFlavor.equals(flavor) ||
				catalogItemFlavor.equals(flavor)) {
			return this.item;
		}
		throw new UnsupportedFlavorException(flavor);
	}

	/**
	 * @see java.awt.datatransfer.Transferable#getTransferDataFlavors()
	 */
	public final DataFlavor[] getTransferDataFlavors() {
		// NumericValue is tested before TreeNode4. A null item matches neither and falls through
		// to catalogItemFlavor.
		if (this.productItemList!=null) {
			return new DataFlavor[] {productItemListFlavor};
		} else if (this.item instanceof NumericValue) {
			return new DataFlavor[] {productItemFlavor};
		} else if (this.item instanceof TreeNode4) {
			return new DataFlavor[] {categoryFlavor};
		}
		return new DataFlavor[] {catalogItemFlavor};
	}

	public final boolean isDataFlavorSupported(final DataFlavor flavor) {
		if (this.productItemList!=null) {
			return productItemListFlavor.equals(flavor);
		} else if (this.item instanceof NumericValue) {
			return productItemFlavor.equals(flavor);
		} else if (this.item instanceof TreeNode4) {
			return categoryFlavor.equals(flavor);
		}
		return catalogItemFlavor.equals(flavor);
	}

	/**
	 * Holds an array of product items, used as the transfer data for
	 * productItemListFlavor.
	 */
	public static class ProductItemList {

		/**
		 * Holds the caller's array as passed, so later changes to that array show through.
		 */
		public NumericValue[] items;

		public ProductItemList(final NumericValue[] items) {
			this.items = items;
		}
	}

}
