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

   /** The pattern definitions, the pattern selection, the floor panel and the catalogue shown. */
   public DialogContext context;

   /** Runs while the gallery renders a picture. */
   public ProgressMeter busyIndicator = new ProgressMeter();

   /** The interior catalogue whose rooms the pictures show, or null. */
   public InteriorManager interiorManager;

   /** The interior item the picture shows, or null. */
   public NumericValue interior;

   /** Scale of the floor pattern in the picture, in percent; 0 for the pattern's own size. */
   public double amount;

   /** The cache entry of the picture last rendered, or null; the view sets it when it renders. */
   public File cachedFile;

   /**
    * Chooses the interior item of that name for the picture.
    *
    * @return false if the interior catalogue holds no item of that name
    */
   public boolean selectInterior(String name)
   {
      if (interiorManager == null)
         return false;
      for (java.util.Iterator it = interiorManager.listInteriorItems().iterator(); it.hasNext();)
      {
         NumericValue item = (NumericValue) it.next();
         if (item.getKey().name.equals(name))
         {
            interior = item;
            return true;
         }
      }
      return false;
   }

   /** Sets the scale of the floor pattern in the picture, in percent. */
   public void setAmount(double amount)
   {
      this.amount = amount;
   }

   /**
    * Starts rendering the picture of the current interior, pattern and product: the busy
    * indicator runs until the picture is done. The 3D view that renders it and sets
    * {@link #cachedFile} comes with the 3D units.
    */
   public void refreshView()
   {
      busyIndicator.setBusy(true);
   }

   /** @return the cache entry of the picture last rendered, or null */
   public File getCachedFile()
   {
      return cachedFile;
   }
}
