/*
 * Stand-in for Java Advanced Imaging (JAI), which can't be had here: a small working replacement
 * on java.awt.image for the calls this project makes. An image is one BufferedImage tile placed
 * at (minX, minY).
 */
package javax.media.jai;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.Vector;

/** A rendered image held as one BufferedImage tile at (minX, minY). */
public class PlanarImage implements RenderedImage {
    protected BufferedImage image;
    protected int minX;
    protected int minY;
    protected int width;
    protected int height;

    protected PlanarImage(BufferedImage image, int minX, int minY) {
        this.image = image;
        this.width = image.getWidth();
        this.height = image.getHeight();
        this.minX = minX;
        this.minY = minY;
    }

    /** @return the image data, without its offset */
    public BufferedImage getAsBufferedImage() {
        return image;
    }

    /** Drops the image data; its bounds stay. */
    public void dispose() {
        image = null;
    }

    public Vector getSources() { return null; }
    public Object getProperty(String name) { return java.awt.Image.UndefinedProperty; }
    public String[] getPropertyNames() { return null; }
    public ColorModel getColorModel() { return image.getColorModel(); }
    public SampleModel getSampleModel() { return image.getSampleModel(); }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int getMinX() { return minX; }
    public int getMinY() { return minY; }
    public int getNumXTiles() { return 1; }
    public int getNumYTiles() { return 1; }
    public int getMinTileX() { return 0; }
    public int getMinTileY() { return 0; }
    public int getTileWidth() { return getWidth(); }
    public int getTileHeight() { return getHeight(); }
    public int getTileGridXOffset() { return minX; }
    public int getTileGridYOffset() { return minY; }
    public Raster getTile(int tileX, int tileY) { return getData(); }
    public Raster getData() { return image.getRaster().createTranslatedChild(minX, minY); }

    public Raster getData(Rectangle rect) {
        return image.getData(new Rectangle(rect.x - minX, rect.y - minY, rect.width, rect.height))
            .createTranslatedChild(rect.x, rect.y);
    }

    public WritableRaster copyData(WritableRaster raster) {
        Raster data = getData();
        if (raster == null) {
            raster = data.createCompatibleWritableRaster(minX, minY, getWidth(), getHeight());
        }
        raster.setRect(data);
        return raster;
    }
}
