/*
 * Drives the PatternSelection panel and its product dialog, with every Swing call run on the event
 * dispatch thread. setUp registers two library patterns with the context's validator and three
 * products, then shows the panel in a frame; tearDown disposes that frame. chooseProduct opens the
 * product dialog without waiting, polls until it shows, filters it down to one product and
 * confirms it. The tests pick a pattern and products and take the binding back from open, see the
 * validator and the frieze flag refuse a choice, and export a pattern preview as a PNG.
 */
package esign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belretra.assortment.TextureDatabase;
import com.belretra.util.ApplicationConfig;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The pattern selection dialog and the product selection it opens for a piece: the library's
 * patterns with their preview, the products of the pieces, the check against the region.
 */
public class PatternSelectionJobsTest {

    private final PatternLibrary library = new PatternLibrary();
    /**
     * JUnit makes a new test instance per method, so each test starts with its own context,
     * product list and library.
     */
    private final DialogContext context = new DialogContext();
    private final List products = new ArrayList();
    /**
     * Both are assigned inside setUp's EDT runnable and read only after invokeAndWait has
     * returned.
     */
    private PatternSelection selection;
    private JFrame frame;

    /**
     * Length and width are stored as text properties; the manufacturer fills the dialog's
     * Manufacturer column.
     */
    private static DecimalField2 product(String key, String title, String manufacturer, double length, double width) {
        final DecimalField2 item = new DecimalField2(key);
        item.title = title;
        item.setProperty("manufacturer", manufacturer);
        item.setProperty("length", Double.toString(length));
        item.setProperty("width", Double.toString(width));
        // The product dialog is expected to show this unit as "sq. m".
        item.setProperty("unit", "qm");
        return item;
    }

    private static void onEdt(Runnable r) throws Exception {
        // invokeAndWait blocks until r has run and rethrows its failures wrapped, so a failed
        // assertion inside r fails the test.
        SwingUtilities.invokeAndWait(r);
    }

    /** Waits until a dialog of that type shows. */
    private static Window showing(Class type) throws InterruptedException {
        // Tries 400 times, 50 ms apart, so it waits about 20 seconds before giving up.
        for (int i = 0; i < 400; i++) {
            final Window[] windows = Window.getWindows();
            for (int w = 0; w < windows.length; w++)
                if (type.isInstance(windows[w]) && windows[w].isShowing())
                    return windows[w];
            Thread.sleep(50);
        }
        // Null on timeout lets callers assert that the dialog appeared.
        return null;
    }

    @Before
    public void setUp() throws Exception {
        // Localisation is set up before any panel is built, because the tests compare status and
        // column texts.
        ApplicationConfig.instance.initializeLocalisation("ParkettstudioClient",
            ApplicationConfig.instance.getSupportedLocales("ParkettstudioClient"));
        // Only one TextureDatabase is created across all tests; later tests reuse it.
        if (TextureDatabase.getInstance() == null)
            new TextureDatabase();
        // These two templates become the tree's two rows: herringbone in row 0 and regular_1_2 in
        // row 1.
        context.validator.templates.put("herringbone", library.createHerringbone("herringbone"));
        context.validator.templates.put("regular_1_2", library.createRegular1_2("regular_1_2"));
        // Oak and elm are both 490 long, while ash is 600; that difference makes the herringbone
        // invalid when oak and ash are combined.
        products.add(product("P-OAK", "Oak plank", "Woodworks", 490, 100));
        products.add(product("P-ASH", "Ash plank", "Ashford", 600, 100));
        products.add(product("P-ELM", "Elm plank", "Woodworks", 490, 100));
        onEdt(new Runnable() {
            public void run() {
                // Built on the EDT because the panel creates Swing components.
                selection = new PatternSelection(context, products, PatternSelection.MAIN_AREA);
                frame = new JFrame("patterns");
                frame.setContentPane(selection.panel);
                frame.setSize(700, 450);
                frame.setVisible(true);
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        // A busy machine may still be closing the product dialog's input context: dispose again.
        for (int i = 0; i < 20; i++) {
            try {
                onEdt(new Runnable() {
                    public void run() {
                        frame.dispose();
                    }
                });
                return;
            } catch (Exception e) {
                Thread.sleep(100);
            }
        }
    }

    /** Chooses a product for the selected row through the product dialog, filtered by text. */
    private void chooseProduct(final String filter) throws Exception {
        // Posted without waiting, so the test thread stays free to find and drive the dialog that
        // this call opens.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                selection.chooseProduct();
            }
        });
        final ProductItemSelectionDialog dialog = (ProductItemSelectionDialog) showing(ProductItemSelectionDialog.class);
        assertNotNull(dialog);
        onEdt(new Runnable() {
            public void run() {
                // Each filter used here must leave exactly one product, which the next line
                // checks.
                dialog.filterField.setText(filter);
                assertEquals(1, dialog.table.getRowCount());
                // key, manufacturer, name and the unit's text
                assertEquals("Manufacturer", dialog.table.getColumnName(1));
                assertEquals("sq. m", dialog.table.getValueAt(0, 3));
                // OK stays disabled until a row is selected.
                assertFalse(dialog.ok.isEnabled());
                dialog.table.setRowSelectionInterval(0, 0);
                assertTrue(dialog.ok.isEnabled());
                dialog.ok.doClick();
            }
        });
        // An empty invokeAndWait returns only after the events queued before it, such as those
        // from the dialog closing, have run.
        onEdt(new Runnable() {
            public void run() {
            }
        });
    }

