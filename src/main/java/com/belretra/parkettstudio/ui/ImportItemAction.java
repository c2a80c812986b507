package com.belretra.parkettstudio.ui;

import com.belretra.generic_client.B3DClient;
import com.belretra.generic_client.actions.BaseAction;
import com.belretra.parkettstudio.ParkettstudioClient;
import com.belretra.util.Log;

import esign.Category;
import esign.Identifier;
import esign.ImageGallery;
import esign.ProductCollection;
import esign.ProductItem;
import esign.TreeNode4;

import java.io.IOException;

import javax.swing.tree.TreePath;

public class ImportItemAction extends BaseAction {

	public ImportItemAction() {
		super("Gallery.ImportItemAction");
	}
	
	@Override
	public void performAction() {
		ParkettstudioClient client = (ParkettstudioClient)B3DClient.instance;
		ImageGallery gallery = client.imageGallery;
		if(gallery == null)
			return;
		// Looks up the items under the tree root's key and uses only the first one found in the
		// product store. An empty or null result ends the action.
		Category follow[] = gallery.getItemsOf(((TreeNode4)gallery.tree.getModel().getRoot()).key);
		if(follow == null || follow.length == 0) {
			return;
		}
		ProductCollection products = gallery.interiorManager.store.productList;
		ProductItem newProduct = (ProductItem)products.get((Identifier)follow[0]);
		if(newProduct != null) {
			// The path to the product is taken before the model is reloaded and is selected only
			// after the gallery has been saved.
			TreePath path = new TreePath(gallery.treeModel.getPathTo(newProduct));
			gallery.treeModel.reload();
			gallery.tree.expandTree();
			try {
				ImageGallery.save();
			} catch(IOException ex) {
				// A failed save is logged but does not stop the new product from being selected
				// and scrolled into view.
				Log.logException(ex);
			}
			gallery.tree.setSelectionPath(path);
			gallery.tree.scrollPathToVisible(path);			
		}
	}

}
