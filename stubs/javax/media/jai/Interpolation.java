/*
 * Stand-in for JAI's Interpolation (Java Advanced Imaging can't be had here): names the
 * java.awt interpolation that the scale operation uses.
 */
package javax.media.jai;

import java.awt.RenderingHints;

/** An interpolation kind for scaling. */
public class Interpolation {
    public static final int INTERP_NEAREST = 0;
    public static final int INTERP_BILINEAR = 1;
    public static final int INTERP_BICUBIC = 2;

    final Object hint;

    private Interpolation(Object hint) {
        this.hint = hint;
    }

    public static Interpolation getInstance(int type) {
        switch (type) {
            case INTERP_NEAREST: return new Interpolation(RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
            case INTERP_BILINEAR: return new Interpolation(RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            case INTERP_BICUBIC: return new Interpolation(RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            default: throw new IllegalArgumentException("interpolation type " + type);
        }
    }
}
