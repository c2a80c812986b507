package esign;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

/**
 *
 * Image compositor service
 */
public class ImageCompositor {

    /**
     * Image renderer
     */
    public RenderContext renderer;

    /**
     * Source image
     */
    public BufferedImage sourceImage;

    /**
     * Progress sink
     */
    public PropertySink progress;

    /**
     * Flag skipping non-grey base pixels during compositing
     */
    public boolean skipColoredPixels = true;

    /**
     * Flag for transform bump mapping
     */
    public boolean transformEnabled = true;

    /**
     * Tint color for bump mapping
     */
    public final static float tintRgb[] = { 0, 0, 0.3f };

    /**
     * Input threshold level for bump mapping
     */
    public int threshold = 128;

    /**
     * Upper value adjustment
     */
    public float upperGain = 1;

    /**
     * Lower value adjustment
     */
    public float lowerGain = 1;

    /**
     * Set source image
     *
     * @param image Source image
     */
    public final void setSourceImage(BufferedImage image) {
        // A null image clears the field but keeps the current renderer and its size.
        sourceImage = image;
        if (sourceImage != null)
            resize(sourceImage.getWidth(), sourceImage.getHeight());
    }

    /**
     * Update image size
     *
     * @param width Image width
     * @param height Image height
     */
    public final void resize(int width, int height) {
        // Width is rounded down to a multiple of 8, e.g. 1023 becomes 1016; height is kept. A
        // width below 8 becomes 0.
        int w = width / 8 * 8;
        if (w != width)
            width = w;
        if (renderer != null) {
            // A fixed-size renderer is kept and resized in place; it is not released here and its
            // tint is not set again.
            if (renderer.fixedSize) {
                renderer.setSize(width, height);
                return;
            }
            // An existing renderer of the same size is reused as is.
            if (renderer.getWidth() == width && renderer.getHeight() == height)
                return;
            renderer.release();
        }
        // Only a newly created renderer receives the tint.
        renderer = createRenderer();
        renderer.setSize(width, height);
        renderer.setTint(tintRgb[0], tintRgb[1], tintRgb[2]);
    }

    /**
     * Create renderer
     */
    public RenderContext createRenderer() {
        // Called by resize each time a new renderer is needed; a subclass can return its own
        // context.
        return new RenderContext();
    }

    /**
     * Render
     */
    public final void render(Vector3 xAxis, Vector4f planes) {
        // render, setScale and setClipBounds need a renderer, which exists only after resize or
        // setSourceImage with an image, and not after dispose.
        renderer.render(xAxis, planes);
    }

    /**
     * Set scale
     *
     * @param value Scale factor
     */
    public final void setScale(double value) {
        renderer.scale = value;
    }

    /**
     * Set clip bounds
     *
     * @param clip Clip rectangle
     */
    public final void setClipBounds(Rectangle clip) {
        renderer.clipBounds = clip;
    }

    /**
     * Set tint configuration
     *
     * Resets a value to its default if its argument equals null
     *
     * @param inputLevel Input threshold level
     * @param upperAdjust Upper value adjustment
     * @param lowerAdjust Lower value adjustment
     */
    public final void setTint(Double inputLevel, Double upperAdjust, Double lowerAdjust) {
        // The level is truncated, e.g. 127.9 gives 127.
        if (inputLevel != null)
            threshold = inputLevel.intValue();
        else
            threshold = 128;
        if (upperAdjust != null)
            upperGain = upperAdjust.floatValue();
        else
            upperGain = 1;
        if (lowerAdjust != null)
            lowerGain = lowerAdjust.floatValue();
        else
            lowerGain = 1;
    }

    /**
     * Fill transparent pixels with the tint color, flipping the image vertically
     *
     * @param srcImage Source image
     * @param tintImage Destination image
     */
    public final void tintImage(BufferedImage srcImage, BufferedImage tintImage) {
        WritableRaster srcRaster = srcImage.getRaster(), tintRaster = tintImage.getRaster();
        int width = tintImage.getWidth(), height = tintImage.getHeight();
        // j runs from height - 1 down to 0, so output row y takes source row height - 1 - y. The
        // source needs at least the destination's size and a fourth byte element holding alpha.
        int i, j = height;
        byte inData[] = new byte[srcRaster.getNumDataElements()], outData[] = new byte[tintRaster.getNumDataElements()];
        // Tint bytes, e.g. 0.3 * 255 = 76.5 becomes 76.
        byte tR = (byte) (tintRgb[0] * 255), tG = (byte) (tintRgb[1] * 255), tB = (byte) (tintRgb[2] * 255);
        int alpha;

        for (int y = 0; y < height; y++) {
            j--;
            for (int x = 0; x < width; x++) {
                srcRaster.getDataElements(x, j, inData);
                alpha = (inData[3] & 0xff);
                if (alpha == 0) {
                    outData[0] = tR;
                    outData[1] = tG;
                    outData[2] = tB;
                } else if (alpha == 255) {
                    outData[0] = inData[0];
                    outData[1] = inData[1];
                    outData[2] = inData[2];
                } else {
                    // Blend weights sum to 255 but are divided by 256, e.g. alpha 128 over tint 76
                    // and source 0 gives 76 * 127 / 256 = 37.
                    i = 255 - alpha;
                    outData[0] = (byte) ((tR * i + (inData[0] & 0xff) * alpha) / 256);
                    outData[1] = (byte) ((tG * i + (inData[1] & 0xff) * alpha) / 256);
                    outData[2] = (byte) ((tB * i + (inData[2] & 0xff) * alpha) / 256);
                }
                // Only the first three elements are written; any further element of outData keeps
                // its initial zero.
                tintRaster.setDataElements(x, y, outData);
            }
        }
    }

