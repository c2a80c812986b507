/*
 * Stand-in for JAI's BorderExtender (Java Advanced Imaging can't be had here): how the convolve
 * operation reads pixels outside the image.
 */
package javax.media.jai;

/** Pixels outside an image: zero, or copies of the nearest edge pixel. */
public class BorderExtender {
    public static final int BORDER_ZERO = 0;
    public static final int BORDER_COPY = 1;

    final int type;

    private BorderExtender(int type) {
        this.type = type;
    }

    public static BorderExtender createInstance(int type) {
        if (type != BORDER_ZERO && type != BORDER_COPY) {
            throw new IllegalArgumentException("border type " + type);
        }
        return new BorderExtender(type);
    }
}
