/*
 * Checks several Swing panels by building them, driving them through their own controls or
 * painting them into a BufferedImage, and reading back state or pixels. Each test runs its whole
 * body inside SwingUtilities.invokeAndWait, so components are created, laid out and painted on the
 * event dispatch thread. A failed assertion there comes back as an InvocationTargetException,
 * which fails the test. The class setup loads the German texts once before any test, and the
 * wizard's button label check relies on it.
 */
package esign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belretra.util.ApplicationConfig;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The esign panels that stand on their own (under Xvfb): the wizard steps through its pages, the
 * workspace panel switches workspaces through its painted tabs, a spanning table paints a
 * spanning cell once, the table viewer sizes a column to its longest text, and the gradient
 * panel paints its background.
 */
public class EsignPanelsTest {

    @BeforeClass
    public static void texts() {
        // The wizard test compares the next button with a German label, so the texts must be
        // loaded before any panel is built.
        ApplicationConfig.initializeLocalisation("config/B3DClient", Locale.GERMAN);
    }

    @Test
    public void wizardStepsThroughItsPages() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            WizardDialog wizard = new WizardDialog(null, "Wizard");
            IconLabelPanel first = new IconLabelPanel("first", null);
            IconLabelPanel second = new IconLabelPanel("second", null);
            // Steps are kept in the order added, so first is page 0 and second is page 1, the last
            // of two.
            wizard.addStep(first);
            wizard.addStep(second);
            wizard.pack();
            assertEquals("Weiter >", wizard.nextButton.getText());
            assertEquals(0, wizard.current);
            // Only the current step is visible; switching pages hides the old one.
            assertTrue(first.isVisible() && !second.isVisible());
            // On page 0 there is nothing to go back to, so back is disabled; likewise next is
            // disabled once current reaches the last page, 1 of 2.
            assertFalse(wizard.backButton.isEnabled());
            wizard.nextButton.doClick();
            assertEquals(1, wizard.current);
            assertTrue(second.isVisible() && !first.isVisible());
            assertFalse(wizard.nextButton.isEnabled());
            wizard.backButton.doClick();
            assertTrue(first.isVisible());
            // Finish closes the wizard, which shows here as the dialog no longer being
            // displayable.
            wizard.finishButton.doClick();
            assertFalse(wizard.isDisplayable());
        });
    }

    @Test
    public void workspacePanelSwitchesWorkspacesThroughItsTabs() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            WorkspacePanel panel = new WorkspacePanel();
            String[] names = {"Plan", "3D"};
            for (int i = 0; i < names.length; i++) {
                // The two flags are true for the first tab and for the last of the two tabs
                // respectively; the same name then links the tab and its content in the next two
                // calls.
                JToggleButton tab = WorkspacePanel.createTabButton(names[i], i == 0, i == 1);
                panel.getTabArea().add(tab);
                panel.registerWorkspaceTab(names[i], tab);
                panel.addWorkspace(names[i], new JLabel(names[i]));
            }
            // Records the selected workspace at each change event, so the expected "[3D]" means
            // exactly one event, fired after the selection had already changed.
            List changes = new ArrayList();
            panel.addChangeListener(e -> changes.add(panel.getSelectedWorkspace()));
            panel.setSize(300, 200);
            panel.doLayout();
            panel.setSelectedWorkspace("3D");
            assertEquals("[3D]", changes.toString());
            assertTrue(panel.getWorkspaceTab("3D").isSelected());
            // Workspaces are indexed in the order added: Plan is 0, 3D is 1.
            assertEquals(1, panel.indexOfWorkspace("3D"));

            // the selected tab paints its highlight and its text
            JToggleButton tab = (JToggleButton) panel.getWorkspaceTab("3D");
            // A size is needed for paint to cover anything; the pixel at (30, 2), near the top
            // middle, must then differ from the white filled beforehand.
            tab.setSize(60, 24);
            BufferedImage image = new BufferedImage(60, 24, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, 60, 24);
            tab.paint(g);
            g.dispose();
            assertTrue(image.getRGB(30, 2) != Color.WHITE.getRGB());
        });
    }

    @Test
    public void spanningCellIsPaintedOnce() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            final List painted = new ArrayList();
            DefaultTableModel model = new DefaultTableModel(new Object[][] {{"a", "b", "c"}, {"d", "e", "f"}},
                new Object[] {"1", "2", "3"});
            // the first row is one cell over all three columns
            TableCellSpanningModel spans = new TableCellSpanningModel() {
                // For row 0 every column maps to column 0, the one cell that is painted; other
                // rows map each column to itself.
                public int visibleCell(int row, int column) {
                    return row == 0 ? 0 : column;
                }

                public int span(int row, int column) {
                    return row == 0 ? 3 : 1;
                }
            };
            JTable table = new ScrollableTableBase(model, spans) {
                // Records the value each time a cell renderer is prepared, which counts the cells
                // painted.
                public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
                    painted.add(getValueAt(row, column));
                    return super.prepareRenderer(renderer, row, column);
                }
            };
            // Exactly two rows high, so both rows fall in the painted area.
            table.setSize(300, table.getRowHeight() * 2);
            BufferedImage image = new BufferedImage(300, table.getRowHeight() * 2, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            table.paint(g);
            g.dispose();
            // Row 0 is prepared once, for "a", and the "b" and "c" under its span are skipped; row
            // 1 gives its three cells.
            assertEquals("[a, d, e, f]", painted.toString());
        });
    }

    @Test
    public void tableViewerSizesAColumnToItsLongestText() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            String longest = "a rather long cell text";
            JTable table = new JTable(new Object[][] {{"x"}, {longest}, {"yy"}}, new Object[] {"N"});
            // packColumn is expected to take the widest renderer width over the cells, here the
            // longest text, and add 10 pixels; the expected value measures that text the same way
            // with row -1.
            TableViewerDialog.packColumn(table, 0);
            int expected = table.getCellRenderer(0, 0).getTableCellRendererComponent(table, longest, false, false, -1, 0)
                .getPreferredSize().width + 10;
            assertEquals(expected, table.getColumnModel().getColumn(0).getPreferredWidth());
        });
    }

    @Test
    public void gradientPanelPaintsItsBackground() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            GradientCubesPanel panel = new GradientCubesPanel(new BorderLayout());
            JPanel buttons = new JPanel();
            panel.add(buttons, BorderLayout.SOUTH);
            // The bottom component is handed to the panel as well as being added to the south.
            panel.setBottomComponent(buttons);
            panel.setSize(200, 80);
            panel.doLayout();
            BufferedImage image = new BufferedImage(200, 80, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            panel.paint(g);
            g.dispose();
            // The left edge pixel at height 20 must be exactly this colour once the panel is
            // painted.
            assertEquals(new Color(91, 136, 196).getRGB(), image.getRGB(0, 20));
        });
    }
}
