package com.belretra.util;

import java.awt.Image;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.Iterator;

import javax.imageio.IIOException;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

import org.w3c.dom.NodeList;

/**
 * ImageUtilities für verschiedene Bilddarstellungen.
 *@name ImageUtilities
 */
public class ImageUtilities {	
	
	private ImageUtilities() {
		// Konstruktor privat
	}

  /**
   * Laden eines Bildes
   * @param resource Resource Name (inkl. relativem Pfad)
   * @return Image oder null
   */
  public final static Image loadImage(String resource) {		
		if (resource == null)
			return null;
		Image image = null;
		URL url = Utilities.getResource(resource);
		try {
			// Files ending in .img go through ImageCoder; everything else goes through
			// Toolkit.getImage, which returns before the pixels are loaded.
			if (resource.endsWith(".img")) {
				image = ImageCoder.load(url);	
			}
			else {
				image = Toolkit.getDefaultToolkit().getImage(url);
			}
		}
		catch (Exception e) {
			Log.debug("Could not find Image: "+ resource);
		}
		return image;
	}
  
	/**
	 * Rotieren eines Bildes
	 * @param image Das zu drehende Bild
	 * @param angle Drehwinkel in Grad
	 * @return gedrehtes Bild
	 */
	public final static Image rotate(Image image, double angle) {
		
		Label c = new Label();
		// The Label serves only as ImageObserver; width and height are -1 while unknown, which
		// makes this method return null.
		int width = image.getWidth(c);
		int height = image.getHeight(c);
		
		if (width < 1 || height < 1)
			return null;
		
		// Rotates about the image centre, with no offset and background 0.
		return rotateAffine(image, angle, 0, 0, width/2.0, height/2.0, 0);
	}
	
	public final static Image rotateAffine(Image image, double angle, int offset_x, int offset_y, double px, double py, int backgroundColor) {
		
		Label c = new Label();
		int width = image.getWidth(c);
		int height = image.getHeight(c);
		
		double alpha = angle * Math.PI / 180.0;
		
		int[] pels;
		
		// If the size is unknown or zero, the image comes back unchanged.
		if ((pels = grabPixels(image, width, height)) == null)
			return image;
		
		// Rotation about (px, py). For 90 degrees about (0, 0): x' = -y and y' = x.
		double[][] rotMatrix = {{Math.cos(alpha), -Math.sin(alpha), px - px * Math.cos(alpha) + py * Math.sin(alpha)},
			{Math.sin(alpha), Math.cos(alpha), py - py * Math.cos(alpha)	- px * Math.sin(alpha)}};
		
		// The output size is the bounding box of the rotated rectangle, so a rotated image is
		// usually larger than the source.
		int [] extend = transformBounds(offset_x, offset_y, width, height, rotMatrix, 0, 0);
		
		pels = applyTransform(extend, pels, backgroundColor, offset_x, offset_y, width, height, rotMatrix);
		
		// Schreibe verändertes Bild in c-Image
		return createImage(pels, extend[2], extend[3]);
	}
	
	
	
