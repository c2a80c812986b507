/*
 * Opens a timed slideshow of the JPEG files found under the local cache directory, shuffled into
 * random order and branded with a fixed logo plus the first customer logo the viewer accepts.
 */
package com.belretra.parkettstudio.actions;

import com.belretra.generic_client.B3DClient;
import com.belretra.generic_client.actions.BaseAction;
import com.belretra.parkettstudio.ParkettstudioClient;
import com.belretra.util.ApplicationConfig;

import esign.SlideshowViewer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ViewSlideshowAction extends BaseAction {

	public ViewSlideshowAction() {
		super("Gallery.ViewSlideshowAction");
	}
	
	@Override
	public final void performAction() {
		ParkettstudioClient client = (ParkettstudioClient)B3DClient.instance;
		// The slideshow is offered only once the client has an image gallery, though the gallery
		// itself is not read here.
		if(client.imageGallery == null)
			return;
		SlideshowViewer slideshow = new SlideshowViewer(client.getMainFrame());
		slideshow.setEsignLogo(new File("media/esignlogo.png"), ApplicationConfig.getLocalizedString("Gallery.ViewSlideshowAction.logoText"));
		// Candidates are tried in this order, and the loop stops at the first one that
		// setCustomerLogo reports as set.
		File customerlogoFiles[] = {
				new File("media/customerlogo.jpg"),
				new File("media/customerlogo.gif"),
				new File("media/customerlogo.png")
		};
		for(int i=0;i<customerlogoFiles.length;i++)
			if(slideshow.setCustomerLogo(customerlogoFiles[i]))
				break;
		slideshow.setSource(collectShuffledImages());
		slideshow.useTimer = true;
		slideshow.open();
	}
	
	public final List collectShuffledImages() {
		List imageFiles = new ArrayList();
		File cacheDirectory = new File("cache");
		collectImageFiles(cacheDirectory, imageFiles);
		Collections.shuffle(imageFiles);
		return imageFiles;
	}
	
	public final void collectImageFiles(File directory, List imageFiles) {
		// listFiles returns null for a missing path or a non-directory, so an absent cache yields
		// an empty list instead of an error.
		File files[] = directory.listFiles();
		if(files != null)
			for(int i=0;i<files.length;i++) {
				File file = files[i];
				if(file.isDirectory())
					collectImageFiles(file, imageFiles);
				else if(file.getName().toLowerCase().endsWith(".jpg"))
					imageFiles.add(file);
			}
	}

}
