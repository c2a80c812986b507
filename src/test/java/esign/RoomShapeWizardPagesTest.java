/*
 * Each test builds a three-step wizard (shape, rotation, generate) on the event thread, clicks its
 * radio buttons, check box and navigation buttons, and reads the results from wizard.settings and
 * the zero-based wizard.current. setUp loads the "B3DClient" configuration only if none is loaded
 * yet and swaps in a fresh B3DClient.instance, which tearDown puts back. Buttons are found by
 * action command among all nested components of a page, keeping only those visible up to the page,
 * so a hidden group with the same command is skipped. build reassigns the static wizard fields, so
 * a test calls it before each use.
 */
package esign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.belretra.generic_client.B3DClient;
import com.belretra.util.ApplicationConfig;
import com.belretra.util.ApplicationConfigBuilder;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The room shape wizard's pages in the wizard (shown without its modal wait): the shape, its
 * rotation and whether to generate the room, each with its input and checks.
 */
public class RoomShapeWizardPagesTest {
    /**
     * Holds the client that was in place before this class ran, so tearDown can restore it.
     */
    private static B3DClient previous;

    @BeforeClass
    public static void setUp() {
        // A configuration that already has documents is reused rather than loaded again.
        if (ApplicationConfig.instance.getConfiguration().getDocumentCount() == 0) {
            new ApplicationConfigBuilder().loadConfigurations(ApplicationConfig.instance, "B3DClient");
        }
        previous = B3DClient.instance;
        B3DClient.instance = new B3DClient();
    }

    @AfterClass
    public static void tearDown() {
        B3DClient.instance = previous;
    }

    /**
     * Shared by the helpers and tests; each call to build replaces all four.
     */
    private static WizardDialog wizard;
    private static ShapeStep shape;
    private static RotationWizardStep rotation;
    private static GenerateStepPage generate;

    private static void build() {
        wizard = new WizardDialog((Frame) null, "Raum");
        // Non-modal, so a later setVisible(true) returns instead of blocking the event thread in a
        // modal wait.
        wizard.setModal(false);
        wizard.addStep(shape = new ShapeStep());
        wizard.addStep(rotation = new RotationWizardStep());
        wizard.addStep(generate = new GenerateStepPage());
    }

    /**
     * Returns the first match in the depth-first order of all, and throws IllegalStateException
     * when no visible button has the command.
     */
    private static JRadioButton radio(Container page, String command) {
        for (Component c : all(page)) {
            if (c instanceof JRadioButton
                && command.equals(((JRadioButton) c).getActionCommand()) && visibleIn(c, page)) {
                return (JRadioButton) c;
            }
        }
        throw new IllegalStateException("no button " + command);
    }

    private static boolean visibleIn(Component c, Container page) {
        // Walks the parents from c up to, but not including, the page, so the page's own
        // visibility is not checked. c must lie inside the page, or the walk runs past the root to
        // null; the matches from all(page) always do.
        for (Component p = c; p != page; p = p.getParent()) {
            if (!p.isVisible()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Depth-first pre-order, so each component comes before its descendants; every Swing component
     * is a Container, so the walk reaches all of them.
     */
    private static List<Component> all(Container container) {
        List<Component> found = new ArrayList<Component>();
        for (Component c : container.getComponents()) {
            found.add(c);
            if (c instanceof Container) {
                found.addAll(all((Container) c));
            }
        }
        return found;
    }

    /**
     * invokeAndWait wraps anything thrown by run, failed assertions included, in an
     * InvocationTargetException, so failures still fail the test.
     */
    private static void onEventThread(Runnable steps) throws Exception {
        SwingUtilities.invokeAndWait(steps);
    }

    @Test
    public void shapeRotationAndGenerateAreChosenPageByPage() throws Exception {
        onEventThread(new Runnable() {
            public void run() {
                build();
                assertEquals("Raumform", headerTitle(shape));
                assertFalse(wizard.backButton.isEnabled());
                radio(shape, "L").doClick();
                assertEquals("L", wizard.settings.get("Shape"));
                // The setting holds the clicked button's own icon object, not a copy of it.
                assertSame(radio(shape, "L").getIcon(), wizard.settings.get("Image"));

                wizard.nextButton.doClick();
                assertEquals(1, wizard.current);
                // the L tab with the default rotation selected
                assertEquals("0", wizard.settings.get("Variant"));
                assertTrue(radio(rotation, "0").isSelected());
                radio(rotation, "90").doClick();
                assertEquals("90", wizard.settings.get("Variant"));

                // The wizard is shown first so that the generate page hiding it can be observed.
                wizard.setVisible(true);
                wizard.nextButton.doClick();
                // the generate page hides the wizard while it shows; generating is the default
                assertEquals(2, wizard.current);
                assertTrue(wizard.lastStep);
                assertFalse(wizard.isVisible());
                assertEquals(Boolean.TRUE, wizard.settings.get("Generate"));
                JCheckBox check = generate.generateCheckBox;
                assertTrue(check.isSelected());
                check.doClick();
                assertEquals(Boolean.FALSE, wizard.settings.get("Generate"));
                // Going back shows the wizard again and keeps the rotation chosen earlier.
                wizard.backButton.doClick();
                assertTrue(wizard.isVisible());
                assertEquals("90", wizard.settings.get("Variant"));
                wizard.dispose();
            }
        });
    }

    @Test
    public void rectangleHasNoRotationAndUnknownShapesAreRefused() throws Exception {
        onEventThread(new Runnable() {
            public void run() {
                build();
                // nothing clicked: leaving the page takes the rectangle, and the rotation page is passed
                wizard.next();
                assertEquals("Rectangle", wizard.settings.get("Shape"));
                assertEquals(2, wizard.current);
                wizard.setVisible(false);
                wizard.dispose();

                build();
                // The shape is set straight in the settings to a value that no radio button
                // offers.
                wizard.settings.put("Shape", "Circle");
                try {
                    // Only a NullPointerException is expected; any other exception escapes the
                    // catch and fails the test.
                    wizard.next();
                    fail("a shape without rotations");
                } catch (NullPointerException e) {
                    // the rotation page has no buttons for it
                }
                wizard.dispose();
            }
        });
    }

    /**
     * Takes the page title to be the first bold label in depth-first order, or null when the page
     * has none.
     */
    private static String headerTitle(WizardPage page) {
        for (Component c : all(page)) {
            if (c instanceof javax.swing.JLabel && ((javax.swing.JLabel) c).getFont().isBold()) {
                return ((javax.swing.JLabel) c).getText();
            }
        }
        return null;
    }
}
