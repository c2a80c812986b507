/*
 * Loads image files as textures whose sides are rounded to a power of two and optionally capped,
 * and keeps the results in an optional soft-reference cache. loadTexture checks the cache and
 * reads the file with ImageIO. It then computes the target size with nextPowerOfTwo and maxSize,
 * and either copies the pixels into a new PixelImage of the same size or hands off to scaleImage.
 * A cache size of zero or less, the default, disables caching, and setCacheSize replaces the
 * cache, dropping everything held in it. loadTexture is synchronized, so only one thread at a time
 * touches the cache list through it.
 */
package esign;

import java.awt.Graphics;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.LinkedList;

import javax.imageio.ImageIO;

import sun.awt.image.ByteInterleavedRaster;

public final class TextureLoader2 {
    public ImageCache cache;
    /**
     * A value of zero or less, -1 by default, means no cap.
     */
    public int maxSize;
    /**
     * Starts true; the size note is printed while it is true and then cleared, so each loader
     * prints the note at most once.
     */
    public boolean sizeWarningShown;

    // rounds to the nearest power of two
    private int nextPowerOfTwo(int input) {
        // Values below 1 come back unchanged.
        if (input < 1) {
            return input;
        }
        int result;
        result = 1;
        do {
            result *= 2;
        } while (input >= result);

        int secondStep = result / 2;
        // Example: for 5 the loop ends at 8, giving 8 and 4; 8 - 5 = 3 is more than 5 - 4 = 1, so
        // 4 is returned. For 6 both gaps are 2, and the tie goes up to 8. An exact power such as 4
        // returns itself.
        return result - input > input - secondStep ? secondStep : result;
    }

    public final synchronized BufferedImage loadTexture(String name) {
        BufferedImage source;
        int rescaledWidth;
        int rescaledHeight;
        source = null;
        if (this.cache != null && (source = this.cache.get(name)) != null) {
            return source;
        }
        try {
            // ImageIO.read returns null when no reader handles the file, and a failed read is only
            // printed; both cases end in the null return below.
            source = ImageIO.read(new File(name));
        } catch (IOException e) {
            System.out.println("loadTexture: can't load " + name + " error was: " + e.getMessage());
        }
        if (source == null) {
            return null;
        }
        rescaledWidth = this.nextPowerOfTwo(source.getWidth());
        rescaledHeight = this.nextPowerOfTwo(source.getHeight());
        if (this.maxSize > 0) {
            // Each side is capped on its own, so a 2048x512 image with maxSize 1024 becomes
            // 1024x512 and the aspect ratio can change.
            if (rescaledWidth > this.maxSize) {
                rescaledWidth = this.maxSize;
                if (this.sizeWarningShown) {
                    System.out.println("Note: maximum image size supported is " + this.maxSize + "x" + this.maxSize + " pixels, images are rescaled to the maximum size automatically");
                    this.sizeWarningShown = false;
                }
            }
            if (rescaledHeight > this.maxSize) {
                rescaledHeight = this.maxSize;
                if (this.sizeWarningShown) {
                    System.out.println("Note: maximum image size supported is " + this.maxSize + "x" + this.maxSize + " pixels, images are rescaled to the maximum size automatically");
                    this.sizeWarningShown = false;
                }
            }
        }

        PixelImage pixels;
        if (rescaledWidth == source.getWidth() && rescaledHeight == source.getHeight()) {
            if (source.getColorModel().hasAlpha()) {
                pixels = PixelImage.createRgba(rescaledWidth, rescaledHeight);
            } else {
                pixels = PixelImage.createRgb(rescaledWidth, rescaledHeight);
            }
            // Copying the raster directly needs matching band counts; otherwise drawing lets
            // Java2D convert between the layouts.
            if (source.getRaster().getNumBands() == pixels.getRaster().getNumBands()) {
                source.copyData(pixels.getRaster());
            } else {
                pixels.getGraphics().drawImage(source, 0, 0, null);
            }
        } else {
            pixels = this.scaleImage(source, rescaledWidth, rescaledHeight);
        }
        if (this.cache != null) {
            this.cache.put(name, pixels);
        }
        return pixels;
    }

