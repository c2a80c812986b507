/*
 * Shows the image currently selected in the client's image gallery in a slideshow viewer owned by
 * the main window.
 */
package com.belretra.parkettstudio.actions;

import com.belretra.generic_client.B3DClient;
import com.belretra.generic_client.actions.BaseAction;
import com.belretra.parkettstudio.ParkettstudioClient;

import esign.ImageGallery;
import esign.SlideshowViewer;

/**
 * Displays the selected image from the image gallery
 * in a full-screen slideshow viewer.
 */
public class ViewFullScreenImageAction extends BaseAction
{
    /** Default constructor. */
    public ViewFullScreenImageAction()
    {
        super("Gallery.ViewFullScreenImageAction");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void performAction()
    {
        ParkettstudioClient app = (ParkettstudioClient)B3DClient.instance;
        ImageGallery imageGallery = app.imageGallery;
        if (imageGallery == null)
        {
            // A client without a gallery has no image to show, so the action does nothing instead
            // of failing.
            return;
        }
        SlideshowViewer viewer = new SlideshowViewer(app.getMainWindow());
        // The source is set before open() so the viewer opens on the current selection.
        viewer.setSource(imageGallery.getSelectedImage());
        viewer.open();
    }
}
