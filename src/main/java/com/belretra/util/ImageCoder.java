/*
 * Turns gzip-compressed, Java-serialized image data into an AWT Image. The stream holds an unused
 * int, the width, the height, and then an int array of pixels. load opens a URL and passes its
 * stream to decode; both return null on any failure, and decode logs the exception.
 */
package com.belretra.util;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.net.URL;
import java.util.zip.GZIPInputStream;

/**
 * Decodiert Image-Files (*.img)
 */
public class ImageCoder {

	private ImageCoder() {
		// Konstruktor privat
	}

	public final static Image load(URL url) {
		Image image = null;
		try {
			InputStream in = url.openStream();
			image = decode(in);
			in.close();
		}
		catch (Exception e) {
			Log.warning("Error while decoding Image " + url);
			return null;
		}
		return image;	
	}		
	
	public final static Image decode(InputStream in) {
		Image image;
		try {
			ObjectInputStream din = new ObjectInputStream(new GZIPInputStream(in)) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					// Only int arrays may be deserialized; any other class in the stream raises
					// InvalidClassException, which decode's catch turns into null.
					if (!"[I".equals(desc.getName()))
						throw new InvalidClassException(desc.getName(), "unexpected class in image data");
					return super.resolveClass(desc);
				}
			};
			// erster Wert wird nicht ausgewertet
			din.readInt();
			int width = din.readInt();
			int height = din.readInt();
			int[] pixels = (int[]) din.readObject();
			// Pixels are read row by row from index 0, with a scanline length equal to width.
			image = Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(width, height, pixels, 0, width));
		}
		catch (Exception e) {
			Log.severe(e);
			image = null;
		}
		return image;
	}
}
