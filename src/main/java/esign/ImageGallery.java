package esign;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

/**
 * The gallery of rendered interior images. Its rendered pictures are kept in the image cache, the
 * folder "cache" of the working directory.
 */
public class ImageGallery
{
   private static Logger logger = Logger.getLogger("esign.ImageGallery");

   /** The folder of the image cache, resolved against the working directory. */
   public static final File cacheDirectory = new File("cache");

   /**
    * Deletes the cached images, so that they are rendered again from the changed catalog. A
    * missing cache folder is nothing to clear.
    *
    * @throws IOException if a cached file cannot be deleted
    */
   public static void clearCache() throws IOException
   {
      File[] files = cacheDirectory.listFiles();
      for (int i = 0; files != null && i < files.length; i++)
      {
         deleteRecursive(files[i]);
      }
      logger.info("image cache cleared");
   }

   private static void deleteRecursive(File file) throws IOException
   {
      File[] children = file.listFiles();
      for (int i = 0; children != null && i < children.length; i++)
      {
         deleteRecursive(children[i]);
      }
      if (!file.delete())
      {
         throw new IOException("can't delete " + file);
      }
   }

   /**
    * The image selected in the gallery: the file of its rendered picture, or null. The gallery's
    * view sets it when a picture is chosen.
    */
   public File selectedImage;

   /** @return the file of the picture selected in the gallery, or null if none is */
   public File getSelectedImage()
   {
      return selectedImage;
   }
}
