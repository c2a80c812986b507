/*
 * Each test builds a back buffer for a region of a Swing panel shown in a real frame, draws into
 * it through a scaled renderer, and reads pixels back from the buffer image. Panel setup and
 * teardown run on the event thread through invokeAndWait. The first test checks the buffer's size,
 * its origin offset and the scale, and that releasing the region drops the image. The second
 * checks that a region off the component gives no graphics. The third drives Java2DRenderer on a
 * plain image context, with no frame.
 */
package esign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Color;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * The drawing surface's painting: a region of a component is painted through Java2DRenderer into a
 * back buffer image, scaled by ScaledRenderer, and copied to the component.
 */
public class RenderersJobTest {

    /**
     * Set on the event thread by showPanel and disposed by closeFrame; it stays null in a test
     * that shows no panel.
     */
    private JFrame frame;

    @After
    public void closeFrame() throws Exception {
        if (frame != null) {
            // invokeAndWait makes sure the frame is disposed before the next test builds its own.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    frame.dispose();
                }
            });
        }
    }

    /**
     * The preferred size of 200 x 150, applied by pack, puts the region (20, 10, 100, 80) inside
     * the panel and (300, 300) outside it.
     */
    private JPanel showPanel() throws Exception {
        final JPanel panel = new JPanel();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame = new JFrame("surface");
                panel.setPreferredSize(new java.awt.Dimension(200, 150));
                frame.getContentPane().add(panel);
                frame.pack();
                frame.setVisible(true);
            }
        });
        return panel;
    }

    static int rgb(BufferedImage image, int x, int y) {
        // The mask drops the alpha byte, so results compare as 0xRRGGBB and an unpainted black
        // pixel equals 0.
        return image.getRGB(x, y) & 0xffffff;
    }

    @Test
    public void regionIsPaintedScaledIntoTheBackBufferAtItsOrigin() throws Exception {
        ImageGraphicsRenderer buffer = new ImageGraphicsRenderer(showPanel());
        // left 20, top 10, 100 x 80: the buffer's pixel (0, 0) is the component's (20, 10)
        Graphics2 graphics = buffer.createEditPart(new IntRectangle(20, 10, 100, 80));
        BufferedImage image = (BufferedImage) buffer.image;
        assertEquals(100, image.getWidth());
        assertEquals(80, image.getHeight());

        ScaledRenderer scaled = new ScaledRenderer(graphics);
        scaled.setScale(2);
        scaled.setBackground(Color.RED);
        // an outline from (25, 15), 10 x 5 in the surface's units: (50, 30) to (70, 40) when scaled
        scaled.fillOval(new IntRectangle(25, 15, 10, 5));

        // A component point minus the region's origin gives the buffer pixel: for example, (50,
        // 30) - (20, 10) = (30, 20).
        assertEquals(0xff0000, rgb(image, 50 - 20, 30 - 10));
        assertEquals(0xff0000, rgb(image, 70 - 20, 40 - 10));
        assertEquals(0xff0000, rgb(image, 60 - 20, 30 - 10));
        assertEquals(0, rgb(image, 60 - 20, 35 - 10));
        assertEquals(0, rgb(image, 49 - 20, 30 - 10));

        // Releasing with the same rectangle that created the region leaves buffer.image null.
        buffer.releaseEditPart(new IntRectangle(20, 10, 100, 80));
        assertNull(buffer.image);
    }

    @Test
    public void regionOutsideTheComponentPaintsNothing() throws Exception {
        ImageGraphicsRenderer buffer = new ImageGraphicsRenderer(showPanel());
        // For a region wholly outside the panel, createEditPart returns null, and releasing that
        // same rectangle must still return normally.
        assertNull(buffer.createEditPart(new IntRectangle(300, 300, 10, 10)));
        buffer.releaseEditPart(new IntRectangle(300, 300, 10, 10));
    }

    @Test
    public void stateSavedBeforeAShapeMovedIntoTheTransformIsRestored() {
        BufferedImage image = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D context = image.createGraphics();
        // The clip covers the whole 20 x 20 image before the renderer wraps the context.
        context.setClip(0, 0, 20, 20);
        Java2DRenderer renderer = new Java2DRenderer(context);
        // the state is pushed while there is no matrix; a shape drawn at an offset makes one
        renderer.restore();
        renderer.translate(5, 5);
        renderer.setColor(Color.RED);
        renderer.drawShape(new java.awt.Rectangle(0, 0, 2, 2));
        renderer.save();
        renderer.setColor(Color.RED);
        renderer.drawShape(new java.awt.Rectangle(10, 10, 2, 2));

        // Pixel (10, 10) is red and (15, 15) black, so the second square is drawn without the (5,
        // 5) translation once save() follows the earlier restore().
        assertEquals(0xff0000, rgb(image, 5, 5));
        assertEquals(0xff0000, rgb(image, 10, 10));
        assertEquals(0, rgb(image, 15, 15));
    }
}
