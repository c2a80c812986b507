package esign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;

import shout3d.Shout3DApplet;
import shout3d.core.Coordinate;
import shout3d.core.Field;
import shout3d.core.FieldObserver;
import shout3d.core.IndexedFaceSet;
import shout3d.core.Node;
import shout3d.core.Shape;

/**
 * The 3D scene interfaces: a scene of the Shout3D stand-in picked through
 * PickSelector (along a line, at a pixel of the panel, where no shape is), and
 * SceneRenderer lighting the floor with a point light through ShadowPlane.
 */
public class SceneInterfacesJobsTest {

    private Shout3DApplet applet;
    private shout3d.core.Transform floor;

    /** A 2 by 2 tile "Tile" in the z = 0 plane, moved by the transform "Floor" to x 2 .. 4. */
    @Before
    public void buildScene() {
        applet = new Shout3DApplet();
        applet.init();
        applet.getPanel().setSize(200, 200);
        Coordinate corners = new Coordinate();
        corners.point.setValue(new float[] {-1, -1, 0, 1, -1, 0, 1, 1, 0, -1, 1, 0});
        IndexedFaceSet faces = new IndexedFaceSet();
        faces.coord.setValue(corners);
        faces.coordIndex.setValue(new int[] {0, 1, 2, 3, -1});
        Shape tile = new Shape();
        tile.setDEFName("Tile");
        tile.geometry.setValue(faces);
        floor = new shout3d.core.Transform();
        floor.setDEFName("Floor");
        floor.translation.setValue(new float[] {3, 0, 0});
        floor.addChildren(new Node[] {tile});
        applet.getScene().addChildren(new Node[] {floor});
    }

    @Test
    public void pickAlongALineGivesThePathAndThePointHit() {
        PickSelector picker = new PickSelector(applet.getNewPicker());
        Described[] path = picker.findNodes(new Vector3(3.5f, 0.5f, 5), new Vector3(3.5f, 0.5f, -5));
        assertEquals(2, path.length);
        assertEquals("Transform", path[0].getDescription());
        assertEquals("Floor", path[0].getName());
        assertEquals("Shape", path[1].getDescription());
        assertEquals("Tile", path[1].getName());
        Vector3 hit = picker.getSize();
        assertEquals(3.5f, hit.xValue, 1e-5);
        assertEquals(0.5f, hit.yValue, 1e-5);
        assertEquals(0f, hit.zValue, 1e-5);

        // where no shape is: nothing, and the last pick is replaced all the same
        assertNull(picker.findNodes(new Vector3(0, 0, 5), new Vector3(0, 0, -5)));
        assertNotNull(picker.getSize());
        assertEquals(0f, picker.getSize().xValue, 0);
        // a line that ends before the tile misses it too
        assertNull(picker.findNodes(new Vector3(3, 0, 5), new Vector3(3, 0, 1)));
    }

    @Test
    public void pickAtAPixelFollowsTheSceneAsItChanges() {
        // The default view stands at z 10 and sees 45 degrees: the tile's middle (x 3) lies
        // 3 / (10 tan 22.5) * 100 = 72 pixels right of the panel's middle.
        PickSelector picker = new PickSelector(applet.getNewPicker());
        Described[] path = picker.findNodes(172, 100);
        assertNotNull(path);
        assertEquals("Tile", path[path.length - 1].getName());
        assertEquals(3f, picker.getSize().xValue, 0.05);
        assertNull(picker.findNodes(100, 100));

        final ArrayList told = new ArrayList();
        floor.translation.addFieldObserver(new FieldObserver() {
            public void onFieldChange(Field field, Object udata) {
                told.add(udata);
            }
        }, "moved");
        floor.translation.setValue(new float[] {0, 0, 0});
        assertEquals(1, told.size());
        assertNull(picker.findNodes(172, 100));
        assertNotNull(picker.findNodes(100, 100));
    }

    @Test
    public void sceneRendererLightsTheFloorBrightestUnderThePointLight() {
        SceneRenderer renderer = new SceneRenderer();
        renderer.setSize(100, 80);
        // a point light 3 above the floor at x 2, z 4, reaching 100, its light falling off
        // only with the angle
        Material2 light = new Material2();
        light.setOrigin(new Vector3(2, 3, 4));
        light.setScaleX(100);
        light.setAnchor(new Vector3(1, 0, 0));
        ArrayList lights = new ArrayList();
        lights.add(light);
        renderer.setLights(lights);
        // a 10 by 8 floor, drawn at 10 pixels a unit
        renderer.buildMesh(new double[][] {{0, 10, 10, 0}, {0, 0, 8, 8}}, 0f, null);
        Image image = renderer.render();
        assertEquals(10, renderer.viewport.width, 1e-6);
        assertEquals(8, renderer.viewport.depth, 1e-6);

        BufferedImage pixels = new BufferedImage(100, 80, BufferedImage.TYPE_INT_RGB);
        pixels.getGraphics().drawImage(image, 0, 0, null);
        int under = pixels.getRGB(20, 40) & 0xff;
        assertEquals(255, under);
        assertTrue(under > (pixels.getRGB(50, 40) & 0xff));
        assertTrue((pixels.getRGB(50, 40) & 0xff) > (pixels.getRGB(95, 40) & 0xff));
        assertTrue((pixels.getRGB(20, 70) & 0xff) < under);
    }
}
