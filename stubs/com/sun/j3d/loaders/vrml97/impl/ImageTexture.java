package com.sun.j3d.loaders.vrml97.impl;

import java.awt.Image;

import javax.media.j3d.SceneGraphObject;
import javax.media.j3d.Texture;

import com.sun.j3d.loaders.vrml97.VrmlLoader;

/*
 * Stand-in for the Java 3D VRML97 loader (com.sun.j3d.loaders.vrml97.impl), which no registry
 * serves: an image texture: its addresses, and the Java 3D texture of an image it is given (the
 * stand-in reads no image from an address).
 */
public class ImageTexture extends Node {
    public final MFString url = field("url", new MFString());

    /** The Java 3D texture, or null. */
    public Texture a_10;

    /** The alpha the texture is shown with. */
    public double a_9 = 1;

    public ImageTexture(VrmlLoader loader) {
        super("ImageTexture", null);
    }

    /** Makes the Java 3D texture of an image. */
    public void a(Image image) {
        a_10 = new com.sun.j3d.utils.image.TextureLoader(image, null).getTexture();
    }

    public SceneGraphObject a_7() {
        return a_10;
    }
}
