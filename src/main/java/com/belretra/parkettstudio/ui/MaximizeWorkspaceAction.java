/*
 * Moves the gallery's split-pane divider left so the right component gets its preferred width,
 * taking the image view's vertical scroll bar into account.
 */
package com.belretra.parkettstudio.ui;

import com.belretra.generic_client.B3DClient;
import com.belretra.generic_client.actions.BaseAction;
import com.belretra.parkettstudio.ParkettstudioClient;

import esign.ImageGallery;

import java.awt.Dimension;

import javax.swing.JScrollPane;

public class MaximizeWorkspaceAction extends BaseAction {

	public MaximizeWorkspaceAction() {
		super("Gallery.MaximizeWorkspaceAction");
	}
	
	@Override
	public void performAction() {
		ParkettstudioClient client = (ParkettstudioClient)B3DClient.instance;
		ImageGallery gallery = client.imageGallery;
		if(gallery == null)
			return;
		JScrollPane scrollPane = (JScrollPane)gallery.imageView.getParent().getParent();
		Dimension prefSize = gallery.splitPane.getRightComponent().getPreferredSize();
		// Example: split width 1000, preferred width 300 and divider size 5 give 695; a visible
		// 15-pixel scroll bar lowers it to 680.
		int newDividerLocation = gallery.splitPane.getWidth()-prefSize.width-gallery.splitPane.getDividerSize();
		if(scrollPane.getVerticalScrollBar().isVisible())
			newDividerLocation-=scrollPane.getVerticalScrollBar().getWidth();
		newDividerLocation = Math.max(newDividerLocation, gallery.splitPane.getMinimumDividerLocation());
		// The divider only ever moves left; if the right side is already wide enough, nothing
		// changes.
		if(gallery.splitPane.getDividerLocation() > newDividerLocation)
			gallery.splitPane.setDividerLocation(newDividerLocation);
	}

}
