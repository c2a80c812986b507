/*
 * Asks the user for an image file and loads it with ImageIO, falling back to ImageUtilities. It
 * scales the image to the exact pixel size of the gallery's current image and shows it in an
 * "original image" tab of the gallery's right-hand tabbed pane. The panel and tab are created on
 * the first successful load and reused afterwards. The chosen folder is stored in the
 * configuration so the next dialog opens there.
 */
package com.belretra.parkettstudio.ui;

import com.belretra.assortment.dialog.EditInteriorItemDialog;
import com.belretra.generic_client.B3DClient;
import com.belretra.generic_client.actions.BaseAction;
import com.belretra.parkettstudio.ParkettstudioClient;
import com.belretra.util.ApplicationConfig;
import com.belretra.util.ImageUtilities;
import com.belretra.util.Log;

import esign.ImageGallery;
import esign.ImagePanel;
import esign.ImagePreview;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.IIOException;
import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * Lets the user browse for an image file and shows it, scaled to the size of the gallery image, in a separate tab.
 * 
 */
public class BrowseImageAction extends BaseAction {

	public BrowseImageAction() {
		super("Gallery.BrowseImageAction");
	}

	@Override
	public void performAction() {
		ParkettstudioClient client = (ParkettstudioClient)B3DClient.instance;
		ImageGallery gallery = client.imageGallery;
		// Without a current gallery image there is no target size to scale to, so the action does
		// nothing.
		if(gallery == null || gallery.imageView.image == null)
			return;
		String dir = ApplicationConfig.getProperty("LastVisitedMRU.Gallery");
		if(dir != null) {
			File file = new File(dir);
			if(!file.exists())
				dir = null;
		}
		// Falls back to the code base path when no folder was stored or the stored folder no
		// longer exists.
		if(dir == null)
			dir = ApplicationConfig.instance.getCodeBase().getFile();
		JFileChooser fileChooser = new JFileChooser(dir);
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.addChoosableFileFilter(EditInteriorItemDialog.createFileFilter());
		fileChooser.setAccessory(new ImagePreview(fileChooser));
		int returnCode = fileChooser.showOpenDialog(client.getMainFrame());
		if(returnCode != JFileChooser.APPROVE_OPTION)
			return;
		File file = fileChooser.getSelectedFile();
		if(file == null || !file.exists() || !file.canRead())
			return;
		ApplicationConfig.setProperty("LastVisitedMRU.Gallery", file.getParent());
		BufferedImage image = null;
		try {
			image = ImageIO.read(file);
		}
		catch(IIOException iioex) {
			try {
				// After an IIOException the file is retried with ImageUtilities; if that also
				// fails, the first ImageIO error is the one logged.
				image = ImageUtilities.readImage(file);
			}
			catch(Exception ex) {
				Log.severe("Can't read " + file +": " + iioex);
			}
		}
		catch(IOException ioex) {
			Log.severe("Can't read " + file +": " + ioex);
		}
		JTabbedPane productTabbedPane = (JTabbedPane)gallery.splitPane.getRightComponent();
		if(image != null) {
			// Width and height are scaled independently, so the aspect ratio is not kept. For
			// example, a 1600x1000 file against an 800x600 gallery image gets factors 0.5 and 0.6.
			AffineTransform transform = AffineTransform.getScaleInstance(((double)gallery.imageView.image.getWidth())/image.getWidth(), ((double)gallery.imageView.image.getHeight())/image.getHeight());
			AffineTransformOp op = new AffineTransformOp(transform, AffineTransformOp.TYPE_BILINEAR);
			image = op.filter(image, null);
			// Only the first successful load creates the panel, its scroll pane and the tab.
			if(gallery.originalPanel == null) {
				gallery.originalPanel = new ImagePanel() {
					@Override
					public final Dimension getPreferredSize() {
						if(image != null)
							return new Dimension(image.getWidth(), image.getHeight());
						return super.getPreferredSize();
					}
					
					public final void setImage(BufferedImage image) {
						this.image = image;
					}
					
					@Override
					public final void paintComponent(Graphics g) {
						if(this.isOpaque()) {
							g.setColor(getBackground());
							g.fillRect(0, 0, getWidth(), getHeight());
						}
						if(image != null)
							g.drawImage(image, 0, 0, image.getWidth(), image.getHeight(), null);
					}
				};
				gallery.originalPanel.addMouseListener(gallery.createMouseListener());
				JScrollPane scrollPane = new JScrollPane(gallery.originalPanel);
				scrollPane.setBorder(BorderFactory.createEmptyBorder());
				String tabTitle = gallery.localize("Gallery.originalImage");
				productTabbedPane.addTab(tabTitle, scrollPane);
			}
		}
		if(gallery.originalPanel != null) {
			// This also runs when loading failed, so image is null and the previously shown image
			// is cleared.
			gallery.originalPanel.image = image;
			gallery.originalPanel.repaint();
			gallery.originalPanel.getParent().invalidate();
			gallery.originalPanel.getParent().validate();
			// The panel's parent is the viewport, and the viewport's parent is the scroll pane
			// that was added as the tab.
			productTabbedPane.setSelectedComponent(gallery.originalPanel.getParent().getParent());
		}
	}

}
