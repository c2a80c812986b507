package esign;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import javax.swing.JPanel;

import org.junit.Test;

/**
 * A container's layout policy puts a drag policy on each child part: on those there when the
 * container starts, and on those added later, and on none once the policy has ended.
 */
public class ChildDragPolicyTest {

    /** A layout policy whose children's drag policy is a plain element. */
    static final class DragPolicy extends AbstractEditPolicy {
        public Gesture createDragTracker(EditPart child) {
            return new AbstractElement() {
            };
        }

        public NamedNode getCreateCommand(CreateChildCommand request) {
            return null;
        }

        public NamedNode getMoveChildrenCommand(AttributeHolder request) {
            return null;
        }
    }

    @Test
    public void childrenAddedLaterGetTheDragPolicy() {
        SelectionMoveToolJobTest.PanelViewer viewer = new SelectionMoveToolJobTest.PanelViewer();
        viewer.createCanvas(new JPanel());
        viewer.setEditPartFactory(new PartFactoryBase() {
            public EditPart apply(EditPart parent, Object model) {
                ContainerPartJobTest.BoxPart part = new ContainerPartJobTest.BoxPart();
                part.setContent(model);
                return part;
            }
        });
        ContainerPartJobTest.BoxPart root = new ContainerPartJobTest.BoxPart();
        root.setLayout(viewer);
        root.setContent("diagram");
        root.models.add("a");
        root.installEditPolicy("LayoutEditPolicy", new DragPolicy());
        root.beginEdit();
        ItemBase a = (ItemBase) viewer.getEditPartRegistry().get("a");
        assertNotNull(a.policies.get("PrimaryDrag Policy"));

        root.models.add("b");
        root.refresh();
        ItemBase b = (ItemBase) viewer.getEditPartRegistry().get("b");
        assertNotNull(b.policies.get("PrimaryDrag Policy"));

        // ended: a child added while the container is out of the viewer gets none
        root.cancelEdit();
        root.models.add("c");
        root.refresh();
        assertNull(((ItemBase) root.getChildren().get(2)).policies.get("PrimaryDrag Policy"));
    }
}
