/*
 * Turns each pixel gray through a weighted sum of its red, green and blue values while keeping
 * alpha; toGrayscale wraps an image's producer with this filter to build a new gray image.
 */
package esign;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.RGBImageFilter;

public final class GrayscaleFilter extends RGBImageFilter
{   public GrayscaleFilter()
    {   canFilterIndexColorModel = true;
    }

    @Override
    public final int filterRGB(int x, int y, int rgb)
    {
        int r = (rgb >> 16) & 0xFF;
        int g = (rgb >>  8) & 0xFF;
        int b = (rgb >>  0) & 0xFF;

        // The weights add up to 1.0, so white (255,255,255) stays 255; pure red 255 gives 0.3 *
        // 255 = 76.5, which the cast truncates to 76.
        int v = (int) (0.3 * r + 0.59 * g + 0.11 * b);
        if(v < 0) v = 0;
        if(v > 255) v = 255;

        // keep alpha, replace color channels by the gray value
        rgb = rgb & 0xFF000000 |
              v <<  16 | v <<  8 | v << 0;

        return rgb;
    }

    public final static Image toGrayscale(Image image)
    {
        GrayscaleFilter grayscaleFilter = new GrayscaleFilter();

        FilteredImageSource filteredImageSource =
            new FilteredImageSource(image.getSource(), grayscaleFilter);

        return Toolkit.getDefaultToolkit().createImage(filteredImageSource);
    }
}
