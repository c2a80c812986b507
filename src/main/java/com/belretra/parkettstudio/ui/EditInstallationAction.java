/*
 * Runs the installation dialog for the gallery if its setup with the client succeeds. On
 * acceptance, it passes the gallery's installation file through importFile, adds any resulting
 * file to the installation list, and refreshes the gallery.
 */
package com.belretra.parkettstudio.ui;

import com.belretra.generic_client.B3DClient;
import com.belretra.generic_client.actions.BaseAction;
import com.belretra.parkettstudio.ParkettstudioClient;

import esign.ImageGallery;
import esign.InstallationDialog;

import java.io.File;

import javax.swing.JFrame;

/**
 * Creates a dialog which lets user add or edit an installation of current product
 * 
 */
public class EditInstallationAction extends BaseAction {

	public EditInstallationAction() {
		super("Gallery.EditInstallationAction");
	}

	@Override
	public void performAction() {
		ParkettstudioClient client = (ParkettstudioClient)B3DClient.instance;
		ImageGallery gallery = client.imageGallery;
		if(gallery == null)
			return;
		InstallationDialog dialog = new InstallationDialog((JFrame)client.getMainFrame(), gallery);
		// When setup returns false, nothing is shown and the busy indicator is left untouched.
		if(dialog.setup(client)) {
			gallery.busyIndicator.setBusy(true);
			dialog.open();
			if(!dialog.hasBeenCanceled()) {
				File file = gallery.getInstallationFile();
				if(file != null) {
					file.delete();
					// A null result from importFile is not added, but the gallery is still
					// refreshed.
					file = gallery.importFile(file);
					if(file != null)
						gallery.installations.add(file);
				}
				gallery.refresh();
			}				
		}
	}

}
