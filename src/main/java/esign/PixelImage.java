package esign;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * BufferedImage with interleaved 8-bit components whose pixel data is kept
 * as a single contiguous byte array (pixels).
 */
public final class PixelImage extends BufferedImage
{
   /**
    * 0 = RGB, 1 = RGBA
    */
   public int type;

   /**
    * The pixel data backing the raster.
    */
   public byte[] pixels;

   /**
    * The boolean is passed to BufferedImage as the raster-premultiplied flag; both factories pass
    * false.
    */
   private PixelImage(int type, byte[] pixels, ColorModel colorModel, WritableRaster raster, boolean alpha)
   {
      super(colorModel, raster, alpha, null);
      // Keeps the raster's own storage, so writes to pixels change the image directly.
      this.pixels = pixels;
      this.type = type;
   }

   /**
    * Creates an opaque RGB image.
    *
    * @param width the width of the image in pixels
    * @param height the height of the image in pixels
    * @param bankIndices the band offsets, or null for {0, 1, 2}
    */
   public static final PixelImage createRgb(int width, int height, int[] bankIndices)
   {
      byte[] pixels;
      DataBufferByte buffer;
      WritableRaster raster;
      ColorSpace colorSpace;
      int[] bits;
      ComponentColorModel colorModel;

      // Band offsets within each pixel; for example, {2, 1, 0} stores bytes in blue, green, red
      // order.
      if(bankIndices == null)
         bankIndices = new int[]{ 0, 1, 2 };

      // Three bytes per pixel, row stride width * 3. Pixel (x, y) starts at (y * width + x) * 3,
      // so (2, 1) in a 4-wide image starts at 18. A large enough width * height overflows int.
      pixels = new byte[width * height * 3];
      buffer = new DataBufferByte(pixels, width * height * 3);
      raster = Raster.createInterleavedRaster(buffer, width, height, width * 3, 3, bankIndices, null);

      //ColorSpace.CS_sRGB = 1000
      colorSpace = ColorSpace.getInstance(ColorSpace.CS_sRGB);

      bits = new int[]{ 8, 8, 8 };

      // No alpha, not premultiplied, 8 bits per component.
      colorModel = new ComponentColorModel(colorSpace, bits, false, false, Transparency.OPAQUE, DataBuffer.TYPE_BYTE);

      return new PixelImage(0, pixels, colorModel, raster, false);
   }

   public static final PixelImage createRgb(int width, int height)
   {
      return createRgb(width, height, null);
   }

   /**
    * Creates a translucent RGBA image.
    *
    * @param width the width of the image in pixels
    * @param height the height of the image in pixels
    * @param bankIndices the band offsets, or null for {0, 1, 2, 3}
    */
   public static final PixelImage createRgba(int width, int height, int[] bankIndices)
   {
      byte[] pixels;
      DataBufferByte buffer;
      WritableRaster raster;
      ColorSpace colorSpace;
      int[] bits;
      ComponentColorModel colorModel;

      if(bankIndices == null) bankIndices = new int[]{ 0, 1, 2, 3 };

      // Four bytes per pixel with alpha last by default. Pixel (x, y) starts at (y * width + x) *
      // 4.
      pixels = new byte[width * height * 4];
      buffer = new DataBufferByte(pixels, width * height * 4);
      raster = Raster.createInterleavedRaster(buffer, width, height, width * 4, 4, bankIndices, null);

      //ColorSpace.CS_sRGB = 1000
      colorSpace = ColorSpace.getInstance(ColorSpace.CS_sRGB);

      bits = new int[]{ 8, 8, 8, 8 };

      // The alpha is stored straight, not premultiplied.
      colorModel = new ComponentColorModel(colorSpace, bits, true, false, Transparency.TRANSLUCENT, DataBuffer.TYPE_BYTE);

      return new PixelImage(1, pixels, colorModel, raster, false);
   }

   public static final PixelImage createRgba(int width, int height)
   {
      return createRgba(width, height, null);
   }
}
