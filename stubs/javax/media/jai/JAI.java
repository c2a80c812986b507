/*
 * Stand-in for JAI's operation registry (Java Advanced Imaging can't be had here): a small working
 * replacement on java.awt.image for the operations this project calls: "translate", "mosaic",
 * "convolve", "scale", "fileload" and "filestore".
 */
package javax.media.jai;

import com.sun.media.jai.codec.JPEGEncodeParam;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/** Creates the results of image operations. */
public final class JAI {
    /** Hint naming the {@link BorderExtender} of the convolve operation. */
    public static final RenderingHints.Key KEY_BORDER_EXTENDER = new RenderingHints.Key(1100) {
        public boolean isCompatibleValue(Object value) {
            return value instanceof BorderExtender;
        }
    };

    private JAI() {
    }

    public static RenderedOp create(String name, ParameterBlock pb) {
        return create(name, pb, null);
    }

    /**
     * Runs an operation on the sources and parameters of the block.
     *
     * @throws IllegalArgumentException for an operation this stand-in does not know
     */
    public static RenderedOp create(String name, ParameterBlock pb, RenderingHints hints) {
        if ("translate".equalsIgnoreCase(name)) {
            RenderedOp source = toOp(pb.getRenderedSource(0));
            // Offsets are rounded to whole pixels here, unlike JAI, which interpolates a
            // fractional translation; for example, an offset of 2.6 moves the image 3 pixels.
            return new RenderedOp(source.image, source.minX + Math.round(floatParam(pb, 0, 0f)),
                source.minY + Math.round(floatParam(pb, 1, 0f)));
        }
        if ("mosaic".equalsIgnoreCase(name)) {
            return mosaic(pb);
        }
        if ("convolve".equalsIgnoreCase(name)) {
            Object extender = (hints == null) ? null : hints.get(KEY_BORDER_EXTENDER);
            boolean copy = extender instanceof BorderExtender
                && ((BorderExtender) extender).type == BorderExtender.BORDER_COPY;
            RenderedOp source = toOp(pb.getRenderedSource(0));
            // Without a copy extender, taps outside the image are skipped here and the result
            // keeps the source size, unlike JAI, which gives a smaller image when no border
            // extender is set.
            return new RenderedOp(convolve(source.image, (KernelJAI) pb.getObjectParameter(0), copy),
                source.minX, source.minY);
        }
        if ("scale".equalsIgnoreCase(name)) {
            return scale(pb);
        }
        throw new IllegalArgumentException("JAI stand-in: unknown operation " + name);
    }

