package esign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belretra.xml.Parser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules DrawingCanvas paints by: a stroke at least 1.5 pixels wide after the canvas transform
 * is filled as its band, a thinner one is drawn one pixel wide; images are mapped through the
 * transform; and the XML parser's answer to a file it can't read.
 */
public class DrawingCanvasTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static BufferedImage paint(DrawingCanvas canvas) {
        BufferedImage image = new BufferedImage(100, 60, BufferedImage.TYPE_INT_RGB);
        canvas.setTargetImage(image);
        return image;
    }

    @Test
    public void strokeIsPaintedAsItsBandOnlyWhenWideEnoughOnScreen() {
        DrawingCanvas canvas = new DrawingCanvas();
        canvas.transform = Matrix.scaling(2, 2);
        canvas.strokeColor = Color.red;
        canvas.fillColor = null;
        canvas.scale = 2;
        BufferedImage wide = paint(canvas);
        canvas.drawLine(10, 10, 40, 10);
        assertEquals(0xff0000, wide.getRGB(50, 18) & 0xffffff);
        assertEquals(0xff0000, wide.getRGB(50, 21) & 0xffffff);
        assertEquals(0, wide.getRGB(50, 23) & 0xffffff);

        canvas.scale = 0.5;
        BufferedImage thin = paint(canvas);
        canvas.drawLine(10, 10, 40, 10);
        assertEquals(0xff0000, thin.getRGB(50, 20) & 0xffffff);
        assertEquals(0, thin.getRGB(50, 21) & 0xffffff);
    }

    @Test
    public void imageIsDrawnWhereTheTransformPutsIt() {
        BufferedImage picture = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 4; y++) {
                picture.setRGB(x, y, 0xffff00);
            }
        }
        DrawingCanvas canvas = new DrawingCanvas();
        Matrix transform = Matrix.translation(10, 20);
        transform.scale(2, 2);
        canvas.transform = transform;
        BufferedImage image = paint(canvas);
        canvas.drawImageTransformed(picture, 5, 5, 4, 4);
        assertEquals(0xffff00, image.getRGB(21, 31) & 0xffffff);
        assertEquals(0xffff00, image.getRGB(26, 36) & 0xffffff);
        assertEquals(0, image.getRGB(18, 34) & 0xffffff);
        assertEquals(0, image.getRGB(30, 34) & 0xffffff);
    }

    @Test
    public void fileTheParserCantReadGivesNoDocument() throws Exception {
        File broken = folder.newFile("broken.xml");
        Files.write(broken.toPath(), "<flat><room></flat>".getBytes("UTF-8"));
        assertNull(new Parser().parse(broken.getPath()));
        assertNull(new Parser().parse(new File(folder.getRoot(), "missing.xml").getPath()));
    }
}
