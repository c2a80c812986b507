/*
 * Renders the client's image gallery in batch, filtered by a freshly built filter tree, while a
 * cancellable progress dialog over the main frame runs the renderer.
 */
package com.belretra.parkettstudio.actions;

import com.belretra.generic_client.B3DClient;
import com.belretra.generic_client.actions.BaseAction;
import com.belretra.parkettstudio.ParkettstudioClient;

import esign.GalleryBatchRenderer;
import esign.ProgressMonitorDialog;

public class GalleryBatchRendererAction extends BaseAction {
	public GalleryBatchRendererAction() {
		super("GalleryBatchRendererAction");
	}

    @Override
    public final void performAction() {
		final ParkettstudioClient 	client;
    	final ProgressMonitorDialog	dialog;
    	final GalleryBatchRenderer	renderer;
    	
    	client = (ParkettstudioClient) B3DClient.instance;
    	dialog = new ProgressMonitorDialog(client.getMainFrame());
    	dialog.setCancelEnabled(true);
    	
    	renderer = new GalleryBatchRenderer(client.imageGallery, GalleryBatchRenderer.createBatchFilterTree());
    	// The dialog drives the renderer; cancellation is enabled before run is called so the user
    	// can abort the batch.
    	dialog.run(renderer);
	}
}
