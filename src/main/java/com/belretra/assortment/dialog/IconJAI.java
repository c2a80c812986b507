package com.belretra.assortment.dialog;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.RenderedImage;

import javax.media.jai.PlanarImage;
import javax.swing.Icon;

/**
 * An icon that paints a rendered image. It remembers where it was painted last, so that mouse
 * positions on its component can be mapped to image pixels.
 */
public class IconJAI implements Icon {
  public RenderedImage image;
  /** position of the image on its component, set by each paint */
  public int offsetX = 0;
  public int offsetY = 0;

  public IconJAI(RenderedImage image) {
    this.image = image;
  }

  public final void paintIcon(Component component, Graphics graphics, int x, int y) {
    offsetX = x;
    offsetY = y;
    if (image instanceof PlanarImage) {
      graphics.drawImage(((PlanarImage) image).getAsBufferedImage(), x, y, null);
    } else {
      ((Graphics2D) graphics).drawRenderedImage(image, AffineTransform.getTranslateInstance(x, y));
    }
  }

  public final int getIconWidth() {
    return image.getWidth();
  }

  public final int getIconHeight() {
    return image.getHeight();
  }
}
