package esign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * Moving or resizing a child through its drag policy reaches the container's bounds layout
 * policy, which gives the child's new rectangle relative to the container, as one command.
 */
public class ChildLayoutPolicyTest {

    /** A bounds layout policy that remembers the constraint it was asked to apply. */
    static final class BoundsPolicy extends ViewportTool {
        Object constraint;
        final NamedNode command = new NamedNode("set constraint") {
        };

        public NamedNode convertValue(EditPart part, Object value) {
            constraint = value;
            return command;
        }

        public NamedNode getCreateCommand(CreateChildCommand request) {
            return null;
        }
    }

    @Test
    public void movingAndResizingAChildGivesItsNewRectangle() {
        ContainerPartJobTest.BoxPart container = new ContainerPartJobTest.BoxPart();
        container.getPrimary().setSelection(new IntRectangle(100, 50, 300, 200));
        BoundsPolicy layout = new BoundsPolicy();
        container.installEditPolicy("LayoutEditPolicy", layout);
        ContainerPartJobTest.BoxPart child = new ContainerPartJobTest.BoxPart();
        container.addChildAt(child, 0);
        child.getPrimary().setSelection(new IntRectangle(130, 70, 40, 30));
        child.installEditPolicy("PrimaryDrag Policy", new ResizeChildrenPolicy());

        ModelNode move = new ModelNode("move");
        move.inputs = new IntPoint(10, 5);
        assertSame(layout.command, child.getCommand(move));
        assertEquals(new IntRectangle(40, 25, 40, 30), layout.constraint);

        ModelNode resize = new ModelNode("resize");
        resize.outputs = new Dimension2(20, 10);
        assertSame(layout.command, child.getCommand(resize));
        assertEquals(new IntRectangle(30, 20, 60, 40), layout.constraint);
    }
}
