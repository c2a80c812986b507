/*
 * Writes small SVG files into a temporary folder, parses them with SvgTransformParser, and checks
 * both the resulting shape tree and the pixels that DrawingCanvas paints from the document's root.
 * The first test also writes a PNG that the SVG's image element names by a relative path, so the
 * PNG must sit beside the SVG file. The other tests show that parse returns null for a malformed
 * or missing file, and that parseTransforms drops the entries it can't read while keeping the rest
 * in order.
 */
package esign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The SVG document job: an SVG file is read through SvgTransformParser into the document's shapes,
 * and DrawingCanvas paints the document's root into an image; a file the parser can't read gives
 * no document; a transform the parser refuses is left out.
 */
public class SvgDocumentJobTest {

    /**
     * JUnit gives each test a fresh folder and deletes it afterwards, so files from one test never
     * reach another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void svgFileIsReadIntoItsShapesAndPaintedIntoAnImage() throws Exception {
        // A 4 by 4 picture filled with 0xffff00, so that its colour can be found where the image
        // element is drawn stretched to 20 by 20.
        BufferedImage picture = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 4; y++) {
                picture.setRGB(x, y, 0xffff00);
            }
        }
        ImageIO.write(picture, "png", folder.newFile("picture.png"));
        File svg = folder.newFile("drawing.svg");
        Files.write(svg.toPath(), ("<svg>"
            + "<rect x='10' y='10' width='30' height='20' style='fill:#ff0000'/>"
            + "<g transform='translate(100,0) scale(2)'>"
            + "<circle cx='20' cy='20' r='10' style='fill:#0000ff'/>"
            + "<line x1='0' y1='40' x2='40' y2='40' style='stroke:#00ff00;stroke-width:2'/>"
            + "<rect width='5' height='5' transform='translate(0,60)' style='fill:#808000'/>"
            + "</g>"
            + "<ellipse cx='50' cy='150' rx='20' ry='10' style='fill:#ff00ff'/>"
            + "<polyline points='10,100 40,100 40,130' style='stroke:#000080;stroke-width:3;fill:none'/>"
            + "<polygon points='150,150 190,150 170,190' style='fill:#00ffff'/>"
            + "<text x='10' y='190' style='font-size:12'>Hello</text>"
            + "<image x='120' y='100' width='20' height='20' xlink:href='picture.png'/>"
            + "</svg>").getBytes("UTF-8"));

        SvgDocument document = (SvgDocument) new SvgTransformParser().parse(svg.getPath());
        CachedSvgGroup root = document.getRootElement();
        assertEquals(svg.getPath(), document.sourceName);
        Vector children = root.getChildren();
        // The seven top-level children follow the file's order: rect, g, ellipse, polyline,
        // polygon, text, image; so index 1 is the group and index 5 the text.
        assertEquals(7, children.size());
        GroupNode2 group = (GroupNode2) children.get(1);
        assertTrue(group.getChild(0) instanceof CircleElement);
        assertTrue(group.getChild(1) instanceof LineShape);
        assertEquals("Hello", ((TextShape) children.get(5)).getText());
        // the group's circle lies at (140, 40) with radius 20 once the group's transform applies
        BoundsRect circle = ((CircleElement) group.getChild(0)).getBounds();
        // Centre 20 scaled by 2 is 40, plus the translate of 100 gives 140; radius 10 scaled is
        // 20; so x = 140 - 20 = 120 and width = 2 × 20 = 40.
        assertEquals(120, circle.x, 1e-9);
        assertEquals(40, circle.width, 1e-9);

        DrawingCanvas canvas = new DrawingCanvas();
        canvas.setBackground(Color.white);
        canvas.painter = root;
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        canvas.paintOffscreen(image.getGraphics(), 200, 200, false, false);
        // Masking with 0xffffff drops the alpha byte that getRGB returns, leaving the 24-bit
        // colour to compare.
        assertEquals(0xff0000, image.getRGB(25, 20) & 0xffffff);
        assertEquals(0x0000ff, image.getRGB(140, 40) & 0xffffff);
        // The group maps the line from (0,40) to (40,40) to y = 80 with x from 100 to 180, so
        // (140,80) lies on it.
        assertEquals(0x00ff00, image.getRGB(140, 80) & 0xffffff);
        assertEquals(0xff00ff, image.getRGB(50, 150) & 0xffffff);
        assertEquals(0x000080, image.getRGB(25, 100) & 0xffffff);
        // (30,110) lies inside the polyline's corner triangle, but the polyline has fill:none, so
        // the white background shows.
        assertEquals(0xffffff, image.getRGB(30, 110) & 0xffffff);
        assertEquals(0x00ffff, image.getRGB(170, 160) & 0xffffff);
        assertEquals(0xffff00, image.getRGB(130, 110) & 0xffffff);
        // The small rect 0..5 moved by (0,60), then scaled by 2 and moved by 100, covers x
        // 100..110 and y 120..130, which contains (105,125).
        assertEquals(0x808000, image.getRGB(105, 125) & 0xffffff);
        // (80,60) lies between the shapes, so it stays the white background.
        assertEquals(0xffffff, image.getRGB(80, 60) & 0xffffff);

        // the view moved 100 to the left: the shapes at the right come into sight
        canvas.transform = Matrix.translation(-100, 0);
        // Painting into the same image again overwrites every checked pixel, because the
        // background is painted first.
        canvas.paintOffscreen(image.getGraphics(), 200, 200, false, false);
        // With the view moved by -100, the circle centre 140 now paints at 40, the small rect at 5
        // and the polygon at 70.
        assertEquals(0x0000ff, image.getRGB(40, 40) & 0xffffff);
        assertEquals(0x808000, image.getRGB(5, 125) & 0xffffff);
        assertEquals(0x00ffff, image.getRGB(70, 160) & 0xffffff);
    }

    @Test
    public void fileTheParserCantReadGivesNoDocument() throws Exception {
        File broken = folder.newFile("broken.svg");
        // The rect element is never closed, so the XML is malformed; parse returns null for it,
        // and a missing file gives null as well.
        Files.write(broken.toPath(), "<svg><rect x='1'></svg>".getBytes("UTF-8"));
        assertNull(new SvgTransformParser().parse(broken.getPath()));
        assertNull(new SvgTransformParser().parse(new File(folder.getRoot(), "missing.svg").getPath()));
    }

    @Test
    public void transformTheParserRefusesIsLeftOut() {
        // bend is not a transform the parser knows, so it is dropped and translate and rotate
        // remain as two matrices.
        Vector transforms = SvgTransformParser.parseTransforms("translate(5,6) bend(3) rotate(90)");
        assertEquals(2, transforms.size());
        Matrix matrix = new Matrix();
        matrix.preConcatenate((Matrix) transforms.get(0));
        matrix.preConcatenate((Matrix) transforms.get(1));
        double[][] point = {{1}, {0}};
        // The point (1,0) is stored as a column vector; rotating by 90 degrees gives (0,1) and
        // translating by (5,6) gives (5,7).
        matrix.transformPoints(point, 0, point, 0, 1);
        assertEquals(5, point[0][0], 1e-9);
        assertEquals(7, point[1][0], 1e-9);
        // a matrix with the wrong number of values is left out as well
        assertEquals(0, SvgTransformParser.parseTransforms("matrix(1,2,3)").size());
    }
}
