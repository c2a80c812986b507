package esign;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;

/**
 * 
 * Double-buffered component graphics
 */
public final class ImageGraphicsRenderer implements ElementEditPartFactory {

	/**
	 * Backing store image
	 */
	public java.awt.Image image;
	
	/**
	 * Backing store graphics
	 */
	private Graphics2D imageGraphics;
	
	/**
	 * Display graphics
	 */
	private Graphics2D componentGraphics;
	
	/**
	 * Display component
	 */
	private Component component;
	
	/**
	 * Paint bounds
	 */
	private IntRectangle clip;
	
	/**
	 * Constructor
	 */
	public ImageGraphicsRenderer(Component component) {
		this.component = component;
	}
		
	/**
	 * Must follow createEditPart, which sets clip; an empty clip means nothing was created, so
	 * nothing is released.
	 */
	public final void releaseEditPart(IntRectangle bounds) {
		if (clip.isEmpty()) return;
		// Do we need a back store copy?
		if (image != null) {
			// Free resources
			imageGraphics.dispose();
			// Render to device
			componentGraphics.drawImage(image, 
				clip.y, clip.x, clip.y + clip.width, clip.x + clip.height,
				0, 0, clip.width, 
				clip.height, null);
			// Clearing the fields pairs each create with exactly one release.
			image = null;
			imageGraphics = null;
		}
		// Free resources
		componentGraphics.dispose();
		componentGraphics = null;
	}

	public final Graphics2 createEditPart(IntRectangle bounds) {
		// Null means nothing to draw: no component, or bounds outside it.
		if (component == null) return null;
		// 1. Check bounds
		Dimension size = component.getSize();
		// Get visible bounds
		clip = new IntRectangle(0, 0, size.width, size.height);
		// Intersect with region
		clip.intersection(bounds);
		if (clip.isEmpty()) return null;
		// 2. Create rendering target
		image = new java.awt.image.BufferedImage(
				clip.width, clip.height, java.awt.image.BufferedImage.TYPE_INT_RGB);
		// 3. Get component graphics
		componentGraphics = (Graphics2D)component.getGraphics();
		// 4. Allocate frame buffer
		Graphics2 editPart;
		if (image != null) {
			// Get backing store graphics
			imageGraphics = (Graphics2D)image.getGraphics();
			// Copy background, font and stroke so drawing into the backing image matches the
			// component's settings.
			imageGraphics.setBackground(componentGraphics.getBackground());
			imageGraphics.setFont(componentGraphics.getFont());
			imageGraphics.setStroke(componentGraphics.getStroke());
			// The renderer starts from the context's clip, which a new image's context leaves unset.
			imageGraphics.setClip(0, 0, clip.width, clip.height);
			// Initialize drawing context
			editPart = new esign.Java2DRenderer(imageGraphics);
			// Set origin
			editPart.translateBy(clip.getLocation().negated());
		} else
			editPart = new esign.Java2DRenderer(componentGraphics);
		// Set clipping bounds
		editPart.setBounds(clip);
		return editPart;
	}

}
