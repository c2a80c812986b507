/*
 * Loads four images, arrow and marquee in small and large forms, once when the class is
 * initialized. loadImage reads a file path relative to the working directory with ImageIO. A read
 * failure is logged as a warning and yields null, so any of the constants may be null.
 */
package esign;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

public final class SharedImages {
    public static final Image arrowSmall;
    public static final Image arrowLarge;
    public static final Image marqueeSmall;
    public static final Image marqueeLarge;

    static {
        Logger.getLogger("org.eclipse.gef.SharedImages");
        arrowSmall = SharedImages.loadImage("media/actions/arrow16.gif");
        arrowLarge = SharedImages.loadImage("media/actions/arrow24.gif");
        marqueeSmall = SharedImages.loadImage("media/actions/marquee16.gif");
        marqueeLarge = SharedImages.loadImage("media/actions/marquee24.gif");
    }

    public static final Image loadImage(String name) {
        BufferedImage img = null;
        try {
            // ImageIO.read also returns null when no installed reader handles the file.
            img = ImageIO.read(new File(name));
        }
        catch (IOException e) {
            Logger.getLogger("org.eclipse.gef.SharedImages").log(Level.WARNING, "Could not read image " + name, e);
        }
        return img;
    }
}