    public final PixelImage scaleImage(BufferedImage source, int width, int height) {
        WritableRaster sourceRaster = source.getRaster();
        source.getColorModel();
        SampleModel sourceSampleModel = sourceRaster.getSampleModel();
        boolean useDirectScaling = true;
        boolean reverseChannelOrder = false;
        int[] sourceOffsets = null;
        // Direct scaling is used only for byte-interleaved pixel data; everything else is drawn
        // scaled through Graphics.
        if (!(sourceRaster instanceof ByteInterleavedRaster) || !(sourceSampleModel instanceof PixelInterleavedSampleModel)) {
            useDirectScaling = false;
        } else {
            sourceOffsets = ((PixelInterleavedSampleModel) sourceSampleModel).getBandOffsets();
            // A first band offset larger than the last one, as in offsets 2,1,0, means the
            // channels are stored in reverse order.
            if (sourceOffsets.length > 1 && sourceOffsets[0] > sourceOffsets[sourceOffsets.length - 1]) {
                reverseChannelOrder = true;
            }
        }
        boolean colorModelHasAlpha = source.getColorModel().hasAlpha();

        PixelImage target;
        if (colorModelHasAlpha) {
            target = PixelImage.createRgba(width, height, sourceOffsets);
        } else {
            target = PixelImage.createRgb(width, height, sourceOffsets);
        }

        if (useDirectScaling) {
            float widthRatio = (float) width / (float) source.getWidth();
            float heightRatio = (float) height / (float) source.getHeight();
            AffineTransform transform = AffineTransform.getScaleInstance(widthRatio, heightRatio);
            // Nearest-neighbour sampling picks source pixels without blending.
            AffineTransformOp transformer = new AffineTransformOp(transform, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
            transformer.filter(source, target);
            if (reverseChannelOrder) {
                byte[] targetPixels = target.pixels;
                int index;
                byte swapTemp;
                if (colorModelHasAlpha) {
                    // Walks 4-byte pixels from the end, swapping bytes 0 and 3 and bytes 1 and 2,
                    // which reverses each pixel. The RGB branch below swaps bytes 0 and 2 of each
                    // 3-byte pixel.
                    for (index = targetPixels.length - 1; index > 1; index -= 4) {
                        swapTemp = targetPixels[index];
                        targetPixels[index] = targetPixels[index - 3];
                        targetPixels[index - 3] = swapTemp;
                        swapTemp = targetPixels[index - 1];
                        targetPixels[index - 1] = targetPixels[index - 2];
                        targetPixels[index - 2] = swapTemp;
                    }
                } else {
                    for (index = targetPixels.length - 1; index > 1; index -= 3) {
                        swapTemp = targetPixels[index];
                        targetPixels[index] = targetPixels[index - 2];
                        targetPixels[index - 2] = swapTemp;
                    }
                }
            }
        } else {
            Graphics targetGraphics = target.getGraphics();
            targetGraphics.drawImage(source, 0, 0, width, height, null);
        }

        return target;
    }

    public TextureLoader2(int cacheSize) {
        this.cache = null;
        this.maxSize = -1;
        this.sizeWarningShown = true;
        this.setCacheSize(cacheSize);
    }

    public final void setCacheSize(int newCacheSize) {
        if (newCacheSize > 0) {
            this.cache = new ImageCache(newCacheSize);
        } else {
            this.cache = null;
        }
    }

    public TextureLoader2() {
        this(0);
    }

    /**
     * Most-recently-used list of soft references to {name, image} pairs. A hit moves to the front,
     * and put evicts from the back when the list is full, while the garbage collector may clear
     * entries at any time.
     */
    private static final class ImageCache {
        int capacity;
        LinkedList entries;

        ImageCache(int capacity) {
            this.capacity = capacity;
            this.entries = new LinkedList();
        }

        public final BufferedImage get(String name) {
            Reference chosenRef = null;
            Object[] chosenEntry = null;
            Iterator it = this.entries.iterator();

            while (it.hasNext()) {
                Reference ref = (Reference) it.next();
                Object[] entry = (Object[]) ref.get();
                if (entry == null) {
                    // Cleared entries are pruned only as the scan passes them, so any that lie
                    // behind a hit stay until a later scan.
                    it.remove();
                } else if (name.equals(entry[0])) {
                    chosenRef = ref;
                    chosenEntry = entry;
                    it.remove();
                    break;
                }
            }

            if (chosenEntry != null) {
                this.entries.addFirst(chosenRef);
                return (BufferedImage) chosenEntry[1];
            } else {
                return null;
            }
        }

        public final void put(String name, BufferedImage image) {
            // Capacity counts list nodes, including cleared ones not yet pruned. put does not
            // check for an existing name; loadTexture avoids duplicates by putting only after a
            // miss.
            if (this.entries.size() == this.capacity) {
                this.entries.removeLast();
            }

            Object[] entry = new Object[]{name, image};
            SoftReference ref = new SoftReference(entry);
            this.entries.addFirst(ref);
        }
    }
}
