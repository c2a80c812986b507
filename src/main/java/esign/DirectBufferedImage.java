/*
 * Builds BufferedImages whose pixels live in a direct NIO ByteBuffer, wrapped by JOGL's
 * ByteBufferDataBuffer. create sizes the buffer at four bytes per pixel. It builds a
 * pixel-interleaved raster over that buffer through createRaster. It then pairs the raster with an
 * sRGB color model of 8 bits per band and non-premultiplied alpha.
 */
package esign;

import java.awt.Point;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.WritableRaster;
import java.nio.ByteBuffer;

import net.java.games.jogl.ByteBufferDataBuffer;

public final class DirectBufferedImage
extends BufferedImage {
    private DirectBufferedImage(int type, ByteBuffer buf, ColorModel cm, WritableRaster r, boolean isAlphaPremultiplied) {
        super(cm, r, isAlphaPremultiplied, null);
    }

    public static final DirectBufferedImage create(int width, int height, int[] offsets) {
        if (offsets == null) {
            // Without offsets, the four bands sit at bytes 0 to 3 of each pixel, in that order.
            offsets = new int[]{0, 1, 2, 3};
        }
        // Four bytes per pixel means a 100 by 50 image takes 20000 bytes; the int product can
        // overflow for very large sizes.
        ByteBuffer buf = ByteBuffer.allocateDirect(width * height * 4);
        ByteBufferDataBuffer db = new ByteBufferDataBuffer(buf, width * height * 4);
        // Each row spans width times four bytes and pixels sit four bytes apart, so rows are
        // packed with no padding between them.
        WritableRaster raster = DirectBufferedImage.createRaster(db, width, height, width * 4, 4, offsets, null);
        ColorSpace cs = ColorSpace.getInstance(ColorSpace.CS_sRGB);
        int[] nBits = {8, 8, 8, 8};
        // The color model has alpha, is not premultiplied, is TRANSLUCENT and stores bytes
        // (TYPE_BYTE).
        ComponentColorModel ccm = new ComponentColorModel(cs, nBits, true, false, Transparency.TRANSLUCENT, DataBuffer.TYPE_BYTE);
        DirectBufferedImage image = new DirectBufferedImage(1, buf, ccm, raster, false);
        return image;
    }

    public static final DirectBufferedImage create(int width, int height) {
        return DirectBufferedImage.create(width, height, null);
    }

    public static final WritableRaster createRaster(DataBuffer db, int width, int height, int scanlineStride, int pixelStride, int[] bandOffsets, Point location) {
        if (db == null) {
            throw new NullPointerException("DataBuffer cannot be null");
        }
        if (location == null) {
            // A missing location places the raster at the origin.
            location = new Point(0, 0);
        }
        int type = db.getDataType();
        // The sample model takes the buffer's own data type, which the switch below then checks.
        PixelInterleavedSampleModel sm = new PixelInterleavedSampleModel(type, width, height, pixelStride, scanlineStride, bandOffsets);
        // Only TYPE_BYTE buffers are accepted; any other type throws.
        switch (type) {
            case DataBuffer.TYPE_BYTE: {
                // subclassed to reach the protected constructor that accepts any data buffer
                return new WritableRaster(sm, db, location){};
            }
        }
        throw new IllegalArgumentException("Unsupported data type " + type);
    }

}
