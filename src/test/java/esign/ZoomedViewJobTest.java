package esign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * Zoom in and out: the zoom actions step the zoom of the view, whose children are painted and hit
 * at its zoom, up to the last zoom level and down to the first.
 */
public class ZoomedViewJobTest {

    static BufferedImage paint(DrawingSurface figure) {
        BufferedImage image = new BufferedImage(80, 80, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setClip(0, 0, 80, 80);
        figure.setMode(new Java2DRenderer(g));
        g.dispose();
        return image;
    }

    @Test
    public void zoomActionsScaleTheViewsChildren() {
        ZoomedView view = new ZoomedView();
        view.setSelection(new IntRectangle(0, 0, 80, 80));
        // its children are layers spanning its client area, holding the figures
        BaseNode2 layer = new BaseNode2();
        view.addChild(layer);
        BaseNode2 child = new BaseNode2();
        child.setOpaque(true);
        child.setBackground(Color.RED);
        child.setSelection(new IntRectangle(10, 10, 10, 10));
        layer.addChild(child);
        ZoomController zoom = new ZoomController(view, null);
        zoom.zoomLevels = new double[] {0.5, 1.0, 2.0};
        ZoomInAction zoomIn = new ZoomInAction(zoom);
        ZoomOutAction zoomOut = new ZoomOutAction(zoom);

        // zoomed in to 2 the child covers 20..40
        zoomIn.actionPerformed(null);
        assertEquals(2.0, view.zoom, 0);
        BufferedImage image = paint(view);
        assertEquals(0xff0000, image.getRGB(35, 35) & 0xffffff);
        // a point of the view is a point of the children at half its distance
        IntPoint p = new IntPoint(30, 30);
        view.addModelListener(p);
        assertEquals(15, p.x);

        // the last level is the limit: zooming in is switched off
        assertFalse(zoomIn.isEnabled());
        zoomIn.actionPerformed(null);
        assertEquals(2.0, view.zoom, 0);

        // zoomed out to 1 again it covers 10..20 only
        zoomOut.actionPerformed(null);
        image = paint(view);
        assertEquals(0xff0000, image.getRGB(15, 15) & 0xffffff);
        assertEquals(0, image.getRGB(35, 35) & 0xffffff);

        // and down to the first level, which is the limit the other way
        zoomOut.actionPerformed(null);
        assertFalse(zoomOut.isEnabled());
        zoomOut.actionPerformed(null);
        assertEquals(0.5, view.zoom, 0);
        assertTrue(zoomIn.isEnabled());
    }
}