    @Test
    public void choosesAPatternAndItsProductsAndHandsThemBack() throws Exception {
        onEdt(new Runnable() {
            public void run() {
                // the patterns by name, the herringbone under its text
                assertEquals(2, selection.tree.getRowCount());
                assertEquals("herringbone", selection.tree.getPathForRow(0).getLastPathComponent().toString());
                selection.tree.setSelectionRow(0);
                // The layout's model is the registered template object itself, not a copy.
                assertSame(context.validator.templates.get("herringbone"), selection.getLayout().model);
                // two pieces of their own, neither with a product yet
                assertEquals(2, selection.table.getRowCount());
                assertEquals("Product", selection.table.getColumnModel().getColumn(1).getHeaderValue());
                assertNull(selection.rowModel.getItem(0));
                assertEquals("Pattern herringbone: 2 piece(s) have no product.", selection.status.getText());
                // The selected row tells chooseProduct which piece gets the product.
                selection.table.setRowSelectionInterval(0, 0);
            }
        });
        chooseProduct("oak");
        onEdt(new Runnable() {
            public void run() {
                assertEquals("P-OAK", ((ProductItem) selection.rowModel.getItem(0)).getKey().name);
                assertEquals("P-OAK", selection.getLayout().getRawItem(0).getName());
                selection.table.setRowSelectionInterval(1, 1);
            }
        });
        chooseProduct("elm wood");
        onEdt(new Runnable() {
            public void run() {
                assertEquals("P-ELM", selection.getLayout().getRawItem(1).getName());
                // Once every piece has a product, the status shows a single space.
                assertEquals(" ", selection.status.getText());
                // a piece that takes no such product is refused, as the validator's text tells
                final PenSettings settings = selection.getLayout().model.getChild(0).settings;
                // Turns off form 1 for child 0. The message numbers pieces from 1, so child 0
                // shows as "piece 1".
                settings.setItemFormSupported(1, false);
                assertFalse(selection.check());
                assertEquals("Pattern herringbone, piece 1: mats can't be laid here.", selection.status.getText());
                settings.setItemFormSupported(1, true);
                assertTrue(selection.check());

                // the preview draws both pieces; a click on one selects its row
                selection.table.clearSelection();
                // Paints the preview into an offscreen image of the same size, so the renderer
                // records the regions it drew.
                final BufferedImage image = new BufferedImage(selection.rows.getWidth(), selection.rows.getHeight(), BufferedImage.TYPE_INT_ARGB);
                selection.rows.paint(image.getGraphics());
                assertTrue(selection.rowRenderer.regions.size() > 2);
                int x = 0, y = 0;
                // Uses the centre of the first region whose centre the renderer maps back to that
                // same region; if none does, the last region's centre is used.
                for (int i = 0; i < selection.rowRenderer.regions.size(); i++) {
                    final Region region = (Region) selection.rowRenderer.regions.get(i);
                    x = (int) region.getBounds().getCenterX();
                    y = (int) region.getBounds().getCenterY();
                    if (selection.rowRenderer.regionAt(x, y) == region)
                        break;
                }
                final int piece = selection.rowRenderer.regionIdAt(x, y);
                assertTrue(piece == 0 || piece == 1);
                // A synthetic single click at that point goes through the same handler the preview
                // uses.
                new PatternSelection.PreviewClickHandler(selection).mouseClicked(new java.awt.event.MouseEvent(selection.rows,
                    java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false));
                // The piece index is turned into a table row through the row model before it is
                // compared.
                assertEquals(selection.rowModel.getTableRowIndex(piece), selection.table.getSelectedRow());
            }
        });

        // OK hands the pattern back with its products
        final ItemBinding[] chosen = new ItemBinding[1];
        // open runs on its own thread, so the test can wait for the dialog and click OK while open
        // has not returned.
        final Thread opener = new Thread() {
            public void run() {
                chosen[0] = selection.open(null);
            }
        };
        opener.start();
        assertNotNull(showing(javax.swing.JDialog.class));
        onEdt(new Runnable() {
            public void run() {
                selection.ok.doClick();
            }
        });
        // Waits at most 5 seconds; if open is still blocked, the checks below fail instead of
        // hanging.
        opener.join(5000);
        // OK hands back the panel's own layout object.
        assertSame(selection.getLayout(), chosen[0]);
        assertEquals("herringbone", chosen[0].model.typeName);
        assertEquals("P-OAK", chosen[0].getRawItem(0).getName());
    }

