/*
 * Forces the image gallery to reload by first deleting its cached file and the file related to it,
 * then calling reload.
 */
package com.belretra.parkettstudio.ui;

import com.belretra.generic_client.B3DClient;
import com.belretra.generic_client.actions.BaseAction;
import com.belretra.parkettstudio.ParkettstudioClient;

import esign.ImageGallery;

import java.io.File;

public class RefreshInstallationAction extends BaseAction {

	public RefreshInstallationAction() {
		setKey("RefreshInstallationAction");
		
		// The label comes from localization and the icon from the client's media folder.
		putValue(NAME, B3DClient.localize("RefreshInstallationAction.text"));
		setIcon(B3DClient.instance.loadIcon("media/update_floor_regions.gif"));
	}

	public void performAction() {
		ParkettstudioClient client = (ParkettstudioClient)B3DClient.instance;

		ImageGallery gallery = client.imageGallery;
    	if (gallery == null)
    		return;

    	File cacheFile = gallery.getCachedFile();
    	// Deletion results are ignored, and the gallery is reloaded even when it has no cached
    	// file.
    	if (cacheFile != null) {
    		cacheFile.delete();
    		File relatedFile = gallery.getRelatedFile(cacheFile);
    		if (relatedFile != null)
    			relatedFile.delete();
    	}
    		
		gallery.reload();
	}
}
