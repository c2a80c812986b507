/*
 * Turns every pixel whose RGB equals one key colour fully transparent, ignoring alpha in the
 * comparison, and passes all other pixels through unchanged.
 */
package esign;

import java.awt.Color;
import java.awt.image.RGBImageFilter;

public final class ColorKeyFilter extends RGBImageFilter {
  public int keyRgb;

  public ColorKeyFilter(TitleAreaDialog host, Color aKeyToFilter) {
    // The result never depends on x or y, so filtering only the palette entries of indexed images
    // gives the same result.
    canFilterIndexColorModel = true;
    keyRgb = 0x00FFFFFF & aKeyToFilter.getRGB();
  }

  @Override
  public final int filterRGB(int x, int y, int anRGB) {
    if ((anRGB & 0x00FFFFFF) == keyRgb) {
      // color is transparent - 0xAARRGGBB
      return 0x00000000;
    }
    return anRGB;
  }

}
