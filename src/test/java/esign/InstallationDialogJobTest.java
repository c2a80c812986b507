/*
 * Registers a red texture with a preview image in the shared TextureDatabase, builds a regular
 * pattern of one board and opens an InstallationDialog on it on the event thread. The test finds a
 * bar by the pixel at its centre, checks that the pixel is not red, chooses the red texture from
 * the bar's popup menu and checks that the pixel is red after repainting. The finally block takes
 * the texture out of the shared database again, even when an assertion fails inside invokeAndWait,
 * which wraps the failure and throws it.
 */
package esign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belretra.assortment.Texture;
import com.belretra.assortment.TextureDatabase;
import com.belretra.util.ApplicationConfig;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The installation dialog: a product's pattern laid over the floor, a texture chosen for a bar.
 */
public class InstallationDialogJobTest {

    private InstallationDialog dialog;

    @Test
    public void aBarGetsTheTextureChosenForIt() throws Exception {
        ApplicationConfig.instance.initializeLocalisation("ParkettstudioClient",
            ApplicationConfig.instance.getSupportedLocales("ParkettstudioClient"));
        // A TextureDatabase is constructed only when none exists. The next line relies on
        // construction making getInstance() return it.
        if (TextureDatabase.getInstance() == null)
            new TextureDatabase();
        final TextureDatabase textures = TextureDatabase.getInstance();
        // An 8 x 8 solid red GIF named red.gif is written to a temporary directory. That directory
        // is set as the preview directory, so the texture named "red" has a preview to paint with.
        final File previews = Files.createTempDirectory("previews").toFile();
        final BufferedImage red = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        final Graphics2D g = red.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 8, 8);
        g.dispose();
        ImageIO.write(red, "gif", new File(previews, "red.gif"));
        textures.previewDirectory = previews.getPath();
        final Texture texture = new Texture("red");
        // addTexture must report the texture as added. The finally block removes it so the shared
        // database ends as it began.
        assertTrue(textures.addTexture(texture));

        final ItemSnapshot board = new ItemSnapshot("oak");
        board.baseValue = 0.49;
        board.offset = 0.1;
        final ItemBinding layout = new ItemBinding();
        layout.setModel(new PatternLibrary().createRegular1_2("regular_1_2"));
        layout.setItem(0, board);
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    dialog = new InstallationDialog(null, null);
                    // nothing to edit without a pattern
                    assertFalse(dialog.setup(null));
                    // The same dialog is set up twice: first without a layout, where setup reports
                    // false, then with the layout assigned directly.
                    dialog.layout = layout;
                    assertTrue(dialog.setup(null));
                    // rows of 0.49 m boards over 2 x 1 m, cut at the edges
                    assertTrue(dialog.bars.size() > 20);
                    // The view is sized to the 400 x 200 image. At 200 pixels a metre that is the
                    // 2 x 1 m area.
                    dialog.view.setSize(400, 200);
                    final BufferedImage image = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB);
                    final PatternShape bar = (PatternShape) dialog.bars.get(dialog.bars.size() / 2);
                    double cx = 0, cy = 0;
                    // The centre is the mean of the outline's vertices, with each coordinate
                    // divided by the count before it is added. For example, x values 0, 0.49, 0.49
                    // and 0 give 0.245.
                    for (int k = 0; k < bar.outline[0].length; k++) {
                        cx += bar.outline[0][k] / bar.outline[0].length;
                        cy += bar.outline[1][k] / bar.outline[1].length;
                    }
                    // 200 pixels a metre, y upwards
                    final int x = (int) (cx * 200), y = (int) (200 - cy * 200);
                    assertEquals(bar, dialog.barAt(x, y));
                    dialog.view.paint(image.getGraphics());
                    assertFalse(Color.RED.getRGB() == image.getRGB(x, y));

                    final JPopupMenu menu = dialog.textureMenu(bar);
                    // The menu has one item per texture, in the database's order, so the texture's
                    // index in that list finds its item.
                    assertEquals(textures.textures.size(), menu.getComponentCount());
                    final JMenuItem choice = (JMenuItem) menu.getComponent(textures.textures.indexOf(texture));
                    assertEquals("red", choice.getText());
                    // Choosing the item stores the texture's name as the bar's description. The
                    // repaint then fills the bar with the red preview.
                    choice.doClick();
                    assertEquals("red", bar.description);
                    dialog.view.paint(image.getGraphics());
                    assertEquals(Color.RED.getRGB(), image.getRGB(x, y));

                    // The dialog counts as canceled until OK is clicked.
                    assertTrue(dialog.hasBeenCanceled());
                    dialog.ok.doClick();
                    assertFalse(dialog.hasBeenCanceled());
                }
            });
        } finally {
            textures.removeTexture(texture);
        }
    }
}