    /**
     * Composite base image and vertically flipped overlay image
     *
     * @param baseImage Base image
     * @param topImage Overlay image
     * @param outImage Output image
     */
    public final void compositeImages(BufferedImage baseImage, BufferedImage topImage, BufferedImage outImage) {
        WritableRaster baseRaster = baseImage.getRaster(), topRaster = topImage.getRaster(), outRaster = outImage
                .getRaster();
        boolean baseAlpha = baseImage.getColorModel().hasAlpha(), topAlpha = topImage.getColorModel().hasAlpha();
        int width = outImage.getWidth(), height = outImage.getHeight();
        int alpha, i, j = height;
        byte baseData[] = new byte[baseRaster.getNumDataElements()], topData[] = new byte[topRaster
                .getNumDataElements()], outData[] = new byte[outRaster.getNumDataElements()];

        // Shadow offset that makes adjustPixel meet b at the threshold: defaults give 128 / 1 -
        // 128 = 0; lowerGain 0.5 gives 256 - 128 = 128.
        float gt = threshold / lowerGain - threshold;

        for (int y = 0; y < height; y++) {
            j--;
            for (int x = 0; x < width; x++) {
                // Base and output use row y, the overlay row height - 1 - y. Loops follow the
                // output size, so base and overlay must be at least as large.
                baseRaster.getDataElements(x, y, baseData);
                topRaster.getDataElements(x, j, topData);
                // Check top pixel alpha channel
                alpha = topAlpha ? topData[3] & 0xff : 255;
                // Check base pixel alpha channel
                i = 0xff;
                boolean skip;
                if (baseAlpha) {
                    // i is the base pixel's transparency; a fully opaque base pixel (i = 0) is
                    // copied unchanged.
                    i = 0xff - (baseData[3] & 0xff);
                    skip = i == 0;
                } else
                    skip = skipColoredPixels && (baseData[0] != baseData[1] || baseData[0] != baseData[2]);
                // A fully transparent overlay pixel or a skipped base pixel leaves the base pixel
                // as output.
                if (!skip && alpha != 0) {
                    // Bump map pixel
                    if (transformEnabled)
                        adjustPixel(baseData, topData, outData, gt);
                    else {
                        outData[0] = topData[0];
                        outData[1] = topData[1];
                        outData[2] = topData[2];
                    }
                    // Merge base pixel
                    if (alpha != 255) {
                        // Overlay alpha weights the adjusted value against the base over 256, e.g.
                        // alpha 128 gives (base * 127 + value * 128) / 256.
                        int s = 255 - alpha;
                        outData[0] = (byte) (((baseData[0] & 0xff) * s + (outData[0] & 0xff) * alpha) / 256);
                        outData[1] = (byte) (((baseData[1] & 0xff) * s + (outData[1] & 0xff) * alpha) / 256);
                        outData[2] = (byte) (((baseData[2] & 0xff) * s + (outData[2] & 0xff) * alpha) / 256);
                    }
                    // Apply base alpha
                    if (i != 255) {
                        // At i = 255, a fully transparent base, the value stays as computed;
                        // smaller i pulls it towards the base.
                        int s = 255 - i;
                        outData[0] = (byte) (((baseData[0] & 0xff) * s + (outData[0] & 0xff) * i) / 256);
                        outData[1] = (byte) (((baseData[1] & 0xff) * s + (outData[1] & 0xff) * i) / 256);
                        outData[2] = (byte) (((baseData[2] & 0xff) * s + (outData[2] & 0xff) * i) / 256);
                    }
                } else {
                    // Copy base image pixel
                    outData[0] = baseData[0];
                    outData[1] = baseData[1];
                    outData[2] = baseData[2];
                }
                outRaster.setDataElements(x, y, outData);
            }
        }
    }

    /**
     * Bump mapping
     *
     * @param baseData Base image pixel
     * @param topData Top image pixel
     * @param outData Output image pixel
     * @param gt Transform level
     */
    public final void adjustPixel(byte[] baseData, byte[] topData, byte[] outData, float gt) {
        for (int i = 0; i < 3; i++) {
            int v, t, g = baseData[i] & 0xff, b = topData[i] & 0xff;
            // Below the threshold the result runs from b * (1 - lowerGain) at g = 0 up to b at the
            // threshold, e.g. defaults with b = 200 and g = 64 give 100.
            if (g < threshold) {
                // Shadow adjustment
                t = (int) (lowerGain * b * (g + gt) / threshold);
                v = t >= 0 ? t : 0;
            } else {
                // Highlight adjustment
                t = (int) (upperGain * (g - threshold) * (255 - b) / (255 - threshold));
                // Above it, t adds up to upperGain * (255 - b), e.g. defaults with g = 200 and b =
                // 100 give 72 * 155 / 127 = 87, so v = 187. With upperGain at most 1, v stays
                // within 255.
                v = t + b;
            }
            outData[i] = (byte) v;
        }
    }

    /**
     * Release resources
     */
    public final void dispose() {
        // Clearing the field makes a second call a no-op; a later resize creates a new renderer.
        if (renderer != null) {
            renderer.release();
            renderer = null;
        }
    }

}