	/**
	 * Berechnet die neuen Ausmaße und liefert diese zurück als int-X, int-Y, int-width, int-height
	 * 
	 * 
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 * @param rotMatrix
	 * @param addX Wert zur Vergrößerung der Ausdehnung in x-Richtung (beidseitig)
	 * @param addY Wert zur Vergrößerung der Ausdehnung in y-Richtung (beidseitig)
	 * @return
	 */
	public final static int[] transformBounds(int x, int y, int w, int h, double[][] rotMatrix, int addX, int addY) {

		// Columns are the four corners of the rectangle.
		double[][] ext = { {x,   x,   x+w, x+w},
				   {y,   y+h, y+h, y}
		};
		 double[][] res = new double[2][4];
		 for (int i=0; i<2; i++) {
			for (int j=0; j<4; j++) {
			   res[i][j] = rotMatrix[i][0]*ext[0][j]+rotMatrix[i][1]*ext[1][j]+rotMatrix[i][2];
			}
		}
		 
		 double min_x = res[0][0];
		 double min_y = res[1][0];
		 double max_x = res[0][0];
		 double max_y = res[1][0];
		 
		 for (int i=1; i<4; i++) {
			if (res[0][i] < min_x)
				min_x = res[0][i];
			else if (res[0][i] > max_x)
				max_x = res[0][i];
			if (res[1][i] < min_y)
				min_y = res[1][i];
			else if (res[1][i] > max_y)
				max_y = res[1][i];
		}
		
		int[] extend = new int[4];
		
		// Result is {x, y, width, height}. E.g. a 10x4 rectangle at (0, 0) turned 90 degrees about
		// (0, 0) gives corners spanning x -4..0 and y 0..10, so {-4, 0, 4, 10}.
		extend[0] = (int) Math.round(min_x) - addX;
		extend[1] = (int) Math.round(min_y) - addY;
		extend[2] = (int) Math.round(max_x) + addX - extend[0];
		extend[3] = (int) Math.round(max_y) + addY - extend[1];
		
		return extend;
	}
	
	
	public final static int[] applyTransform(int[] newDimensions, int[] pels, int backgroundColor, int offset_x, int offset_y, int w, int h, double[][] rotMatrix) {
		if (pels == null)
			return null;
	    // newDimensions is the {x, y, width, height} array from transformBounds. Each output pixel
	    // maps through rotMatrix to a source position, rounded to the nearest pixel.
	    int[] newPels = new int[newDimensions[2]*newDimensions[3]];
	    for (int y=0; y<newDimensions[3]; y++) {
		   // The y terms are the same for the whole row, so they are computed once per row.
		   double yp1 = rotMatrix[0][1]*(y+newDimensions[1]);
		   double yp2 = rotMatrix[1][1]*(y+newDimensions[1]);
		   int yoffset = y * newDimensions[2];
		   for (int x=0; x<newDimensions[2]; x++) {
			  int nx = (int) Math.round(
				 rotMatrix[0][0]*(x+newDimensions[0])+ yp1 + rotMatrix[0][2]) - offset_x;
			  int ny = (int) Math.round(
				 rotMatrix[1][0]*(x+newDimensions[0])+ yp2 + rotMatrix[1][2]) - offset_y;
			  // Positions outside the source get backgroundColor.
			  if (nx >= 0 && nx < w && ny >= 0 && ny < h)
				 newPels[yoffset+x] = pels[ny*w+nx];
			  else
				 newPels[yoffset+x] = backgroundColor;
		   }
		}
	    return newPels;
	}	
	
	
	public final static int[] grabPixels(Image image, int  width, int  height) {
		if (width < 1 || height < 1)
			return null;
		
	   int[] pels = new int[ width*height ];
	   // The pixels come back in the default ARGB int format, one row of width after another.
	   PixelGrabber pg = new PixelGrabber( image, 0, 0, width, height, pels, 0, width );
	   try {
		   pg.grabPixels();
	   } 
	   catch( InterruptedException e) {
		   Log.error("PixelErzeugung fehlerhaft");
		   Log.debug(e);
		   Thread.currentThread().interrupt();
		   return null;
	   }
	   return pels;
	}
	
	public final static Image createImage(int[] pels, int width, int height) {
		Label cc = new Label();
		// pels must hold at least width*height values, row by row.
		Image im = cc.createImage( new MemoryImageSource( width, height, pels, 0, width ) );
		return im;
	}
	
