/*
 * Swing Icon that fills its fixed constructor size with the public color field. It restores the
 * graphics context's earlier color when done.
 */
package esign;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Icon displaying a color.
 */
public final class ColorIcon implements Icon {
    private Dimension size;
    /**
     * Read on each paint, so assigning it recolors the icon at the next repaint.
     */
    public Color color;

    public ColorIcon(final Color color, final int n, final int n2) {
        this.size = new Dimension(n, n2);
        this.color = color;
    }

    public final int getIconHeight() {
        return this.size.height;
    }

    public final int getIconWidth() {
        return this.size.width;
    }

    public final void paintIcon(final Component component, final Graphics graphics, final int x, final int y) {
        final Color color = graphics.getColor();
        graphics.setColor(this.color);
        graphics.fillRect(x, y, this.size.width, this.size.height);
        // Restoring the saved color keeps later drawing on the same Graphics untinted.
        graphics.setColor(color);
    }
}
