/*
 * Builds small catalogue, pattern and file fixtures, writes tiny PNG images into a temporary
 * folder, and asks each Swing renderer for its cell component to check the text and icon shown.
 * The floor panel's product list shows a product's title with its image. The pattern list renderer
 * shows a binding's pattern as its preview image, or as its name when no image is set, plus one
 * label per product. The pattern tree renderer shows a file's display name and, when a PNG of the
 * same base name lies beside it, that image. The texture list renderer shows a product's
 * description, or its title when built with false. All panels and renderers are made and queried
 * on the event thread through onEdt.
 */
package esign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belretra.assortment.TextureDatabase;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The list and tree renderers draw their items: products with their title and image in the floor
 * panel, a pattern binding as its pattern and one label per product, pattern files with their
 * preview, products by description or title.
 */
public class CellRenderersTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * An 8 by 6 PNG, so a cell's icon can be told apart by its width.
     */
    private File image(String name) throws Exception {
        File file = folder.newFile(name);
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /**
     * invokeAndWait blocks until the Runnable has run on the event dispatch thread; an assertion
     * failure inside it comes back wrapped in an InvocationTargetException, which still fails the
     * test.
     */
    private static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    @Test
    public void theFloorPanelShowsItsProductsWithTitleAndImage() throws Exception {
        final CatalogManager catalog = new CatalogManager();
        TreeNode4 floor = new TreeNode4("WoodenFloor");
        // Parkett sits below WoodenFloor and the product is linked to Parkett, so selecting that
        // category makes the panel list it.
        catalog.model.addChild(catalog.model.root.key, floor);
        final TreeNode4 parquet = new TreeNode4("Parkett");
        catalog.model.addChild(floor.key, parquet);
        DecimalField2 oak = new DecimalField2("P1");
        oak.title = "Oak";
        oak.imageOne = image("oak.png").getPath();
        catalog.productList.add(oak);
        catalog.model.link(parquet.key, oak.key);
        onEdt(new Runnable() {
            public void run() {
                WoodenFloorPanel panel = new WoodenFloorPanel(catalog);
                assertEquals(1, panel.loadCategories().size());
                panel.selectCategory(parquet.key);
                assertTrue(panel.selectProduct(new Identifier("P1")));
                JList list = panel.productList;
                // Element 0 is rendered as selected; an icon width of 8 matches the image written
                // above, showing the product's image file was loaded.
                JLabel cell = (JLabel) list.getCellRenderer().getListCellRendererComponent(list, list.getModel().getElementAt(0), 0, true, false);
                assertEquals("Oak", cell.getText());
                assertEquals(8, cell.getIcon().getIconWidth());
            }
        });
    }

    @Test
    public void aPatternBindingShowsItsPatternAndOneLabelPerProduct() throws Exception {
        final LayoutTemplate pattern = new PatternLibrary().createHerringbone("herringbone");
        pattern.format = image("herringbone.png").getPath();
        final ItemBinding binding = new ItemBinding();
        binding.setModel(pattern);
        DecimalField2 oak = new DecimalField2("P1");
        oak.text = "Oak plank";
        binding.items[0] = new AlignedItem(oak, null, null);
        onEdt(new Runnable() {
            public void run() {
                PatternManager patterns = new PatternManager();
                JList list = new JList(new Object[] {binding});
                PatternListCellRenderer renderer = new PatternListCellRenderer(patterns);
                renderer.getListCellRendererComponent(list, binding, 0, false, false);
                JLabel patternLabel = (JLabel) renderer.getComponent(PatternListCellRenderer.FIRST_LABEL);
                // With a format image set, the pattern label shows no text, and assertSame
                // requires the very icon the shared IconCache holds for that path.
                assertEquals("the pattern shows as its preview", "", patternLabel.getText());
                assertSame(IconCache.getInstance().getIcon(pattern.format), patternLabel.getIcon());
                JLabel first = (JLabel) renderer.getComponent(PatternListCellRenderer.FIRST_LABEL + 1);
                assertEquals("Oak plank", first.getText());
                assertTrue(first.isVisible());

                // Without a format image, the label falls back to the pattern's name.
                pattern.format = null;
                renderer.getListCellRendererComponent(list, binding, 0, false, false);
                assertEquals("herringbone", patternLabel.getText());
            }
        });
    }

    @Test
    public void patternFilesShowTheirPreviewAndProductsTheirDescription() throws Exception {
        File dir = folder.newFolder("patterns");
        // The XML files only need to exist; the filter keeps directories and XML files and strips
        // .xml from the display name, so the PNG is not a node.
        new File(dir, "floor.xml").createNewFile();
        new File(dir, "plain.xml").createNewFile();
        ImageIO.write(new BufferedImage(20, 7, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "floor.png"));
        final FileTreeNode root = new FileTreeNode(dir, new DisplayFileFilter() {
            public boolean accept(File f) {
                return f.isDirectory() || f.getName().endsWith(".xml");
            }
            public String getDisplayName(File f) {
                return f.getName().replace(".xml", "");
            }
        });
        onEdt(new Runnable() {
            public void run() {
                JTree tree = new JTree(root);
                PatternTreeRenderer renderer = new PatternTreeRenderer(new PatternManager(), IconCache.getInstance());
                // The children are picked out by display name rather than by their index.
                FileTreeNode floor = null, plain = null;
                for (int i = 0; i < root.getChildCount(); i++) {
                    FileTreeNode node = (FileTreeNode) root.getChildAt(i);
                    if (node.getDisplayName().equals("floor"))
                        floor = node;
                    else
                        plain = node;
                }
                // floor.xml has floor.png beside it, 20 pixels wide, and that image becomes the
                // icon.
                renderer.getTreeCellRendererComponent(tree, floor, false, false, true, 1, false);
                assertEquals("floor", renderer.getText());
                assertEquals(20, renderer.getIcon().getIconWidth());
                renderer.getTreeCellRendererComponent(tree, plain, false, false, true, 2, false);
                assertEquals("plain", renderer.getText());
                // plain.xml has no image beside it, so some other icon is shown.
                assertFalse("no preview", renderer.getIcon().getIconWidth() == 20);

                DecimalField2 oak = new DecimalField2("P1");
                oak.title = "Oak";
                oak.descriptionOne = "Oak plank, oiled";
                JList list = new JList(new Object[] {oak});
                // The renderer built without the flag shows descriptionOne and no icon; the one
                // built with false shows the title instead.
                JLabel cell = (JLabel) new TextureListCellRenderer(new TextureDatabase()).getListCellRendererComponent(list, oak, 0, false, false);
                assertEquals("Oak plank, oiled", cell.getText());
                assertNull(cell.getIcon());
                cell = (JLabel) new TextureListCellRenderer(new TextureDatabase(), false).getListCellRendererComponent(list, oak, 0, false, false);
                assertEquals("Oak", cell.getText());
            }
        });
    }
}
