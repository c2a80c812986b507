package esign;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * The rule DrawingCanvas paints strokes by: a stroke at least 1.5 pixels wide after the canvas
 * transform is filled as its band, a thinner one is drawn one pixel wide.
 */
public class DrawingCanvasTest {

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
}
