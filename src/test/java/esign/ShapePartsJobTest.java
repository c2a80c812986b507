package esign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.swing.JPanel;

import org.junit.Test;

/**
 * A model's shapes shown as shape parts with their figures in the container's figure; a shape
 * moved or resized through its drag policy is one command of the container's layout policy,
 * which the command stack undoes.
 */
public class ShapePartsJobTest {

    /** The diagrams' part factory: a shape part for each shape, a container part for the rest. */
    static final PartFactoryBase PARTS = (parent, model) -> {
        ContainerEditPart part = model instanceof AbstractShape ? new ShapeEditPart() : new ContainerEditPart();
        part.setContent(model);
        return part;
    };


    @Test
    public void shapesShownMovedAndResizedAsOneUndoableCommand() {
        ContainerNode2 diagram = new ContainerNode2(false);
        RectangleFigure box = new RectangleFigure();
        box.setLocation(new IntPoint(20, 30));
        box.setSize(new Dimension2(50, 40));
        EllipseShape ellipse = new EllipseShape();
        diagram.addChild(box);
        diagram.addChild(ellipse);

        SelectionMoveToolJobTest.PanelViewer viewer = new SelectionMoveToolJobTest.PanelViewer();
        viewer.createCanvas(new JPanel());
        viewer.setEditPartFactory(PARTS);
        ContainerEditPart root = new ContainerEditPart();
        root.setLayout(viewer);
        root.setContent(diagram);
        root.beginEdit();

        ShapeEditPart boxPart = (ShapeEditPart) viewer.getEditPartRegistry().get(box);
        assertEquals(2, root.getPrimary().getChildren().size());
        assertSame(boxPart.getPrimary(), root.getPrimary().getChildren().get(0));
        assertTrue(boxPart.getPrimary() instanceof BorderedShapeRenderer);
        assertTrue(((ShapeEditPart) viewer.getEditPartRegistry().get(ellipse)).getPrimary() instanceof CircleHandle);

        // the shape's figure lies where its model says; its drag policy came from the container's
        // layout policy
        assertEquals(new IntRectangle(20, 30, 50, 40), boxPart.getPrimary().getSelection());
        ModelNode move = new ModelNode("move");
        move.inputs = new IntPoint(10, 5);
        CommandStack stack = new CommandStack();
        stack.execute(boxPart.getCommand(move));
        assertEquals(new IntPoint(30, 35), box.getLocation());

        ModelNode resize = new ModelNode("resize");
        resize.outputs = new Dimension2(20, 10);
        stack.execute(boxPart.getCommand(resize));
        assertEquals(new Dimension2(70, 50), box.getSize());

        stack.undo();
        assertEquals(new Dimension2(50, 40), box.getSize());
        stack.undo();
        assertEquals(new IntPoint(20, 30), box.getLocation());
    }
}
