/*
 * Stand-in for JAI's RenderedOp (Java Advanced Imaging can't be had here): the result of an
 * operation of the JAI stand-in, computed at once.
 */
package javax.media.jai;

import java.awt.image.BufferedImage;

/** The rendered result of a {@link JAI#create} operation. */
public class RenderedOp extends PlanarImage {
    public RenderedOp(BufferedImage image, int minX, int minY) {
        super(image, minX, minY);
    }
}
