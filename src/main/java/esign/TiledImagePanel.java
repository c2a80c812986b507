package esign;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

import javax.swing.JPanel;

/**
 * Panel that draws a background image, either tiled, stretched to the panel
 * size or at its own size.
 * 
 */
@SuppressWarnings({"serial"})
public class TiledImagePanel extends JPanel {
	// The image to tile
	private Image image;
	// 101 tiles the image, 102 stretches it to the panel, and any other value draws it once at its
	// own size.
	private int tileMode = 100;

	/**
	 * Normal Contructor
	 */
	public TiledImagePanel() {
		// The default constructor tiles.
		this(101);
	}

	/**
	 * Constructor that let's specify the tile mode
	 * 
	 * @param tileMode
	 */
	public TiledImagePanel(int tileMode) {
		this.tileMode = tileMode;
	}

	/**
	 * Sets the background image to tile the panel with
	 * 
	 * @param image
	 */
	public final void setImage(Image image) {
		ImageLoader.trackImage(image);
		this.image = image;
	}

	/**
	 * Draws the image onto the panel
	 * 
	 * @param graph
	 */
	@Override
	public final void paintComponent(Graphics graph) {
		if (image != null) {
			int iWidth = image.getWidth(this);
			int iHeight = image.getHeight(this);
			// The image width and height must be positive here, because the loops advance by them.
			if (this.tileMode == 101) {
				int dX = getSize().width;
				int dY = getSize().height;
				Point p = getLocationOnScreen();
				// Tiles are offset by the panel's screen position so adjacent tiled panels line up
				// on screen.
				int xOff = Math.floorMod(p.x, iWidth);
				int yOff = Math.floorMod(p.y, iHeight);

				for (int posX = 0 - xOff; posX < dX; posX += iWidth)
					for (int posY = 0 - yOff; posY < dY; posY += iHeight) {
						graph.drawImage(image, posX, posY, iWidth, iHeight,
								null);
					}
			} else if (this.tileMode == 102) {
				graph.drawImage(image, 0, 0, getWidth(), getHeight(), null);
			} else
				graph.drawImage(image, 0, 0, iWidth, iHeight, null);
		}
	}

	/**
	 * Override to prevent the component includes the Graphics.fillRect.
	 * 
	 * @param paramGraphics
	 */
	@Override
	public final void update(Graphics paramGraphics) {
		// Painting directly skips the background clear that update would otherwise do.
		paint(paramGraphics);
	}
}