    /** "fileload": reads the image file of the given path. */
    public static RenderedOp create(String name, Object param) {
        if (!"fileload".equalsIgnoreCase(name)) {
            throw new IllegalArgumentException("JAI stand-in: unknown operation " + name);
        }
        try {
            BufferedImage image = ImageIO.read(new File(param.toString()));
            if (image == null) {
                throw new IllegalArgumentException("no image: " + param);
            }
            return new RenderedOp(image, 0, 0);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static RenderedOp create(String name, RenderedImage source, Object path, Object format) {
        return create(name, source, path, format, null);
    }

    /** "filestore": writes the image to the path in the format (a JPEG with the param's quality). */
    public static RenderedOp create(String name, RenderedImage source, Object path, Object format, Object param) {
        if (!"filestore".equalsIgnoreCase(name)) {
            throw new IllegalArgumentException("JAI stand-in: unknown operation " + name);
        }
        RenderedOp op = toOp(source);
        BufferedImage image = op.image;
        String formatName = format.toString().toLowerCase();
        boolean jpeg = formatName.equals("jpeg") || formatName.equals("jpg");
        if (jpeg && image.getColorModel().hasAlpha()) {
            BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
            rgb.createGraphics().drawImage(image, 0, 0, null);
            image = rgb;
        }
        Iterator writers = ImageIO.getImageWritersByFormatName(formatName);
        if (!writers.hasNext()) {
            throw new IllegalArgumentException("JAI stand-in: no writer for " + format);
        }
        ImageWriter writer = (ImageWriter) writers.next();
        ImageWriteParam writeParam = writer.getDefaultWriteParam();
        if (jpeg && param instanceof JPEGEncodeParam) {
            writeParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            writeParam.setCompressionQuality(((JPEGEncodeParam) param).getQuality());
        }
        File file = new File(path.toString());
        file.delete();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(file)) {
            writer.setOutput(out);
            writer.write(null, new IIOImage(image, null, null), writeParam);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        } finally {
            writer.dispose();
        }
        return op;
    }

    private static float floatParam(ParameterBlock pb, int index, float fallback) {
        return (index < pb.getNumParameters()) ? ((Number) pb.getObjectParameter(index)).floatValue() : fallback;
    }

    private static RenderedOp toOp(RenderedImage image) {
        if (image instanceof PlanarImage) {
            PlanarImage planar = (PlanarImage) image;
            return new RenderedOp(planar.image, planar.minX, planar.minY);
        }
        if (image instanceof BufferedImage) {
            return new RenderedOp((BufferedImage) image, 0, 0);
        }
        WritableRaster raster = image.getColorModel().createCompatibleWritableRaster(image.getWidth(), image.getHeight());
        raster.setRect(image.getData().createTranslatedChild(0, 0));
        return new RenderedOp(new BufferedImage(image.getColorModel(), raster,
            image.getColorModel().isAlphaPremultiplied(), null), image.getMinX(), image.getMinY());
    }

    /** The sources drawn at their places on a black background spanning all of them. */
    private static RenderedOp mosaic(ParameterBlock pb) {
        // Every mosaic parameter of the block is ignored in this stub, unlike JAI's mosaic
        // operation; the sources are drawn in block order over black, so a later source covers an
        // earlier one where they overlap.
        int n = pb.getNumSources();
        RenderedOp[] sources = new RenderedOp[n];
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
        for (int i = 0; i < n; i++) {
            sources[i] = toOp(pb.getRenderedSource(i));
            minX = Math.min(minX, sources[i].minX);
            minY = Math.min(minY, sources[i].minY);
            maxX = Math.max(maxX, sources[i].minX + sources[i].getWidth());
            maxY = Math.max(maxY, sources[i].minY + sources[i].getHeight());
        }
        BufferedImage result = new BufferedImage(maxX - minX, maxY - minY, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = result.createGraphics();
        for (int i = 0; i < n; i++) {
            g.drawImage(sources[i].image, sources[i].minX - minX, sources[i].minY - minY, null);
        }
        g.dispose();
        return new RenderedOp(result, minX, minY);
    }

    /** Applies the horizontal, then the vertical weights of the kernel to each channel. */
    private static BufferedImage convolve(BufferedImage source, KernelJAI kernel, boolean copyBorder) {
        int w = source.getWidth(), h = source.getHeight();
        int[] pixels = source.getRGB(0, 0, w, h, null, 0, w);
        pixels = pass(pixels, w, h, kernel.dataH, kernel.xOrigin, 1, w, copyBorder);
        pixels = pass(pixels, w, h, kernel.dataV, kernel.yOrigin, w, h, copyBorder);
        BufferedImage result = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        result.setRGB(0, 0, w, h, pixels, 0, w);
        return result;
    }

    /** One direction of a separable convolution: step is the index distance of neighbours. */
    private static int[] pass(int[] in, int w, int h, float[] weights, int origin, int step, int length, boolean copyBorder) {
        int[] out = new int[in.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int pos = (step == 1) ? x : y;
                float[] sum = new float[4];
                for (int k = 0; k < weights.length; k++) {
                    int p = pos + k - origin;
                    if (p < 0 || p >= length) {
                        if (!copyBorder) {
                            continue;
                        }
                        p = Math.max(0, Math.min(length - 1, p));
                    }
                    int argb = in[y * w + x + (p - pos) * step];
                    for (int c = 0; c < 4; c++) {
                        sum[c] += weights[k] * ((argb >>> (24 - 8 * c)) & 0xff);
                    }
                }
                int argb = 0;
                for (int c = 0; c < 4; c++) {
                    argb |= Math.max(0, Math.min(255, Math.round(sum[c]))) << (24 - 8 * c);
                }
                out[y * w + x] = argb;
            }
        }
        return out;
    }

    /** Source, x and y scale, x and y translation, interpolation. */
    private static RenderedOp scale(ParameterBlock pb) {
        RenderedOp source = toOp(pb.getRenderedSource(0));
        float sx = floatParam(pb, 0, 1f), sy = floatParam(pb, 1, 1f);
        int w = Math.max(1, Math.round(source.getWidth() * sx));
        int h = Math.max(1, Math.round(source.getHeight() * sy));
        Object interpolation = (pb.getNumParameters() > 4) ? pb.getObjectParameter(4) : null;
        BufferedImage result = new BufferedImage(w, h, source.image.getColorModel().hasAlpha()
            ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        Graphics2D g = result.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, (interpolation instanceof Interpolation)
            ? ((Interpolation) interpolation).hint : RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        g.drawImage(source.image, 0, 0, w, h, null);
        g.dispose();
        return new RenderedOp(result, Math.round(source.minX * sx + floatParam(pb, 2, 0f)),
            Math.round(source.minY * sy + floatParam(pb, 3, 0f)));
    }
}