	/**
	 * Reads a CMYK/YCCK JPEG image (with Adobe APP14 segment) from a file and converts it into RGB format.
	 *
	 * @param input the file
	 * @return a RGB BufferedImage
	 * @throws IOException if it wasn't possible to read the file.
	 */
	public final static BufferedImage readImage(File input) throws IOException {
		ImageInputStream inputStream = ImageIO.createImageInputStream(input);
		try {
		Iterator<ImageReader> readers = ImageIO.getImageReaders(inputStream);

		if (readers != null && readers.hasNext()) {
			ImageReader reader = readers.next();
			try {
			reader.setInput(inputStream);

			// JPEG?
			String format = reader.getFormatName();
			// Only JPEGs with an Adobe APP14 segment are converted; every other case ends in the
			// RuntimeException below.
			if ("JPEG".equalsIgnoreCase(format)
					|| "JPG".equalsIgnoreCase(format)) {
				// JPEG metadata contains information about the color space
				IIOMetadata imageMetadata = reader.getImageMetadata(0);
				String metadataFormat = imageMetadata.getNativeMetadataFormatName();
				IIOMetadataNode root = 
					(IIOMetadataNode) imageMetadata.getAsTree(metadataFormat);

				// Try to read the Adobe APP14 segment (if present)
				NodeList nodes = root.getElementsByTagName("app14Adobe");
				if (nodes.getLength() > 0) {
					IIOMetadataNode adobeNode = (IIOMetadataNode) nodes.item(0);
					// Transform 2 selects the YCCK branch; any other value is treated as CMYK.
					int transform =
						Integer.parseInt(adobeNode.getAttribute("transform"));

					// Raster holds the raw, unconverted samples (CMYK or YCCK)
					Raster raster = reader.readRaster(0, reader.getDefaultReadParam());

					// Convert CMYK -> RGB
					return convertToRgb(raster, transform);
				}
			}
			throw new RuntimeException("No ImageReaders found");
			} finally {
				reader.dispose();
			}
		}
		throw new RuntimeException("No ImageReaders found");
		} finally {
			if (inputStream != null)
				inputStream.close();
		}
	}

