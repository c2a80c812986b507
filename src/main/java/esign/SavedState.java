/*
 * Snapshot of a renderer's scale, fractional offsets, font and font size. One instance can be
 * refilled through set, so ScaledRenderer's state stack reuses snapshots instead of allocating new
 * ones. Values are read back only through the static getters, which take the snapshot as an
 * argument.
 */
package esign;

import java.awt.Font;

public final class SavedState {
    private double scale;
    private double offsetX;
    private double offsetY;
    private Font font;
    private int fontSize;

    /**
     * Leaves every field at zero or null until set is called.
     */
    public SavedState() {
    }

    public SavedState(double scale, double offsetX, double offsetY, Font font,
        int fontSize) {
        this.scale = scale;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.font = font;
        this.fontSize = fontSize;
    }

    public final void set(double scale, double offsetX, double offsetY,
        Font font, int fontSize) {
        this.scale = scale;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.font = font;
        this.fontSize = fontSize;
    }

    public static final double getOffsetX(SavedState state) {
        return state.offsetX;
    }

    public static final double getOffsetY(SavedState state) {
        return state.offsetY;
    }

    public static final double getScale(SavedState state) {
        return state.scale;
    }

    public static final Font getFont(SavedState state) {
        return state.font;
    }

    public static final int getFontSize(SavedState state) {
        return state.fontSize;
    }
}
