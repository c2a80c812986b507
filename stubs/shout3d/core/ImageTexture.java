package shout3d.core;

import java.awt.Image;

/**
 * Stand-in for the Shout3D engine's ImageTexture node (shout3d.core), which no
 * registry serves: holds the addresses of its image, which it does not load,
 * or an image handed to it.
 */
public class ImageTexture extends Node {
    public final Field<String[]> url = new Field<String[]>("url", new String[0]);
    public final Field<Image> image = new Field<Image>("image", null);
}
