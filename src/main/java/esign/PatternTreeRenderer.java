/*
 * Renders pattern tree cells. Labels come from the pattern manager. Leaf nodes get the manager's
 * named icon from the icon cache, with an info, warning or error overlay chosen by the severity in
 * the node's marker. Folders use the standard open or closed icons. One MarkerIcon instance is
 * reused for every leaf cell, which works because a tree paints the renderer component before it
 * configures the next cell.
 */
package esign;

import com.belretra.util.IMarker;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public final class PatternTreeRenderer extends DefaultTreeCellRenderer {

	public PatternManager patternManager;
	/**
	 * Last tree rendered; getFont falls back to this tree's font when the renderer has no font of
	 * its own.
	 */
	public JTree treeForFont;
	public IconCache imageIconCache;
	public String rootCategoryName;
	public PatternTreeRenderer.MarkerIcon markerIcon;

	public PatternTreeRenderer(PatternManager patternManager, IconCache imageIconCache) {
		super();
		this.markerIcon = new PatternTreeRenderer.MarkerIcon();
		this.patternManager = patternManager;
		this.imageIconCache = imageIconCache;
	}

	public final IconCache getImageIconCache() {
		return this.imageIconCache;
	}

	public final void setImageIconCache(IconCache imageIconCache) {
		this.imageIconCache = imageIconCache;
	}

	public final void setRootCategoryName(String rootCategoryName) {
		this.rootCategoryName = rootCategoryName;
		return;
	}

	@Override
	public final Font getFont() {
		Font font;
		if ((font = super.getFont()) == null && this.treeForFont != null) {
			font = this.treeForFont.getFont();
		}
		return font;
	}

	@Override
	public final Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		// A null value leaves both text and icon null; the cast itself succeeds on null.
		FileTreeNode node = (FileTreeNode) value;
		String text = null;
		Icon icon = null;
		if (value != null) {
			text = this.patternManager.getLabel(node);
			if (leaf) {
				IMarker marker;
				// The severity is read from the marker under the key severity; a node without a
				// marker gets no overlay.
				Integer severity = (marker = node.marker) != null ? (Integer) marker
						.get("severity") : null;
				String iconName;
				if ((iconName = this.patternManager.getIconName(node)) != null) {
					icon = this.imageIconCache.getIcon(iconName);
				}
				this.markerIcon.setIcons(icon, severity);
				icon = this.markerIcon;
			} else if (expanded) {
				icon = this.getOpenIcon();
			} else {
				icon = this.getClosedIcon();
			}
		}
		// Remembered so that later getFont calls can use this tree's font.
		this.treeForFont = tree;
		this.hasFocus = hasFocus;
		this.setText(text);
		this.setIcon(icon);
		// Gives each row 5 pixels of space above and below and 1 pixel on the left.
		this.setBorder(BorderFactory.createEmptyBorder(5, 1, 5, 0));
		if (selected) {
			this.setForeground(this.getTextSelectionColor());
		} else {
			this.setForeground(this.getTextNonSelectionColor());
		}
		this.setEnabled(tree.isEnabled());
		this.setComponentOrientation(tree.getComponentOrientation());
		this.selected = selected;
		return this;
	}

	/** Draws a base icon with a severity overlay in its lower left corner. */
	private static final class MarkerIcon implements Icon {

		/**
		 * Overlay icons are loaded by ImageIcon from file paths relative to the working directory
		 * and are shared by all instances.
		 */
		public static final ImageIcon ERROR_ICON = new ImageIcon("media/error_tsk.gif");
		public static final ImageIcon WARN_ICON = new ImageIcon("media/warn_tsk.gif");
		public static final ImageIcon INFO_ICON = new ImageIcon("media/info_tsk.gif");
		public Icon baseIcon;
		public Icon overlayIcon;
		public int iconWidth;
		public int iconHeight;

		/**
		 * Maps severity 0, 1 and 2 to the info, warning and error overlays; null or any other
		 * value gives no overlay. The reported size is the larger of the two icons in each
		 * dimension, or the error icon's size when neither icon exists, so rows keep a consistent
		 * height.
		 */
		public final void setIcons(Icon baseIcon, Integer severity) {
			this.baseIcon = baseIcon;
			if (severity == null) {
				this.overlayIcon = null;
			} else {
				switch (severity.intValue()) {
				case 0:
					this.overlayIcon = PatternTreeRenderer.MarkerIcon.INFO_ICON;
					break;
				case 1:
					this.overlayIcon = PatternTreeRenderer.MarkerIcon.WARN_ICON;
					break;
				case 2:
					this.overlayIcon = PatternTreeRenderer.MarkerIcon.ERROR_ICON;
					break;
				default:
					this.overlayIcon = null;
				}
			}
			if (baseIcon != null && this.overlayIcon != null) {
				this.iconWidth = Math.max(this.baseIcon.getIconWidth(),
						this.overlayIcon.getIconWidth());
				this.iconHeight = Math.max(this.baseIcon.getIconHeight(),
						this.overlayIcon.getIconHeight());
			} else if (baseIcon != null) {
				this.iconWidth = this.baseIcon.getIconWidth();
				this.iconHeight = this.baseIcon.getIconHeight();
			} else if (this.overlayIcon != null) {
				this.iconWidth = this.overlayIcon.getIconWidth();
				this.iconHeight = this.overlayIcon.getIconHeight();
			} else {
				this.iconWidth = PatternTreeRenderer.MarkerIcon.ERROR_ICON
						.getIconWidth();
				this.iconHeight = PatternTreeRenderer.MarkerIcon.ERROR_ICON
						.getIconHeight();
			}
			return;
		}

		public final void paintIcon(Component component, Graphics graphics, int x, int y) {
			if (this.baseIcon != null) {
				this.baseIcon.paintIcon(component, graphics, x, y);
			}
			if (this.overlayIcon != null) {
				// Aligns the overlay to the bottom-left corner: with a 16 pixel tall icon and an 8
				// pixel overlay, the overlay is drawn at y + 8.
				this.overlayIcon.paintIcon(component, graphics, x, y + this.iconHeight
						- this.overlayIcon.getIconHeight());
			}
			return;
		}

		public final int getIconWidth() {
			return this.iconWidth;
		}

		public final int getIconHeight() {
			return this.iconHeight;
		}

	}

}
