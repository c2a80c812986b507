/*
 * Abstract RGB image filter that rewrites each pixel's channels from public fields set before
 * filtering. The mode field chooses one of four treatments: fixed-color fill, percentage shift,
 * fixed shift or grey averaging. The negate field turns shifts from darkening into brightening,
 * and pixels whose color equals transparentRgb pass through untouched.
 */
package esign;

import java.awt.image.RGBImageFilter;

public abstract class ColorAdjustFilter extends RGBImageFilter {
    public int red;
    public int green;
    public int blue;
    public int transparentRgb;
    public boolean negate;
    public int mode;

    public ColorAdjustFilter() {
        // -1 never equals a color masked to 24 bits, so by default no pixel is skipped.
        transparentRgb = -1;
    }

    @Override
    public int filterRGB(final int n, final int n2, final int n3) {
        if ((n3 & 0xFFFFFF) == this.transparentRgb) {
            return n3;
        }

        // Alpha is carried through unchanged, except in mode 1, which forces it to 255.
        int n4 = n3 >> 24 & 0xFF;
        int n5 = n3 >> 16 & 0xFF;
        int n6 = n3 >> 8 & 0xFF;
        int n7 = n3 >> 0 & 0xFF;

        int n8 = 0;
        int n9 = 0;
        int n10 = 0;
        if (this.mode == 1) {
            n5 = this.red;
            n6 = this.green;
            n7 = this.blue;
            n4 = 255;
        } else if (this.mode == 0) {
            // Shift is a percentage of the channel, e.g. red 50 on a channel of 200 gives 100: the
            // result is 100, or 300 clamped to 255 when negate is set.
            n8 = (int) (n5 * (this.red / 100.0));
            n9 = (int) (n6 * (this.green / 100.0));
            n10 = (int) (n7 * (this.blue / 100.0));
        } else if (this.mode == 2) {
            n8 = this.red;
            n9 = this.green;
            n10 = this.blue;
        } else if (this.mode == 3) {
            final int n11 = n5 + n6 + n7;
            // Integer average, so channels 10, 20 and 31 all become 20.
            final int n12 = n5 = n11 / 3;
            n6 = n12;
            n7 = n12;
        }

        if (this.mode == 0 || this.mode == 2) {
            n5 += this.negate ? n8 : (0 - n8);
            n6 += this.negate ? n9 : (0 - n9);
            n7 += this.negate ? n10 : (0 - n10);
        }

        if (n5 < 0) {
            n5 = 0;
        }
        if (n5 > 255) {
            n5 = 255;
        }
        if (n6 < 0) {
            n6 = 0;
        }
        if (n6 > 255) {
            n6 = 255;
        }
        if (n7 < 0) {
            n7 = 0;
        }
        if (n7 > 255) {
            n7 = 255;
        }
        return n4 << 24 | n5 << 16 | n6 << 8 | n7 << 0;
    }
}
