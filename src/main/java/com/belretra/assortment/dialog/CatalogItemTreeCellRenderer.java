package com.belretra.assortment.dialog;

import com.belretra.util.Log;

import esign.CatalogItem;
import esign.InteriorManager;

import java.awt.Component;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * A renderer to display category tree nodes.
 */
public class CatalogItemTreeCellRenderer extends DefaultTreeCellRenderer {
	
	/**
	 * Keyed by image name. Only successful loads are stored, so a missing file is read and logged
	 * again on every render.
	 */
	public HashMap iconCache; // String to ImageIcon

	/**
	 * Finds an image file and returns it in an ImageIcon.
	 * @return ImageIcon associated with image file name argument.
	 */
	public final ImageIcon loadIcon(String imageName) {
		ImageIcon icon = (ImageIcon) iconCache.get(imageName);
		if (icon==null) {
			// The name is resolved against the manager's gallery directory.
			File destDir = new File(this.context.galleryDir,
									imageName);
			try {
				final BufferedImage mapImage = ImageIO.read(destDir);
				if (mapImage != null) {
					icon = new ImageIcon(mapImage);
				}
			} catch (IOException ioe) {
				Log.severe("error reading image "+ destDir +
						": "+ ioe.getMessage());
			}
			if (icon!=null) {
				iconCache.put(imageName, icon);
			}
		}
		return icon;
	}

	public InteriorManager context;
	/* tree being rendered */
	public JTree tree;
	/** default text to display if node does not have a name */
	public String defaultText;

	/**
	 * Constructor for CatalogItemTreeCellRenderer.
	 */
	public CatalogItemTreeCellRenderer(InteriorManager context) {
		super();
		this.context = context;
		iconCache = new HashMap();
	}
	
	/**
	 * Falls back to the tree's font when none is set. The tree is only known after the first
	 * getTreeCellRendererComponent call.
	 */
	public final Font getFont() {
		Font f = super.getFont();
		if ((f==null) && (this.tree != null)) {
			f = tree.getFont();
		}
		return f;
	}

	/**
	 * @see javax.swing.tree.TreeCellRenderer#getTreeCellRendererComponent(JTree, Object, boolean, boolean, boolean, int, boolean)
	 */
	public final Component getTreeCellRendererComponent(
		JTree tree,
		Object value,
		boolean selected,
		boolean expanded,
		boolean leaf,
		int row,
		boolean hasFocus) {

		String stringValue = null;
		ImageIcon icon = null;
		// A non-null value that is not a CatalogItem throws ClassCastException. A null value
		// renders with no text and no icon.
		CatalogItem item = (CatalogItem)value;
		if (item != null) {
			stringValue = item.getName();
			if ((stringValue == null) || 
				(stringValue.length() == 0)) {
				stringValue = defaultText;
			}
			// Only the item's first image is shown.
			String imageName = item.getImage(0);
			if ((imageName != null) && 
				(imageName.length() > 0)) {
				icon = loadIcon(imageName);
			}
		}
		// This one component paints every cell, so each property is reset on every call and no
		// cell's state carries over to the next.
		this.tree = tree;
		this.hasFocus = hasFocus;
		setText(stringValue);
		setIcon(icon);
		setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 0));

		if (selected) {
			setForeground(getTextSelectionColor());
		} else {
			setForeground(getTextNonSelectionColor());
		}
		setEnabled(tree.isEnabled());
		setComponentOrientation(tree.getComponentOrientation());
		this.selected = selected;
		return this;
	}

}
