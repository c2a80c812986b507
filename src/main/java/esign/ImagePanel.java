/*
 * Swing panel that shows a buffered image unscaled at its top-left corner and asks for exactly the
 * image's size whenever an image is set.
 */
package esign;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

public class ImagePanel extends LightweightPanel {
	public BufferedImage image;

	public BufferedImage getImage() {
		return image;
	}

	public void setImage(BufferedImage image) {
		this.image = image;
	}

	@Override
	public Dimension getPreferredSize() {
		if (image != null) {
			return new Dimension(image.getWidth(), image.getHeight());
		}
		return super.getPreferredSize();
	}

	@Override
	public void paintComponent(Graphics g) {

		// If the panel is opaque, paint the background around the image
		if (isOpaque()) {
			g.setColor(getBackground());

			// With no image the whole panel is filled; otherwise only the strips right of and
			// below the image are cleared, so a 200x100 panel with a 150x80 image fills
			// (150,0,50,100) and (0,80,200,20).
			if (image == null) {
				g.fillRect(0, 0, getWidth(), getHeight());
			} else {
				int w = image.getWidth();
				int space = getWidth() - w;
				if (space > 0) {
					g.fillRect(w, 0, space, getHeight());
				}

				int h = image.getHeight();
				space = getHeight() - h;
				if (space > 0) {
					g.fillRect(0, h, getWidth(), space);
				}
			}
		}

		if (image != null) {
			Rectangle clip = g.getClipBounds();
			int x0 = 0;
			int y0 = 0;
			Rectangle dst = SwingUtilities.computeIntersection(x0, y0, image
					.getWidth(), image.getHeight(), clip);
			// An empty overlap with the clip means no part of the image is visible, and the method
			// then returns without calling the superclass painter.
			if ((dst.x == x0) && (dst.y == y0) && ((dst.width == 0)
					|| (dst.height == 0))) {
				return;
			}

			// Paint the visible portion of the image
			g.drawImage(image, dst.x, dst.y, dst.x + dst.width,
					dst.y + dst.height, dst.x - x0, dst.y - y0, dst.x - x0
							+ dst.width, dst.y - y0 + dst.height, null);
		}

		super.paintComponent(g);
	}
}