	/**
	 * Converts a CMYK Raster to a RGB BufferedImage.
	 *
	 * @param raster the CMYK Raster
	 * @param transform the value from the Adobe APP14 segment
	 * @return a RGB BufferedImage
	 */
	private static BufferedImage convertToRgb(Raster raster, int transform) {
		// Create output image
		int widtht = raster.getWidth();
		int height = raster.getHeight();
		// Three bytes per pixel, interleaved as R, G, B.
		byte[] data = new byte[widtht * height * 3];

		if (transform == 2) { // YCCK
			float[] y = raster.getSamples(0, 0, widtht, height, 0, (float[]) null);
			float[] cb = raster.getSamples(0, 0, widtht, height, 1, (float[]) null);
			float[] cr = raster.getSamples(0, 0, widtht, height, 2, (float[]) null);
			float[] ck = raster.getSamples(0, 0, widtht, height, 3, (float[]) null);

			for (int i = 0, j = 0, length = y.length; i < length; ++i, j += 3) {
				// The samples are inverted before use.
				float k = 220 - ck[i];
				float yVal = 255 - y[i];
				float cbVal = 255 - cb[i];
				float crVal = 255 - cr[i];

				double val = yVal + 1.402 * (crVal - 128) - k;
				// scale distance from mid-grey to 65 %
				val = (val - 128) * 0.65f + 128;
				// Clamped to 0..255 and rounded by adding 0.5. Values above 127 are stored as
				// negative bytes but read as unsigned by the colour model.
				data[j] = val < 0 ? (byte) 0 :
					(val > 0xff ? (byte) 0xff : (byte) (val + 0.5));

				val = (yVal - 0.34414 * (cbVal - 128) -
				   0.71414 * (crVal - 128) - k);
				val = (val - 128) * 0.65f + 128;
				data[j + 1] = val < 0 ? (byte) 0 :
					(val > 0xff ? (byte) 0xff : (byte) (val + 0.5));

				val = yVal + 1.772 * (cbVal - 128) - k;
				val = (val - 128) * 0.65f + 128;
				data[j + 2] = val < 0 ? (byte) 0 :
					(val > 0xff ? (byte) 0xff : (byte) (val + 0.5));
			}
		}
		else {
			// Assume Adobe conversion: direct conversion using R = C * K, etc
			int[] c = raster.getSamples(0, 0, widtht, height, 0, (int[]) null);
			int[] m = raster.getSamples(0, 0, widtht, height, 1, (int[]) null);
			int[] y = raster.getSamples(0, 0, widtht, height, 2, (int[]) null);
			int[] k = raster.getSamples(0, 0, widtht, height, 3, (int[]) null);

			for (int i = 0, j = 0, length = c.length; i < length; ++i, j += 3) {
				int cVal = 255 - c[i];
				int mVal = 255 - m[i];
				int yVal = 255 - y[i];
				int kVal = 255 - k[i];

				// Multiplying
				float factor = kVal / 255.0f;

				//Converting CMYK to RGB
				float red = 255 - Math.min(255, (cVal * factor + kVal));
				float green = 255 - Math.min(255, (mVal * factor + kVal));
				float blue = 255 - Math.min(255, (yVal * factor + kVal));
				data[j] = (byte) red;
				data[j + 1] = (byte) green;
				data[j + 2] = (byte) blue;
			}
		}

		// Create a new interleaved Raster
		WritableRaster newRaster = Raster.createInterleavedRaster(
				new DataBufferByte(data, data.length), widtht, height,
				widtht * 3, 3, new int[]{0, 1, 2}, null);

		// Create a new sRGB ColorSpace
		ColorSpace colorSpace = ColorSpace.getInstance(ColorSpace.CS_sRGB);

		// Create a new ColorModel
		ComponentColorModel colorModel = new ComponentColorModel(
				colorSpace, false, true, Transparency.OPAQUE,
				DataBuffer.TYPE_BYTE);

		return new BufferedImage(colorModel, newRaster, true,
				null);

	}

	
	/**
	 * Erzeugt einen ImageWriter und schreibt ein Bild in Format outputFormat in den OutputStream.
	 * Die Qualität kann durch den Faktor quality beeinflusst werden
	 * @param image
	 * @param outputFormat
	 * @param output
	 * @param quality
	 * @throws IOException
	 */
	public final static boolean writeImage(RenderedImage image, String outputFormat, OutputStream output, float quality)
    throws IOException {
		
		ImageOutputStream imageOutputStream = null;
		try {
			imageOutputStream = ImageIO.createImageOutputStream(output);
		}
		catch (IOException e) {
			// Wraps the failure so callers see an IIOException.
			throw new IIOException("Can't create output stream!", e);
		}
		
		boolean ok;
		try {
			ok = writeImageToStream(image, outputFormat, imageOutputStream, quality);
		} finally {
			imageOutputStream.close();
		}
		
		return ok;
    }
	
	public final static boolean writeImageToStream(RenderedImage image, String outputFormat, ImageOutputStream imageOutputStream, float quality)
    throws IOException {
		ImageWriter writer = null;
		
		Iterator<ImageWriter> iterator = ImageIO.getImageWriters(
			ImageTypeSpecifier.createFromRenderedImage(image), outputFormat);
		if (iterator.hasNext())
			writer = iterator.next();
		
		if (writer == null)
			return false;
		
    	writer.setOutput(imageOutputStream);
    	try {
		
    	ImageWriteParam iwparam = writer.getDefaultWriteParam();
    	// Writers that cannot compress throw UnsupportedOperationException here. quality must lie
    	// within 0 to 1, otherwise setCompressionQuality throws IllegalArgumentException.
    	iwparam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
    	iwparam.setCompressionQuality(quality);
    	  
    	writer.write(null, new IIOImage(image, null, null), iwparam);  
    	
    	imageOutputStream.flush();
    	} finally {
    	writer.dispose();
    	}
		
		
		return true;
    }
}
