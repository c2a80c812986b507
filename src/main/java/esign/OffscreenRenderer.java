/*
 * Renders an OSMesa drawable into a BufferedImage; the image and viewport are rebound only when a
 * different drawable is passed than on the previous call, and synchronized keeps calls on one
 * instance from interleaving.
 */
package esign;

import java.awt.image.BufferedImage;

import net.java.games.jogl.OSMesaDrawable;

public final class OffscreenRenderer {

    public OSMesaDrawable drawable;
    public BufferedImage placeholderImage = DirectBufferedImage.create(8, 8);

    public final synchronized void renderTo(OSMesaDrawable renderer, BufferedImage buffer) {
        if (!renderer.equals(this.drawable)) {
            renderer.setImage(placeholderImage);
            // Set buffered image
            renderer.setImage(buffer);
            // Set viewport
            renderer.getGL().glViewport(0, 0, buffer.getWidth(), buffer.getHeight());
            // Remember current drawable
            this.drawable = renderer;
        }
        renderer.display();
    }

}
