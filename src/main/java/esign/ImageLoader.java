/*
 * Loads images for the application, first from a bundled media/images.zip archive that is read
 * once into a static cache, then by direct loading for names the archive lacks. Every image built
 * from raw bytes, and every image loaded directly, is passed through a shared MediaTracker and
 * waited on, so callers get fully loaded images. The class also centres windows over a component
 * or over the screen.
 */
package esign;

import com.belretra.util.ImageCoder;
import com.belretra.util.ImageUtilities;
import com.belretra.util.Log;
import com.belretra.util.Utilities;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ImageLoader {

    /**
     * Shared tracker for all loads; trackImage creates it on first use if initTracker was not
     * called.
     */
    private static MediaTracker tracker;
    /**
     * Keys are archive entry names in their original case, or names loaded directly; values are
     * Image objects.
     */
    private static Hashtable imageCache = new Hashtable();
    /**
     * Set after the first attempt to read the archive, even a failed one, so the archive is read
     * at most once.
     */
    private static boolean loaded;

    private ImageLoader() {}

    /**
     * Computes the top-left corner so both centres coincide: for a 200x100 window over a component
     * at (100,200) sized 400x300, x = 100+200-100 = 200 and y = 200+150-50 = 300. A null or hidden
     * component falls back to the screen centre.
     */
    public static final void centerWindow(Window window, Component component) {
        Dimension size = window.getSize();
        Object reference = null;
        int x = 0;
        int y = 0;
        if (component != null && component.isShowing()) {
            Dimension componentSize = component.getSize();
            Point location;
            x = (location = component.getLocationOnScreen()).x + componentSize.width / 2 - size.width / 2;
            y = location.y + componentSize.height / 2 - size.height / 2;
        } else {
            Dimension screenSize;
            x = (screenSize = Toolkit.getDefaultToolkit().getScreenSize()).width / 2 - size.width / 2;
            y = screenSize.height / 2 - size.height / 2;
        }
        window.setLocation(x, y);
        return;
    }

    public static final void centerOnParent(Window window) {
        centerWindow(window, window.getParent());
        return;
    }

    public static final void initTracker(Component component) {
        tracker = new MediaTracker(component);
        return;
    }

    public static final Image loadImage(String name) {
        // Any exception while reading the archive is only logged, and the cache then holds
        // whatever entries were read before it.
        if (!loaded) {
            try {
                byte[] archive = Utilities.readAll(Utilities
                        .openResource("media/images.zip"));
                ZipInputStream stream = new ZipInputStream(new ByteArrayInputStream(
                        archive));
                for (ZipEntry entry = stream.getNextEntry(); entry != null; entry = stream
                        .getNextEntry()) {
                    // Lower-cased only for the extension test; the cache keeps the entry's
                    // original name.
                    String entryName = entry.getName().toLowerCase();
                    if (entryName.endsWith(".gif") || entryName.endsWith(".img")
                            || entryName.endsWith(".jpg")) {
                        if (entryName.endsWith(".img")) {
                            Log.debug("loading Image: " + entryName);
                            // .img entries are decoded here and put into the cache.
                            Image image = ImageCoder.decode(stream);
                            if (image != null) {
                                imageCache.put(entry.getName(), image);
                            }
                        } else {
                            Log.debug("loading Image: " + entryName);
                            byte[] data = Utilities.readAll(stream);
                            Image image;
                            trackImage(image = Toolkit.getDefaultToolkit()
                                    .createImage(data));
                            imageCache.put(entry.getName(), image);
                        }
                    }
                }
            } catch (Exception e) {
                Log.debug("Did not find 'media/images.zip' file");
            }
            loaded = true;
        }
        if (name == null) {
            return null;
        }
        Image image;
        // A name with a leading slash also matches an archive entry stored without it.
        if ((image = (Image) imageCache.get(name)) == null
                && name.charAt(0) == '/') {
            image = (Image) imageCache.get(name.substring(1));
        }
        if (image == null) {
            Log.debug("Loading image directly: " + name);
            if ((image = ImageUtilities.loadImage(name)) != null) {
                trackImage(image);
                // A negative width after tracking means the image never loaded, so it is dropped
                // and not cached.
                if (image.getWidth(null) < 0) {
                    image = null;
                    Log.debug("Image '" + name + "' not found");
                } else {
                    imageCache.put(name, image);
                }
            }
        }
        return image;
    }

    public static final void trackImage(Image image) {
        if (image == null) {
            return;
        }
        if (tracker == null) {
            initTracker(new Label());
        }
        try {
            tracker.addImage(image, 1);
            // Blocks until every image registered with the tracker has finished loading or failed.
            tracker.waitForAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
