package esign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import net.java.games.jogl.OSMesaDrawable;

import org.junit.Test;

/**
 * A scene's shapes tessellated into real triangles through the GLU tessellator of the JOGL
 * stand-in, and a scene written as a RenderMan file by RibWriter with its materials.
 */
public class SceneRenderingJobTest {

    /** The triangles that a frame of the layers draws. */
    static List render(SceneNode2... layers) {
        RenderContext context = new RenderContext();
        context.setSize(40, 30);
        OSMesaDrawable drawable = (OSMesaDrawable) context.drawable;
        context.layers = layers;
        context.renderBatches(new MeshData2[0]);
        return drawable.triangles;
    }

    static TessellatedShape shape(double[]... contours) {
        Path2D.Double path = new Path2D.Double(Path2D.WIND_EVEN_ODD);
        for (double[] c : contours) {
            path.moveTo(c[0], c[1]);
            for (int i = 2; i < c.length; i += 2) {
                path.lineTo(c[i], c[i + 1]);
            }
            path.closePath();
        }
        TessellatedShape shape = new TessellatedShape();
        shape.shape = path;
        return shape;
    }

    @Test
    public void polygonWithAHoleIsTessellatedIntoTrianglesThatCoverIt() {
        TessellatedShape square = shape(new double[] {0, 0, 10, 0, 10, 10, 0, 10}, new double[] {3, 3, 7, 3, 7, 7, 3, 7});
        List triangles = render(new NormalizingTessellator(), square);
        double area = 0;
        for (Object t : triangles) {
            float[] v = (float[]) t;
            // the shape lies in the ground plane: its y becomes z
            assertEquals(0, v[1] + v[4] + v[7], 0);
            area += Math.abs((v[3] - v[0]) * (v[8] - v[2]) - (v[6] - v[0]) * (v[5] - v[2])) / 2;
            double cx = (v[0] + v[3] + v[6]) / 3, cz = (v[2] + v[5] + v[8]) / 3;
            assertFalse(cx > 3 && cx < 7 && cz > 3 && cz < 7);
        }
        assertEquals(100 - 16, area, 1e-4);
    }

    @Test
    public void selfCrossingPolygonIsReportedAndDrawsNothingWhileTheOthersAreDrawn() {
        // the bow tie needs a new vertex where its edges cross, which asks for a combine callback
        TessellatedShape bowTie = shape(new double[] {0, 0, 10, 10, 10, 0, 0, 10});
        assertTrue(render(bowTie).isEmpty());
        assertEquals(2, render(bowTie, shape(new double[] {0, 0, 4, 0, 4, 4, 0, 4})).size());
    }

    @Test
    public void sceneIsWrittenAsRibWithItsCameraTexturesMaterialsAndPolygons() throws Exception {
        File dir = Files.createTempDirectory("rib").toFile();
        File texture = new File(dir, "oak.png");
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", texture);
        File materials = new File(dir, "material.csv");
        Files.write(materials.toPath(), "pattern;width;sBottom;length;tBottom;depth\nOak;2;0;4;0;1\n*;1;0;1;0;0.5\n".getBytes(StandardCharsets.UTF_8));

        RenderContext camera = new RenderContext();
        camera.setSize(1000, 800);
        camera.applyCamera(new Vector3(1, 2, 3), new Vector4f(0, 1, 0, 0));
        RibWriter writer = new RibWriter();
        writer.applyCamera(camera);
        writer.loadMaterials(materials);
        writer.outputFile = new File(dir, "scene.rib");
        writer.textureDir = new File("maps");
        ItemSnapshot oak = new ItemSnapshot("Oak");
        oak.offset = 0.2;
        oak.baseValue = 1.0;
        PatternShape board = new PatternShape("board", null, null, null, 0, 1, null, null, null, oak, true, 0, 0, false);
        writer.addSurface(new float[][] {{0, 0, 0, 0, 0, 1, 0, 0, 1, 0, 1, 2, 0, 1, 1}},
                new String[] {texture.getPath()}, new int[] {0}, null, Arrays.asList(board));

        String rib = new String(Files.readAllBytes(writer.outputFile.toPath()), StandardCharsets.UTF_8);
        assertTrue(rib.contains("Format 200 160 1"));
        // the camera's view matrix, column by column: the inverse of its move by (1, 2, 3)
        assertTrue(rib.replace("-0.0", "0.0").contains(
                "ConcatTransform [ 1.0 0.0 0.0 0.0 0.0 1.0 0.0 0.0 0.0 0.0 1.0 0.0 -1.0 -2.0 -3.0 1.0  ]"));
        // the texture map converted once, and the oak's groove from material.csv: 2 mm of a 0.2 m wide,
        // 4 mm of a 1 m long board, 1 mm deep
        assertTrue(rib.contains("MakeTexture \"maps/oak.tiff\" \"maps/oak.tx\""));
        assertTrue(new File(dir, "maps/oak.tiff").isFile());
        assertTrue(rib.contains("Displacement \"fuge\" \"float sBorder\" 0.01 \"float tBorder\" 0.004 \"float depth\" 0.001"));
        assertTrue(rib.contains("Surface \"paintedplastic\" \"texturename\" \"maps/oak.tx\""));
        // the triangle's points in x z y order, with their texture coordinates
        assertTrue(rib.contains("Polygon \"P\" [ 0.0 0.0 0.0 1.0 0.0 0.0 1.0 0.0 2.0  ] \"st\" [ 0.0 0.0 1.0 0.0 1.0 1.0  ]"));
        assertTrue(rib.indexOf("WorldBegin") < rib.indexOf("Polygon") && rib.indexOf("Polygon") < rib.indexOf("WorldEnd"));
    }

    @Test
    public void emptySceneGivesARibWithNoSurface() throws Exception {
        RibWriter writer = new RibWriter();
        writer.outputFile = File.createTempFile("empty", ".rib");
        writer.writeRib(new MeshData2[0]);
        String rib = new String(Files.readAllBytes(writer.outputFile.toPath()), StandardCharsets.UTF_8);
        assertTrue(rib.contains("WorldBegin") && rib.contains("WorldEnd"));
        assertFalse(rib.contains("Surface") || rib.contains("Polygon") || rib.contains("MakeTexture"));
    }
}
