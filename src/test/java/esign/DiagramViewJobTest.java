package esign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * The diagram view of a controller shows a model's shapes; a click on the canvas selects a shape
 * (and the controller's delete action hears of it: a delete takes the shape away), a drag of its
 * corner handle resizes it, and a drag of its move handle or its body moves it, each one step of the
 * controller's command stack, undone by its undo action, and no feedback stays behind; a drag on
 * empty space selects by marquee. The screen shows each step as it happens: the handles where the
 * shape is, the move's ghost feedback, the marquee and the moved shape. The marquee's palette entry
 * makes the marquee the active tool.
 */
public class DiagramViewJobTest {

    private JFrame frame;

    @After
    public void closeFrame() {
        if (frame != null) {
            frame.dispose();
        }
    }

    /** Sends a mouse event to the canvas; a press without focus reaches the tools a moment later. */
    static void mouse(final Component canvas, final int id, final int x, final int y) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                boolean button = id != MouseEvent.MOUSE_MOVED;
                canvas.dispatchEvent(new MouseEvent(canvas, id, 0L, id == MouseEvent.MOUSE_RELEASED || !button ? 0
                        : InputEvent.BUTTON1_DOWN_MASK, x, y, id == MouseEvent.MOUSE_DRAGGED ? 0 : 1, false,
                        button ? MouseEvent.BUTTON1 : 0));
            }
        });
        settle();
    }

    /** Waits until the events that the last ones posted have run. */
    static void settle() throws Exception {
        for (int i = 0; i < 2; i++) {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                }
            });
        }
    }

    /** What the canvas shows on the screen once the events and the repaints they asked for have run. */
    static BufferedImage shown(Component canvas) throws Exception {
        Robot robot = new Robot();
        robot.waitForIdle();
        Toolkit.getDefaultToolkit().sync();
        Point p = canvas.getLocationOnScreen();
        return robot.createScreenCapture(new Rectangle(p.x, p.y, canvas.getWidth(), canvas.getHeight()));
    }

    static void drag(Component canvas, int x0, int y0, int x1, int y1) throws Exception {
        mouse(canvas, MouseEvent.MOUSE_MOVED, x0, y0);
        mouse(canvas, MouseEvent.MOUSE_PRESSED, x0, y0);
        mouse(canvas, MouseEvent.MOUSE_DRAGGED, (x0 + x1) / 2, (y0 + y1) / 2);
        mouse(canvas, MouseEvent.MOUSE_DRAGGED, x1, y1);
        mouse(canvas, MouseEvent.MOUSE_RELEASED, x1, y1);
    }

    @Test
    public void shapesShownSelectedResizedAndMovedUndoably() throws Exception {
        final ContainerNode2 diagram = new ContainerNode2();
        final RectangleFigure box = new RectangleFigure();
        box.setLocation(new IntPoint(20, 30));
        box.setSize(new Dimension2(50, 40));
        final EllipseShape ellipse = new EllipseShape();
        ellipse.setLocation(new IntPoint(150, 60));
        diagram.addChild(box);
        diagram.addChild(ellipse);

        final BaseController controller = new BaseController() {
            public void buildUi() {
            }
        };
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame = new JFrame();
                controller.setApplication(new PlainWrapper(controller));
                controller.start(null);
                controller.build(frame.getContentPane());
                controller.documentView.setEditPartFactory(ShapePartsJobTest.PARTS);
                controller.documentView.setContents(diagram);
                frame.setSize(400, 300);
                frame.setVisible(true);
            }
        });
        settle();
        DiagramView view = controller.documentView;
        Component canvas = view.getCanvas();
        ShapeEditPart boxPart = (ShapeEditPart) view.getEditPartRegistry().get(box);

        // the shapes' figures stand in the diagram's primary layer where their models say
        DrawingSurface layer = ((KeyedProvider) view.getEditPartRegistry().get(KeyedProvider.lookupKey))
                .resolve("Primary Layer");
        DrawingSurface diagramFigure = (DrawingSurface) layer.getChildren().get(0);
        assertEquals(2, diagramFigure.getChildren().size());
        assertSame(boxPart.getPrimary(), diagramFigure.getChildren().get(0));
        assertEquals(new IntRectangle(20, 30, 50, 40), boxPart.getPrimary().getSelection());
        assertEquals(new IntPoint(150, 60),
                ((EdgeSource) view.getEditPartRegistry().get(ellipse)).getPrimary().getSelection().getLocation());

        mouse(canvas, MouseEvent.MOUSE_MOVED, 40, 50);
        mouse(canvas, MouseEvent.MOUSE_PRESSED, 40, 50);
        mouse(canvas, MouseEvent.MOUSE_RELEASED, 40, 50);
        assertEquals(Arrays.asList(new Object[] {boxPart}), view.getSelectedParts());
        // the screen shows the handle in the middle of the top side (45, 30) in its black frame
        // (from 43, 28), none where left and top are swapped (frame from 28, 43, in the shape)
        BufferedImage screen = shown(canvas);
        int background = screen.getRGB(300, 250);
        int green = java.awt.Color.green.getRGB();
        assertEquals(java.awt.Color.black.getRGB(), screen.getRGB(43, 28));
        assertEquals(green, screen.getRGB(28, 43));

        // the selected shape's handles: the move handle on its border, a resize handle at each
        // corner and side
        assertTrue(view.getCommandAt(new IntPoint(30, 30)) instanceof ShapeEditor);
        assertTrue(view.getCommandAt(new IntPoint(69, 69)) instanceof LevelNode);

        // a search for the part under the mouse passes over the figures it leaves out
        assertSame(boxPart, view.findPart(new IntPoint(40, 50), Collections.EMPTY_LIST, null));
        assertNotSame(boxPart,
                view.findPart(new IntPoint(40, 50), Arrays.asList(new Object[] {boxPart.getPrimary()}), null));

        // the lower right handle, dragged by (10, 5)
        drag(canvas, 69, 69, 79, 74);
        assertEquals(new Dimension2(60, 45), box.getSize());
        assertEquals(new IntPoint(20, 30), box.getLocation());
        assertEquals(new IntRectangle(20, 30, 60, 45), boxPart.getPrimary().getSelection());

        // neither the resize nor the move leaves its feedback on the feedback layer
        DrawingSurface feedbackLayer = ((KeyedProvider) view.getEditPartRegistry().get(KeyedProvider.lookupKey))
                .resolve("Feedback Layer");
        assertEquals(0, feedbackLayer.getChildren().size());
        // the move handle on its top border, dragged by (10, 5)
        drag(canvas, 30, 30, 40, 35);
        assertEquals(new IntPoint(30, 35), box.getLocation());
        assertEquals(new IntRectangle(30, 35, 60, 45), boxPart.getPrimary().getSelection());
        assertEquals(0, feedbackLayer.getChildren().size());
        // the shape's body, dragged by (10, 5), moves it too; while it is dragged, the screen shows
        // its feedback where it will go as a ghost (the colour under it xor 31, 31, 31) in a dotted
        // frame, and none left where the drag passed
        mouse(canvas, MouseEvent.MOUSE_MOVED, 60, 60);
        mouse(canvas, MouseEvent.MOUSE_PRESSED, 60, 60);
        mouse(canvas, MouseEvent.MOUSE_DRAGGED, 65, 62);
        mouse(canvas, MouseEvent.MOUSE_DRAGGED, 70, 65);
        screen = shown(canvas);
        assertEquals(background ^ 0x1f1f1f, screen.getRGB(95, 82));
        assertEquals(green ^ 0x1f1f1f, screen.getRGB(80, 70));
        assertEquals(green, screen.getRGB(37, 39));
        mouse(canvas, MouseEvent.MOUSE_RELEASED, 70, 65);
        assertEquals(new IntPoint(40, 40), box.getLocation());
        // the moved shape is shown at its new place (40, 40, 60, 45), its old one (30, 35) is clear
        screen = shown(canvas);
        assertEquals(green, screen.getRGB(95, 82));
        assertEquals(background, screen.getRGB(35, 38));
        assertEquals(Arrays.asList(new Object[] {boxPart}), view.getSelectedParts());
        assertEquals(0, feedbackLayer.getChildren().size());

        // the ellipse clicked and deleted through the controller's delete action, and back again
        Action deleteAction = controller.getActionMap().get(EditCommand.DELETE.label);
        Action undo = controller.getActionMap().get(EditCommand.UNDO.label);
        mouse(canvas, MouseEvent.MOUSE_MOVED, 175, 85);
        mouse(canvas, MouseEvent.MOUSE_PRESSED, 175, 85);
        mouse(canvas, MouseEvent.MOUSE_RELEASED, 175, 85);
        assertTrue(deleteAction.isEnabled());
        deleteAction.actionPerformed(null);
        assertEquals(Arrays.asList(new Object[] {box}), diagram.children);
        assertEquals(1, diagramFigure.getChildren().size());
        assertEquals(background, shown(canvas).getRGB(175, 85));
        // the deleted shape's part has left the selection, so there is nothing more to delete
        assertTrue(view.getSelectedParts().isEmpty());
        assertFalse(deleteAction.isEnabled());
        undo.actionPerformed(null);
        assertEquals(Arrays.asList(new Object[] {box, ellipse}), diagram.children);
        assertEquals(2, diagramFigure.getChildren().size());
        assertEquals(green, shown(canvas).getRGB(175, 85));
        // a drag on empty space draws the diagram's marquee, which selects the shape it encloses; the
        // screen shows its dashed frame (5, 15 to 120, 100) while it is dragged
        mouse(canvas, MouseEvent.MOUSE_MOVED, 5, 15);
        mouse(canvas, MouseEvent.MOUSE_PRESSED, 5, 15);
        mouse(canvas, MouseEvent.MOUSE_DRAGGED, 65, 55);
        mouse(canvas, MouseEvent.MOUSE_DRAGGED, 120, 100);
        screen = shown(canvas);
        int framed = 0;
        for (int x = 5; x < 120; x++) {
            framed += screen.getRGB(x, 100) == background ? 0 : 1;
        }
        assertTrue(framed > 20);
        mouse(canvas, MouseEvent.MOUSE_RELEASED, 120, 100);
        assertEquals(Arrays.asList(new Object[] {boxPart}), view.getSelectedParts());
        assertEquals(0, feedbackLayer.getChildren().size());

        undo.actionPerformed(null);
        assertEquals(new IntPoint(30, 35), box.getLocation());
        undo.actionPerformed(null);
        assertEquals(new IntPoint(20, 30), box.getLocation());
        undo.actionPerformed(null);
        assertEquals(new Dimension2(50, 40), box.getSize());
        assertFalse(controller.getLayout().canUndo());
    }

    @Test
    public void marqueePaletteEntryGivesTheMarqueeTool() throws Exception {
        final ValueDescriptor marquee = new ValueDescriptor();
        marquee.setProperty(MarqueeSelectTool.MARQUEE_BEHAVIOR_KEY, new Integer(MarqueeSelectTool.BEHAVIOR_HIERARCHY));
        final InputDispatcher dispatcher = new InputDispatcher();
        final ToolBarGroup toolBar = new ToolBarGroup();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                PaletteRoot palette = new PaletteRoot();
                PaletteDrawer tools = new PaletteDrawer("Tools");
                tools.insertEntry(-1, marquee);
                palette.insertEntry(-1, tools);
                toolBar.createCanvas(new javax.swing.JPanel());
                dispatcher.setView(toolBar);
                dispatcher.setTool(palette);
                toolBar.setCurrentItem(marquee);
            }
        });
        javax.swing.AbstractButton button = (javax.swing.AbstractButton) ((Container) ((Container) toolBar.getCanvas())
                .getComponent(0)).getComponent(0);
        assertEquals("Marquee", button.getText());
        assertEquals(ActionIds.HIERARCHY_LABEL, button.getToolTipText());
        assertTrue(dispatcher.activeHandler instanceof MarqueeSelectTool);
    }
}
