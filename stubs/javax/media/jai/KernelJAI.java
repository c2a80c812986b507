/*
 * Stand-in for JAI's KernelJAI (Java Advanced Imaging can't be had here): a separable
 * convolution kernel.
 */
package javax.media.jai;

/** A separable kernel: the horizontal and the vertical weights with their origins. */
public class KernelJAI {
    final int width;
    final int height;
    final int xOrigin;
    final int yOrigin;
    final float[] dataH;
    final float[] dataV;

    public KernelJAI(int width, int height, int xOrigin, int yOrigin, float[] dataH, float[] dataV) {
        this.width = width;
        this.height = height;
        this.xOrigin = xOrigin;
        this.yOrigin = yOrigin;
        this.dataH = (float[]) dataH.clone();
        this.dataV = (float[]) dataV.clone();
    }
}
