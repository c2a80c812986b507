/*
 * Builds the editor palette: a PaletteRoot holding a "Tools" drawer and a "Shapes" drawer, with
 * every entry inserted at position -1. Each shape entry pairs a label, a description, a figure
 * class and a ClassInstantiator for that same class, and three of them use localized texts and
 * icons read from files. localize and loadImage supply those texts and icons, falling back to a
 * default text or null on failure.
 */
package esign;

import com.belretra.util.ApplicationConfig;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

public final class ShapesPaletteFactory {
    private static Logger LOG = Logger.getLogger("com.belretra.photo_fx.ShapesEditorPaletteFactory");

    private ShapesPaletteFactory() {
    }

    public static final PaletteRoot createPalette() {
        PaletteRoot palette = new PaletteRoot();
        palette.insertEntry(-1, (PaletteEntry) createToolsGroup(palette));
        palette.insertEntry(-1, (PaletteEntry) createShapesGroup());
        return palette;
    }

    private static Group2 createToolsGroup(PaletteRoot palette) {
        PaletteDrawer paletteDrawer = new PaletteDrawer("Tools");
        RequestTarget connectionCreationToolEntry = new RequestTarget();
        paletteDrawer.insertEntry(-1, connectionCreationToolEntry);
        // Besides sitting in the drawer, this entry is stored on the root's palette field.
        palette.palette = connectionCreationToolEntry;
        paletteDrawer.insertEntry(-1, new ValueDescriptor());
        return paletteDrawer;
    }

    private static Group2 createShapesGroup() {
        PaletteDrawer palettePanel = new PaletteDrawer("Shapes");
        // The first two shape entries have fixed English texts and a null icon.
        palettePanel.insertEntry(-1, new ImageItem("EllipseOverlay", "Create an elliptical overlay shape", EllipseShape.class, new ClassInstantiator(EllipseShape.class), null, null));
        palettePanel.insertEntry(-1, new ImageItem("RectangleOverlay", "Create a rectangular overlay shape", RectangleFigure.class, new ClassInstantiator(RectangleFigure.class), null, null));
        palettePanel.insertEntry(-1, new ImageItem(localize("PhotoEditor.PolygonTool_Label", "Polygon"), localize("PhotoEditor.PolygonTool_Desc", "Create a polygon"), Diamond.class, new ClassInstantiator(Diamond.class), loadImage("media/actions/polygon.gif"), null));
        palettePanel.insertEntry(-1, new ImageItem(localize("PhotoEditor.RectangleTool_Label", "Rectangle"), localize("PhotoEditor.RectangleTool_Desc", "Create a rectangular shape"), Quadrilateral.class, new ClassInstantiator(Quadrilateral.class), loadImage("media/actions/rectangle.gif"), null));
        palettePanel.insertEntry(-1, new ImageItem(localize("PhotoEditor.EllipseTool_Label", "Ellipse"), localize("PhotoEditor.EllipseTool_Desc", "Create an elliptical shape"), DurationSettings.class, new ClassInstantiator(DurationSettings.class), loadImage("media/actions/ellipse.gif"), null));
        return palettePanel;
    }

    public static final String localize(String key, String defaultValue) {
        // ApplicationConfig is asked only while a localisation is loaded; a null answer still
        // falls back to defaultValue.
        String localsedValue = ApplicationConfig.instance.getLocalisation() == null ? defaultValue : ApplicationConfig.getLocalizedString(key, true);
        return localsedValue != null ? localsedValue : defaultValue;
    }

    public static final Image loadImage(String imageName) {
        BufferedImage image = null;
        try {
            // A relative name resolves against the working directory. A missing file or read error
            // is logged as severe and null is returned, and ImageIO.read also yields null when no
            // reader accepts the format.
            image = ImageIO.read(new File(imageName));
        } catch (IOException e) {
            LOG.log(Level.SEVERE, "error loading image " + imageName, e);
        }
        return image;
    }
}
