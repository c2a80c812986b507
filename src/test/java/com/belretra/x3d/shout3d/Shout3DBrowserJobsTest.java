package com.belretra.x3d.shout3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Panel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.belretra.x3d.X3DBrowser;

import esign.ColoredObject;
import esign.Described;
import esign.Drawable;
import esign.Editor;
import esign.FaceSetBase;
import esign.FloatVector;
import esign.GroupNode;
import esign.GroupNode3;
import esign.ImageTextureNode2;
import esign.PageHolder;
import esign.SceneHolder;
import esign.Transform;
import esign.TransformNode;
import esign.Vector3;

import shout3d.core.Group;
import shout3d.core.Node;

/**
 * The Shout3D browser: a scene built through its X3DBrowser calls is held in the stand-in's scene
 * graph under the start scene's root, and a pick finds the shape under a line.
 */
public class Shout3DBrowserJobsTest {

    private Shout3DBrowser browser;
    private Frame frame;

    /** Shows and connects a browser whose start scene holds the root "X3DRoot". */
    @Before
    public void connect() throws Exception {
        browser = new Shout3DBrowser();
        Panel panel = browser.getPanel("start.wrl");
        // the start scene's root, which the stand-in reads from no file
        Group root = new Group();
        root.setDEFName("X3DRoot");
        browser.applet2.getScene().addChildren(new Node[] {root});
        frame = new Frame();
        frame.add(panel);
        frame.setSize(300, 300);
        frame.setVisible(true);
        while (!panel.isShowing()) Thread.sleep(10);
        browser.connect();
    }

    @After
    public void close() {
        frame.dispose();
    }

    /**
     * Builds through the browser's calls a 2 by 2 red, textured tile in the z = 0 plane about the
     * origin.
     */
    public static SceneHolder redTile(X3DBrowser browser) {
        FloatVector corners = browser.createCoordinate();
        corners.setPoints(new float[] {-1, -1, 0, 1, -1, 0, 1, 1, 0, -1, 1, 0});
        Drawable faces = browser.createIndexedFaceSet();
        faces.setShape(corners);
        faces.setIndices(new int[] {0, 1, 2, 3, -1});
        ColoredObject material = browser.createMaterial();
        material.setColor(Color.red);
        ImageTextureNode2 texture = browser.createImageTexture();
        texture.setUrl("textures/oak.jpg");
        Editor appearance = browser.createAppearance();
        appearance.setState(material);
        appearance.setSubject(texture);
        SceneHolder shape = browser.createShape();
        shape.setModel(faces);
        shape.setTile(appearance);
        return shape;
    }

    /** The red tile as the shape "Tile", moved by a transform to x 2 .. 4. */
    public static Transform tile(X3DBrowser browser) {
        SceneHolder shape = redTile(browser);
        ((FaceSetBase) shape).node.setDEFName("Tile");
        Transform move = browser.createTransform();
        ((TransformNode) move).setTranslation(new Vector3(3, 0, 0));
        ((GroupNode) move).addChild(shape);
        return move;
    }

    @Test
    public void aSceneBuiltThroughTheBrowserIsHeldAndPicked() {
        GroupNode root = (GroupNode) browser.getNode("X3DRoot");
        Transform move = tile(browser);
        root.addChild(move);
        SceneHolder shape = (SceneHolder) browser.getNode("Tile");

        // held in the browser's scene graph, each node wrapped by its type
        Described[] roots = browser.getRootNodes();
        assertEquals(1, roots.length);
        assertEquals(root, roots[0]);
        Described[] children = ((GroupNode3) roots[0]).getChildren();
        assertEquals(move, children[0]);
        assertEquals(3f, ((Transform) children[0]).getTranslation().xValue, 0);
        SceneHolder held = (SceneHolder) ((GroupNode3) children[0]).getChildren()[0];
        assertEquals(Color.red, held.getTile().getState().getColor());
        assertEquals("textures/oak.jpg", held.getTile().getSubject().getUrl());
        assertEquals(4, ((Drawable) held.getModel()).getShape().getPoints().length / 3);

        // a pick along a line through the tile finds the path to it; beside it, nothing
        Described[] path = browser.createPicker().findNodes(new Vector3(3.5f, 0.5f, 5), new Vector3(3.5f, 0.5f, -5));
        assertEquals(shape, path[path.length - 1]);
        assertEquals(move, path[path.length - 2]);
        assertNull(browser.createPicker().findNodes(new Vector3(0, 0, 5), new Vector3(0, 0, -5)));
    }

    @Test
    public void aSwitchShowsOnlyItsChoiceAndNothingForAChoiceOutOfRange() {
        PageHolder choices = browser.createSwitch();
        choices.setPages(new Described[] {tile(browser)});
        ((GroupNode) browser.getNode("X3DRoot")).addChild(choices);
        Vector3 from = new Vector3(3.5f, 0.5f, 5), to = new Vector3(3.5f, 0.5f, -5);
        choices.setPageIndex(0);
        assertEquals("Tile", browser.createPicker().findNodes(from, to)[3].getName());
        choices.setPageIndex(1);
        assertNull(browser.createPicker().findNodes(from, to));
        choices.setPageIndex(-1);
        assertNull(browser.createPicker().findNodes(from, to));
    }
}
