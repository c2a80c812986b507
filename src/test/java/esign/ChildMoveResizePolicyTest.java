package esign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Arrays;

import org.junit.Test;

/**
 * A child's move and resize policy does not change the child itself: it hands a "move children"
 * or "resize children" request, with the drag's deltas and the child as its part, to the
 * container, whose layout policy answers with the one command.
 */
public class ChildMoveResizePolicyTest {

    /** The container's layout policy: remembers the request and answers with a command. */
    static final class LayoutPolicy extends AbstractElement {
        AttributeHolder seen;
        final NamedNode command = new NamedNode("layout") {
        };

        public NamedNode getPlacement(AttributeHolder request) {
            seen = request;
            return command;
        }
    }

    @Test
    public void moveAndResizeGoToTheContainer() {
        ContainerPartJobTest.BoxPart container = new ContainerPartJobTest.BoxPart();
        LayoutPolicy layout = new LayoutPolicy();
        container.installEditPolicy("LayoutEditPolicy", layout);
        ContainerPartJobTest.BoxPart child = new ContainerPartJobTest.BoxPart();
        container.addChildAt(child, 0);
        ResizeChildrenPolicy policy = new ResizeChildrenPolicy();
        child.installEditPolicy("PrimaryDrag Policy", policy);

        ModelNode resize = new ModelNode("resize");
        resize.inputs = new IntPoint(-4, 0);
        resize.outputs = new Dimension2(10, 5);
        assertSame(layout.command, child.getCommand(resize));
        ModelNode sent = (ModelNode) layout.seen;
        assertEquals("resize children", sent.value);
        assertEquals(Arrays.asList(new Object[] {child}), sent.handles);
        assertSame(resize.inputs, sent.inputs);
        assertSame(resize.outputs, sent.outputs);

        ModelNode move = new ModelNode("move");
        move.inputs = new IntPoint(7, 3);
        assertSame(layout.command, child.getCommand(move));
        assertEquals("move children", layout.seen.value);
        assertSame(move.inputs, ((ModelNode) layout.seen).inputs);

        // a child that may not be moved asks the container for nothing
        policy.moveEnabled = false;
        layout.seen = null;
        assertNull(child.getCommand(new ModelNode("move")));
        assertNull(layout.seen);
    }
}
