/*
 * Stand-in for the gallery's 3D renderer, a class of the project that is not in the tree (a
 * renderer is not rebuilt): a plain stand-in that lets RenderAndCacheTask run.
 */
package esign;

import com.belretra.x3d.X3DBrowser;

import java.awt.Component;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for the gallery's 3D renderer, which is not in the tree (a renderer is not
 * rebuilt). RenderAndCacheTask reads it as the gallery's renderer, its settings, the rendered item,
 * its category and the source of its file names. It parses no scene: its render result holds no
 * triangles. The picture it renders is the image of the 3D view it is given, as far as that view
 * renders.
 */
public final class GalleryRenderer
{
   public PropertySink progress;
   public final GalleryRenderer settings = this;
   /** The scene file loaded, or null. */
   public File file;
   /** The picture shown when none is rendered. */
   public BufferedImage placeholder = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
   /** The 3D view that renders the picture, or null. */
   public X3DBrowser view;

   public void prepare()
   {
   }

   public void loadFile(File file)
   {
      this.file = file;
   }

   public RenderResult getRenderResult()
   {
      return new RenderResult(new float[0][], new String[0], new int[0]);
   }

   public double[][][] getTransform()
   {
      return new double[0][][];
   }

   public List getClipRange()
   {
      return new ArrayList();
   }

   public Category getName()
   {
      return new Category("gallery");
   }

   /** @return the name of the scene file without its extension, "gallery" without one */
   public String getBaseName()
   {
      return file == null ? "gallery" : file.getName().replaceFirst("\\.[^.]*$", "");
   }

   /** @return the image the 3D view renders at its size, or null where it renders none */
   public BufferedImage getImage()
   {
      Component panel = view == null ? null : view.getComponent();
      if (panel == null || panel.getWidth() <= 0 || panel.getHeight() <= 0)
         return null;
      Image image = view.getImage(panel.getWidth(), panel.getHeight());
      if (image == null)
         return null;
      BufferedImage picture = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
      picture.getGraphics().drawImage(image, 0, 0, null);
      return picture;
   }
}
