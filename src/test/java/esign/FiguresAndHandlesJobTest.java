/*
 * Builds small figure trees and paints them into BufferedImages through a Java2DRenderer, then
 * reads pixels and bounds back to check painting, hit testing, handles, highlighting, the grid and
 * a live canvas. The parts that handles and the highlight work on are dynamic proxies of
 * EdgeSource whose answers come from a figure and a one-element array, so a test can change the
 * part's selection after building the handle. Only the canvas test shows a real window and goes
 * through the event thread; the others call the figures directly on the test thread.
 */
package esign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.Test;

/**
 * The editor's figures: a figure tree painted through the renderer with its border and children,
 * hit tests that let picks pass through empty spots, a handle placed at a corner of its part's
 * figure that follows it and shows the part's selection, the drop target highlight and the grid.
 */
public class FiguresAndHandlesJobTest {

    /**
     * Fills the whole image so any pixel the figures leave untouched reads back as the background.
     */
    static BufferedImage image(int width, int height, Color background) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(background);
        g.fillRect(0, 0, width, height);
        g.setClip(0, 0, width, height);
        g.dispose();
        return image;
    }

    /**
     * Each renderer gets its own Graphics2D clipped to the whole image, so painting can reach
     * every pixel.
     */
    static Java2DRenderer renderer(BufferedImage image) {
        Graphics2D g = image.createGraphics();
        g.setClip(0, 0, image.getWidth(), image.getHeight());
        return new Java2DRenderer(g);
    }

    /**
     * Drops the alpha byte so pixels compare with plain 0xRRGGBB values.
     */
    static int rgb(BufferedImage image, int x, int y) {
        return image.getRGB(x, y) & 0xffffff;
    }

    /** The part whose figure a handle or an edit policy works on; it is selected as the state says. */
    static EdgeSource part(final DrawingSurface figure, final int[] selection) {
        // getPrimary answers the figure and getChildCount reads selection[0] at each call, so
        // later changes to the array show up; toString answers "part" and any other method null.
        return (EdgeSource) Proxy.newProxyInstance(EdgeSource.class.getClassLoader(), new Class[] {EdgeSource.class},
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("getPrimary")) {
                            return figure;
                        }
                        if (method.getName().equals("getChildCount")) {
                            return Integer.valueOf(selection[0]);
                        }
                        return method.getName().equals("toString") ? "part" : null;
                    }
                });
    }

    @Test
    public void figureTreeIsPaintedWithItsBackgroundChildrenAndBorder() {
        BaseNode2 root = new BaseNode2();
        // 60 x 60, opaque white with a one-pixel blue border; the child circle covers 20..40 on
        // both axes.
        root.setSelection(new IntRectangle(0, 0, 60, 60));
        root.setOpaque(true);
        root.setBackground(Color.WHITE);
        root.setBorder(new OutlineBorder(Color.BLUE, 1));
        CircleHandle circle = new CircleHandle();
        circle.setSelection(new IntRectangle(20, 20, 20, 20));
        circle.setBackground(Color.GREEN);
        root.addChild(circle);

        BufferedImage image = image(60, 60, Color.BLACK);
        // The asserts read the image right after this call, so setting the mode is expected to
        // paint the whole tree.
        root.setMode(renderer(image));

        assertEquals(0xffffff, rgb(image, 5, 5));
        // The one-pixel border lies in columns 0 and 59, the outermost of the 60.
        assertEquals(0x0000ff, rgb(image, 0, 30));
        assertEquals(0x0000ff, rgb(image, 59, 30));
        // the circle is filled in its own colour, its bounds' corners are left; a disabled one is
        // drawn greyed, in the shadow colour
        assertEquals(0x00ff00, rgb(image, 30, 30));
        // (21, 21) lies in the circle's bounds but about 12.7 pixels from its centre (30, 30),
        // beyond the radius 10, so the root's white shows.
        assertEquals(0xffffff, rgb(image, 21, 21));
        circle.setEnabled(false);
        // A fresh image each time, so pixels from the last paint cannot pass for the new one.
        image = image(60, 60, Color.BLACK);
        root.setMode(renderer(image));
        assertEquals(UiColors.shadow.getRGB() & 0xffffff, rgb(image, 30, 30));

        circle.setVisible(false);
        image = image(60, 60, Color.BLACK);
        root.setMode(renderer(image));
        // An invisible child is not painted at all, leaving the root's white.
        assertEquals(0xffffff, rgb(image, 30, 30));
    }

    @Test
    public void picksPassThroughTheEmptySpotsOfAContainer() {
        PickContainer layer = new PickContainer();
        layer.setSelection(new IntRectangle(0, 0, 100, 100));
        BaseNode2 child = new BaseNode2();
        child.setSelection(new IntRectangle(10, 10, 20, 20));
        layer.addChild(child);
        assertSame(layer, child.getParent());

        assertTrue(layer.containsPoint(15, 15));
        // A transparent container counts as hit only where a child is.
        assertFalse(layer.containsPoint(50, 50));
        assertSame(child, layer.findChildAt(15, 15, null));
        // null means the pick falls through to whatever lies under the container.
        assertNull(layer.findChildAt(50, 50, null));

        // an opaque container is hit as a whole, but still gives the child under the point
        layer.setOpaque(true);
        // Opaque, the container answers for its empty spots, while a child under the point still
        // wins.
        assertSame(layer, layer.findChildAt(50, 50, null));
        assertSame(child, layer.findChildAt(15, 15, null));

        // a circle is hit inside the circle only, not in the corners of its bounds
        CircleHandle circle = new CircleHandle();
        circle.setSelection(new IntRectangle(0, 0, 20, 20));
        assertTrue(circle.containsPoint(10, 10));
        // (1, 1) is about 12.7 from the centre (10, 10), beyond the radius 10.
        assertFalse(circle.containsPoint(1, 1));
        assertNull(circle.findChildAt(1, 1, null));
    }

    @Test
    public void handleSitsAtItsCornerFollowsTheFigureAndShowsThePrimarySelection() {
        BaseNode2 figure = new BaseNode2();
        // The figure's bottom right corner is at (50, 50).
        figure.setSelection(new IntRectangle(10, 10, 40, 40));
        final int[] selection = {0};
        final EdgeSource owner = part(figure, selection);
        ColoredHandleTool handle = new ColoredHandleTool() {
            public SubTool createPart() {
                // The same flags value 16 | 4 goes to the tool and to the ResolvedRecordWrapper
                // below.
                return new ResizeHandleTool(owner, 16 | 4);
            }
        };
        handle.context = owner;
        // The handle takes its place from this wrapper around the figure, as the layout below
        // shows.
        handle.handler = new ResolvedRecordWrapper(figure, 16 | 4);
        BaseNode2 handleLayer = new BaseNode2();
        handleLayer.setSelection(new IntRectangle(0, 0, 100, 100));
        handleLayer.addChild(handle);
        handleLayer.layout();

        // centred on the bottom right corner: 7 x 7 from (46, 46)
        assertEquals(new IntRectangle(46, 46, 7, 7), handle.getSelection());
        assertTrue(handle.getTool() instanceof ResizeHandleTool);
        // Repeated calls give the same instance, so the tool is made once and kept.
        assertSame(handle.getTool(), handle.getTool());

        BufferedImage image = image(100, 100, Color.GRAY);
        // white inside a black outline
        handle.setMode(renderer(image));
        // From the handle's left edge: 46 still shows the grey background, 47 is the black
        // outline, 49 the white inside.
        assertEquals(0xffffff, rgb(image, 49, 49));
        assertEquals(0x000000, rgb(image, 47, 47));
        assertEquals(0x808080, rgb(image, 46, 46));

        // the part becomes the primary selection: the colours swap
        selection[0] = 2;
        // The proxy now answers 2 to getChildCount, which the handle takes as the part being the
        // primary selection.
        image = image(100, 100, Color.GRAY);
        handle.setMode(renderer(image));
        assertEquals(0x000000, rgb(image, 49, 49));
        assertEquals(0xffffff, rgb(image, 47, 47));

        // the figure moves: the handle follows on the next validation
        figure.setSelection(new IntRectangle(20, 20, 40, 40));
        // The figure moved 10 right and 10 down, so the handle moves from (46, 46) to (56, 56).
        handleLayer.layout();
        assertEquals(new IntRectangle(56, 56, 7, 7), handle.getSelection());

        // taken away, it no longer follows
        handleLayer.removeChild(handle);
        figure.setSelection(new IntRectangle(0, 0, 40, 40));
        // Removed from its layer, the handle keeps (56, 56) although the figure moved.
        handle.layout();
        assertEquals(new IntRectangle(56, 56, 7, 7), handle.getSelection());
    }

    @Test
    public void dropTargetIsHighlightedWhileAMoveOrCreationRunsOverIt() {
        BaseNode2 figure = new BaseNode2();
        figure.setBackground(Color.WHITE);
        figure.setForeground(Color.BLACK);
        EdgeSource owner = part(figure, new int[] {0});
        HoverHighlight highlight = new HoverHighlight();
        highlight.attach(owner);

        // A hover request leaves the figure's colours alone.
        highlight.release(new AttributeHolder("selection hover"));
        assertEquals(Color.WHITE, figure.getBackground());
        highlight.release(new AttributeHolder("create child"));
        // A creation request turns background and foreground grey.
        assertEquals(Color.GRAY, figure.getBackground());
        assertEquals(Color.GRAY, figure.getForeground());
        // a second request keeps the saved colours
        highlight.release(new AttributeHolder("move"));
        // Exit restores the colours saved at the first request, not the grey of the second.
        highlight.exit(new AttributeHolder("move"));
        assertEquals(Color.WHITE, figure.getBackground());
        assertEquals(Color.BLACK, figure.getForeground());

        // getAnchor answers the part for a hover request and null for a move.
        assertSame(owner, highlight.getAnchor(new AttributeHolder("selection hover")));
        assertNull(highlight.getAnchor(new AttributeHolder("move")));
    }

    @Test
    public void gridLinesAreDrawnAcrossTheClipFromTheOrigin() {
        BufferedImage image = image(50, 50, Color.BLACK);
        Java2DRenderer graphics = renderer(image);
        graphics.setBackground(Color.GREEN);
        // With origin (25, 25) and spacing 10 on both axes, lines fall at 25 ± 10k, that is 5, 15,
        // 25, 35 and 45 inside the 50-pixel clip, drawn in the background colour.
        GridRenderer.drawGrid(graphics, null, new IntPoint(25, 25), 10, 10);

        for (int line = 5; line < 50; line += 10) {
            assertEquals(0x00ff00, rgb(image, line, 2));
            assertEquals(0x00ff00, rgb(image, 2, line));
        }
        // (7, 7) and (12, 18) both lie between grid lines, so they keep the black fill.
        assertEquals(0, rgb(image, 7, 7));
        assertEquals(0, rgb(image, 12, 18));
    }

    @Test
    public void canvasPaintsItsFiguresAndFindsTheFigureUnderTheMouse() throws Exception {
        final LightweightPanel panel = new LightweightPanel();
        final CanvasController canvas = new CanvasController();
        final BaseNode2 contents = new BaseNode2();
        final BaseNode2 box = new BaseNode2();
        final javax.swing.JFrame[] frame = new javax.swing.JFrame[1];
        // The frame is shown and the canvas hooked up on the event thread before the panel is
        // painted or given events.
        javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame[0] = new javax.swing.JFrame("canvas");
                panel.setPreferredSize(new java.awt.Dimension(200, 150));
                panel.setBackground(Color.WHITE);
                frame[0].getContentPane().add(panel);
                frame[0].pack();
                frame[0].setVisible(true);
                // The canvas takes the panel first; contents then becomes its root figure, and
                // revalidate lays it out to the panel's size.
                canvas.setComponent(panel);
                box.setOpaque(true);
                box.setBackground(Color.RED);
                box.setSelection(new IntRectangle(10, 10, 30, 30));
                contents.addChild(box);
                canvas.setTool(contents);
                canvas.revalidate();
            }
        });
        // The frame is disposed in finally, so a failed assertion does not leave a window open.
        try {
            // the contents fill the canvas
            assertEquals(new IntRectangle(0, 0, 200, 150), contents.getSelection());

            BufferedImage image = image(200, 150, Color.BLACK);
            Graphics2D g = image.createGraphics();
            g.setClip(0, 0, 200, 150);
            // Painting the Swing panel paints the canvas's figures: the red box at (20, 20) and
            // the white panel around it.
            panel.paint(g);
            g.dispose();
            assertEquals(0xff0000, rgb(image, 20, 20));
            assertEquals(0xffffff, rgb(image, 100, 100));

            // getParentAt answers the deepest figure at the point: the box inside it, the contents
            // elsewhere.
            assertSame(box, canvas.defaultTool.getParentAt(20, 20));
            assertSame(contents, canvas.defaultTool.getParentAt(100, 100));

            // the mouse over the box makes it the figure under the mouse
            javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    // A synthetic move to (20, 20), dispatched on the event thread so the input
                    // controller handles it as a real one.
                    panel.dispatchEvent(new java.awt.event.MouseEvent(panel, java.awt.event.MouseEvent.MOUSE_MOVED, 0L, 0,
                            20, 20, 0, false));
                }
            });
            assertSame(box, ((InputController) canvas.getEventHandler()).hovered);

            // a viewport showing the box, larger than the canvas, is scrolled to (30, 20)
            final PointPairFigure viewport = new PointPairFigure(true);
            javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    // The box is taken out of contents and made larger than the 200 x 150 canvas,
                    // so the viewport has room to scroll.
                    contents.removeChild(box);
                    box.setSelection(new IntRectangle(0, 0, 400, 300));
                    viewport.setTarget(box);
                    canvas.setTool(viewport);
                    canvas.revalidate();
                    viewport.setLocation(new IntPoint(30, 20));
                }
            });
            image = image(200, 150, Color.BLACK);
            g = image.createGraphics();
            g.setClip(0, 0, 200, 150);
            panel.paint(g);
            g.dispose();
            // the viewport fills the canvas; its scroll ranges follow it and the box it shows
            assertEquals(new IntRectangle(0, 0, 200, 150), viewport.getSelection());
            // Horizontally, extent is the viewport's width 200, maximum the box's width 400 and
            // value the scroll offset 30; the vertical value is 20.
            assertEquals(200, viewport.xAnchor.extent);
            assertEquals(box.getSelection().width, viewport.xAnchor.maximum);
            assertEquals(30, viewport.xAnchor.value);
            assertEquals(20, viewport.yAnchor.value);
        } finally {
            javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    frame[0].dispose();
                }
            });
        }
    }

    @Test
    public void polylineIsHitNearItsSegmentsAndChildrenMoveWithTheirParent() {
        PolylineShape line = new PolylineShape();
        line.addPoint(new IntPoint(0, 0));
        line.addPoint(new IntPoint(40, 30));
        // (20, 15) lies on the segment from (0, 0) to (40, 30).
        assertTrue(line.containsPoint(20, 15));
        // inside the bounds but 12 pixels from the segment
        assertFalse(line.containsPoint(20, 0));
        // Outside the line's bounds altogether.
        assertFalse(line.containsPoint(80, 80));

        BaseNode2 parent = new BaseNode2();
        parent.setSelection(new IntRectangle(0, 0, 100, 100));
        BaseNode2 child = new BaseNode2();
        child.setSelection(new IntRectangle(10, 10, 20, 20));
        parent.addChild(child);
        // Moving the parent by (5, 5) moves the child by the same amount, from (10, 10) to (15,
        // 15).
        parent.setSelection(new IntRectangle(5, 5, 100, 100));
        assertEquals(new IntRectangle(15, 15, 20, 20), child.getSelection());
        // a new size alone leaves the children where they are
        parent.setSelection(new IntRectangle(5, 5, 50, 50));
        assertEquals(new IntRectangle(15, 15, 20, 20), child.getSelection());
    }

    @Test
    public void layerBoundsHoldAllItsChildrenWhereverTheyMove() {
        SelectableNode layer = new SelectableNode();
        BaseNode2 a = new BaseNode2();
        a.setSelection(new IntRectangle(10, 10, 20, 20));
        BaseNode2 b = new BaseNode2();
        b.setSelection(new IntRectangle(50, 40, 10, 10));
        layer.addChild(a);
        layer.addChild(b);
        // The union of a (10..30 across, 10..30 down) and b (50..60 across, 40..50 down) spans x
        // 10..60 and y 10..50, so 50 x 40.
        assertEquals(new IntRectangle(10, 10, 50, 40), layer.getBounds());

        b.setSelection(new IntRectangle(70, 40, 10, 10));
        // b now ends at x 80, so the width grows to 80 - 10 = 70.
        assertEquals(new IntRectangle(10, 10, 70, 40), layer.getBounds());

        layer.removeChild(a);
        // With a gone, the bounds shrink to b alone.
        assertEquals(new IntRectangle(70, 40, 10, 10), layer.getBounds());
        // a removed child no longer counts when it moves
        a.setSelection(new IntRectangle(0, 0, 5, 5));
        assertEquals(new IntRectangle(70, 40, 10, 10), layer.getBounds());
    }
}
