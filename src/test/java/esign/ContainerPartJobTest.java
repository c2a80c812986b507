/*
 * Tests how a container part builds child parts for its model's children. The viewer's factory
 * turns each child model into a part. Each child's figure goes into the container's figure in the
 * models' order. refresh brings both back in line after the model list changes. Also checks the
 * root part holding a single contents part.
 */
package esign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JPanel;

import org.junit.Test;

/**
 * A container part shows its model's children: the viewer's factory makes a part for each child
 * model, and the child parts' figures go into the container's figure, in the models' order.
 */
public class ContainerPartJobTest {

    /** A container part over a list of child models. */
    static final class BoxPart extends ContainerNode {
        /**
         * Tests change this list directly and then call refresh to make the parts follow it.
         */
        final List models = new ArrayList();

        public DrawingSurface createNode() {
            // Each part's figure is a new BaseNode2, which takes its child parts' figures.
            return new BaseNode2();
        }

        public List getModelChildren() {
            return models;
        }
    }

    @Test
    public void childFiguresFollowTheModel() {
        SelectionMoveToolJobTest.PanelViewer viewer = new SelectionMoveToolJobTest.PanelViewer();
        viewer.createCanvas(new JPanel());
        viewer.setEditPartFactory(new PartFactoryBase() {
            public EditPart apply(EditPart parent, Object model) {
                BoxPart part = new BoxPart();
                part.setContent(model);
                return part;
            }
        });
        BoxPart root = new BoxPart();
        root.setLayout(viewer);
        root.setContent("diagram");
        root.models.addAll(Arrays.asList(new Object[] {"a", "b"}));
        // beginEdit creates a child part for "a" and "b" through the factory and adds their
        // figures.
        root.beginEdit();

        List figures = root.getPrimary().getChildren();
        assertEquals(2, figures.size());
        BoxPart a = (BoxPart) viewer.getEditPartRegistry().get("a");
        assertSame(a.getPrimary(), figures.get(0));
        // The registry maps a model to its part, and the view property map maps the part's figure
        // back to that part.
        assertSame(a, viewer.getViewPropertyMap().get(a.getPrimary()));

        // a model child removed and one added: the figures follow
        root.models.remove("a");
        root.models.add("c");
        // After refresh the figures are [b, c]: "a"'s figure is removed and "c"'s is appended. The
        // same list object reflects this, so it is the container figure's live child list.
        root.refresh();
        assertEquals(2, figures.size());
        assertSame(((BoxPart) viewer.getEditPartRegistry().get("c")).getPrimary(), figures.get(1));
        // A removed part's figure no longer maps to any part.
        assertEquals(null, viewer.getViewPropertyMap().get(a.getPrimary()));
    }

    @Test
    public void rootPartHoldsTheContents() {
        SelectionMoveToolJobTest.PanelViewer viewer = new SelectionMoveToolJobTest.PanelViewer();
        PageHost root = new PageHost();
        root.setLayout(viewer);
        BoxPart contents = new BoxPart();
        contents.setContent("diagram");
        // setParent installs the contents part: getParent2 returns it, the contents part's
        // getFigure returns the viewer, and its figure becomes the root figure's one child.
        root.setParent(contents);
        assertSame(contents, root.getParent2());
        assertSame(viewer, contents.getFigure());
        assertEquals(Arrays.asList(new Object[] {contents.getPrimary()}), root.getPrimary().getChildren());

        BoxPart other = new BoxPart();
        // Setting other contents replaces the earlier figure rather than adding a second one.
        root.setParent(other);
        assertEquals(Arrays.asList(new Object[] {other.getPrimary()}), root.getPrimary().getChildren());
    }
}
