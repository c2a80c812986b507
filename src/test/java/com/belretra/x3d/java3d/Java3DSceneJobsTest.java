package com.belretra.x3d.java3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.j3d.loaders.vrml97.VrmlLoader;
import com.sun.j3d.loaders.vrml97.impl.BaseNode;
import com.belretra.x3d.shout3d.Shout3DBrowserJobsTest;

import esign.Described;
import esign.PageHolder;
import esign.SceneHolder;
import esign.Vector3;

import javax.media.j3d.IndexedTriangleArray;
import javax.media.j3d.Shape3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Color3f;

import org.junit.Test;

/**
 * The Java 3D browser's scene wrappers: a scene built through the browser's calls builds its Java 3D
 * nodes, is picked, and reaches Java 3D's native part (which is not here) where a transform is set.
 */
public class Java3DSceneJobsTest {

    @Test
    public void aSceneBuiltThroughTheBrowserBuildsItsJava3DNodes() {
        Java3DBrowser browser = new Java3DBrowser();
        // the viewer panel without its canvas, whose making needs Java 3D's native part; the
        // loader is what that making ends with
        browser.viewerPanel = new Java3DViewerPanel(browser);
        browser.viewerPanel.loader = new VrmlLoader(true);
        Group root = (Group) browser.createGroup();
        SceneHolder shape = Shout3DBrowserJobsTest.redTile(browser);
        Transform move = (Transform) browser.createTransform();
        move.addChild(shape);
        PageHolder choices = browser.createSwitch();
        choices.setPages(new Described[] {move});
        choices.setPageIndex(0);
        root.addChild(choices);

        // Java 3D: group > switch > transform group > shape with the material and the two triangles
        javax.media.j3d.Group group = (javax.media.j3d.Group) root.baseNode.a_7();
        javax.media.j3d.Switch shown = (javax.media.j3d.Switch) group.getChild(0);
        Shape3D shape3D = (Shape3D) ((TransformGroup) shown.currentChild()).getChild(0);
        Color3f diffuse = new Color3f();
        shape3D.getAppearance().getMaterial().getDiffuseColor(diffuse);
        assertEquals(new Color3f(1, 0, 0), diffuse);
        assertEquals(6, ((IndexedTriangleArray) shape3D.getGeometry()).getIndexCount());
        assertEquals(java.awt.Color.red, ((Shape) move.getChildren()[0]).getTile().getState().getColor());

        // a pick along a line through the tile finds the path to it; beside it, nothing
        browser.viewerPanel.rootNodes = new BaseNode[] {root.baseNode};
        Described[] path = browser.createPicker().findNodes(new Vector3(0.5f, -0.5f, 5), new Vector3(0.5f, -0.5f, -5));
        assertEquals(4, path.length);
        assertEquals(shape, path[3]);
        assertNull(browser.createPicker().findNodes(new Vector3(3, 0, 5), new Vector3(3, 0, -5)));

        // a choice out of range shows nothing and is picked nowhere
        choices.setPageIndex(1);
        assertNull(shown.currentChild());
        assertNull(browser.createPicker().findNodes(new Vector3(0.5f, -0.5f, 5), new Vector3(0.5f, -0.5f, -5)));

        // placing the transform's children where its translation says reaches Java 3D's native part
        try {
            ((com.sun.j3d.loaders.vrml97.impl.Transform) move.baseNode).translation.a(new float[] {3, 0, 0});
            throw new AssertionError("Java 3D's native part is here");
        } catch (UnsatisfiedLinkError e) {
            assertTrue(e.getMessage().contains("J3D"));
        }
    }
}
