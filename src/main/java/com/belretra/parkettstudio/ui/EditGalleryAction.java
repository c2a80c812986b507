/*
 * Opens the interior manager dialog on a fresh InteriorManager, which is attached to the gallery
 * first. Unsaved document changes are offered for saving beforehand. After the dialog, a selection
 * replaces the current construction; otherwise the edited catalog is saved and the gallery
 * reloaded.
 */
package com.belretra.parkettstudio.ui;

import com.belretra.assortment.dialog.InteriorManagerDialog;
import com.belretra.generic_client.B3DClient;
import com.belretra.generic_client.actions.BaseAction;
import com.belretra.parkettstudio.ParkettstudioClient;

import esign.ImageGallery;
import esign.InteriorManager;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

public class EditGalleryAction extends BaseAction {
	private static Logger logger = Logger.getLogger("com.belretra.parkettstudio.ui.EditGalleryAction");

	public EditGalleryAction() {
		super("Gallery.EditGalleryAction");
	}
	
	@Override
	public void performAction() {
		ParkettstudioClient client = (ParkettstudioClient)B3DClient.instance;
		ImageGallery imageGallery = client.imageGallery;
		// The prompt appears only when the documents are modified and their state is not clean.
		// "No" proceeds without saving, and "Cancel" aborts.
		if(client.documents.isModified()) {
			boolean actionCanceled = false;
			if(!client.documents.state.isClean()) {
				int result = JOptionPane.showConfirmDialog(client.getMainFrame(), ParkettstudioClient.localize("CloseAction.save.message"), ParkettstudioClient.localize("MESSAGE"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
				if(result == JOptionPane.YES_OPTION)
					actionCanceled = !client.documents.saveChanges();
				else if(result == JOptionPane.CANCEL_OPTION)
					actionCanceled = true;
			}
			if(actionCanceled)
				return;
		}
		InteriorManager manager = new InteriorManager();
		imageGallery.setManager(manager);
		InteriorManagerDialog dialog = new InteriorManagerDialog(client.getMainFrame(), manager, client.getItemSource(), client.catalogSettings.catalogSource, client.defaults, client.settings.settings);
		dialog.open();
		if(!dialog.hasBeenCanceled()) {
			if(dialog.selection != null) {
				client.setMode("construction");
				// The mode is switched to construction before the selection replaces the
				// construction.
				client.documents.replaceConstruction(dialog.selection, manager);
			}
			else
				save(manager);
		}
	}

	/**
	 * Failures in saving the catalog or reloading the gallery are logged and not rethrown, so the
	 * caller continues either way.
	 */
	public void save(InteriorManager manager) {
		ParkettstudioClient client = (ParkettstudioClient)B3DClient.instance;
		ImageGallery imageGallery = client.imageGallery;
		try {
			manager.saveCatalog();
			imageGallery.reload();
		}
		catch(Exception ex) {
			logger.log(Level.SEVERE, "error saving/reloading interior", ex);
		}
	}
}