    @Test
    public void theLibraryWritesAPreviewDrawnByTheRenderer() throws Exception {
        // A fresh temporary directory keeps the XML and PNG from clashing with earlier runs.
        final java.io.File file = new java.io.File(java.nio.file.Files.createTempDirectory("pattern").toFile(), "regular.xml");
        final LayoutTemplate regular = library.createRegular1_2("regular_1_2");
        assertTrue(library.exportPreview(context.validator, regular, file));
        // The preview goes next to the given file, under the same base name with a .png extension.
        final java.io.File png = new java.io.File(file.getParentFile(), "regular.png");
        // Exporting also stores the PNG path in the pattern's format field.
        assertEquals(png.getPath(), regular.format);
        final BufferedImage image = javax.imageio.ImageIO.read(png);
        assertEquals(80, image.getWidth());
        // the boards in the palette's first colour, inside the black frame
        assertEquals(java.awt.Color.BLACK.getRGB(), image.getRGB(0, 0));
        // Checks the interior from 2 to 77 by 2 to 37, which is 76 x 36 = 2736 pixels; more than
        // 200 must carry the palette's first colour.
        int filled = 0;
        for (int x = 2; x < 78; x++)
            for (int y = 2; y < 38; y++)
                filled += image.getRGB(x, y) == PatternRenderer.palette[0].getRGB() ? 1 : 0;
        assertTrue(Integer.toString(filled), filled > 200);
    }

    @Test
    public void aChoiceTheValidatorRefusesForTheRegionIsNotAccepted() throws Exception {
        onEdt(new Runnable() {
            public void run() {
                selection.tree.setSelectionRow(0);
                selection.table.setRowSelectionInterval(0, 0);
            }
        });
        chooseProduct("oak");
        onEdt(new Runnable() {
            public void run() {
                selection.table.setRowSelectionInterval(1, 1);
            }
        });
        // the second piece must be as long as the first
        chooseProduct("ash");
        onEdt(new Runnable() {
            public void run() {
                assertFalse(selection.check());
                assertEquals("The pattern herringbone is not valid.", selection.status.getText());
            }
        });
        // Starts as a non-null binding, so the later null check proves that open itself returned
        // null.
        final ItemBinding[] chosen = new ItemBinding[] { new ItemBinding() };
        final Thread opener = new Thread() {
            public void run() {
                chosen[0] = selection.open(null);
            }
        };
        opener.start();
        assertNotNull(showing(javax.swing.JDialog.class));
        onEdt(new Runnable() {
            public void run() {
                selection.ok.doClick();
                // refused: the dialog stays open
                assertTrue(selection.dialog.isShowing());
                selection.cancel.doClick();
            }
        });
        opener.join(5000);
        assertNull(chosen[0]);
        // a frieze needs a pattern meant for it
        final LayoutTemplate regular = (LayoutTemplate) context.validator.templates.get("regular_1_2");
        // Changes the registered template object, which the tree's row 1 shows.
        regular.setFlag(PatternSelection.FRIEZE, false);
        // The same FRIEZE constant serves as the flag index and as the selection mode.
        selection.mode = PatternSelection.FRIEZE;
        onEdt(new Runnable() {
            public void run() {
                selection.tree.setSelectionRow(1);
                assertFalse(selection.check());
                assertEquals("The pattern regular_1_2 is not meant for a frieze.", selection.status.getText());
            }
        });
    }
}
