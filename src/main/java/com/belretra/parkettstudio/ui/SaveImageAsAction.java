/*
 * Saves the gallery's current image through the gallery itself, and does nothing when there is no
 * gallery or no image.
 */
package com.belretra.parkettstudio.ui;

import com.belretra.generic_client.B3DClient;
import com.belretra.generic_client.actions.BaseAction;
import com.belretra.parkettstudio.ParkettstudioClient;

import esign.ImageGallery;

public class SaveImageAsAction extends BaseAction {

	public SaveImageAsAction() {
		super("Gallery.SaveImageAsAction");
	}

	/**
	 * Reads the gallery from the shared client instance on each run.
	 */
	public void performAction() {
		ImageGallery gallery = ((ParkettstudioClient)B3DClient.instance).imageGallery;
    	if (gallery == null)
    		return;
    		
    	if (gallery.state.image == null)
    		return;
		
		gallery.saveImage();
	}
}
