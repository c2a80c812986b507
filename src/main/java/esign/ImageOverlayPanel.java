/*
 * Shows an image in a separate AWT frame centred on the screen, with an optional message label
 * over it. The image is loaded synchronously in the constructor; if loading fails, the image stays
 * null and setVisible does nothing. Showing the panel lays out its labels and builds a new frame,
 * and hiding it disposes of that frame.
 */
package esign;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class ImageOverlayPanel extends JPanel {
	/**
	 * Non-null only while the panel is shown; bringToFront relies on this.
	 */
	public Frame frame;
	private Image image;
	private String title, caption;
	private int captionX, captionY, offsetX, offsetY;
	private JLabel imageLabel, captionLabel, messageLabel;

	public ImageOverlayPanel(Image image) {
		this(image, null);
	}
	public ImageOverlayPanel(Image image, String h) {
		super();
		loadImage(image, h);
	}
	private void loadImage(Image image, String t) {
		title = t;
		if (image == null) return;
		try {
			MediaTracker tracker = new MediaTracker(this);
			// load the image (synchronously.)
			tracker.addImage(image, 1);
			tracker.waitForAll();
			this.image = image;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	public final void setOffset(int x, int y) {
		offsetX = x;
		offsetY = y;
	}
	/**
	 * messageLabel exists only after setVisible(true) has run layoutComponents.
	 */
	public final void setMessage(String msg) {
		messageLabel.setText(msg);
	}
	public final void layoutComponents() {
		setLayout(null);
		if (caption != null) {
			captionLabel = new JLabel(caption);
			captionLabel.setFont(getFont());
			add(captionLabel);
			captionLabel.setSize(captionLabel.getPreferredSize());
			captionLabel.setLocation(captionX, captionY);
		}
		// The placeholder text gives the label a real preferred height before the text is cleared.
		messageLabel = new JLabel("Dummy Text");
		messageLabel.setFont(getFont());
		add(messageLabel);
		messageLabel.setLocation(offsetX, offsetY);
		messageLabel.setSize(
			image.getWidth(null),
			messageLabel.getPreferredSize().height
		);
		messageLabel.setText(null);
		imageLabel = new JLabel(new ImageIcon(image));
		add(imageLabel);
		imageLabel.setLocation(0, 0);
		imageLabel.setSize(
			image.getWidth(null),
			image.getHeight(null)
		);
	}
	@Override
	public final void setVisible(boolean b) {
		// With no loaded image, the call returns at once, so the panel is never shown.
		if (image == null) return;
		super.setVisible(b);
		if (b) {
			layoutComponents();
			int ww = image.getWidth(this);
			int hh = image.getHeight(this);
			// Without a title the frame is undecorated; with a title it shows as a normal titled
			// window.
			if (title == null) {
				frame = new Frame();
				frame.setUndecorated(true);
			} else {
				frame = new Frame(title);
			}
			frame.setSize(ww, hh);
			Dimension ds = getToolkit().getScreenSize();
			int midX = ds.width / 2, midY = ds.height / 2;
			// Centres the frame: a 400 by 300 image on a 1920 by 1080 screen is placed at (760,
			// 390).
			frame.setLocation(midX - ww / 2, midY - hh / 2);
			frame.add(this);
			frame.show();
		} else if (frame != null) {
			frame.dispose();
			frame = null;
		}
	}
	public final void bringToFront() {
		frame.toFront();
	}
}
