/*
 * Produces the gallery image for one source file and stores it as a JPEG cache entry. run prepares
 * the gallery renderer and loads the file, writes a .rib scene file when a renderman directory
 * exists, then posts the item's image to the gallery on the event thread and writes the cache
 * file. The renderer and the item each get a ScaledProgressMonitor over the shared monitor, which
 * is reset at the end.
 */
package esign;

import com.belretra.util.ImageUtilities;

import java.awt.EventQueue;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.Level;

public final class RenderAndCacheTask extends ProgressTask
{
   public final File sourceFile;
   public final File cacheFile;
   public final ImageGallery gallery;
   
   public RenderAndCacheTask(ImageGallery gallery,
                             PropertySink monitor, 
                             File file, 
                             File cache)
   {
      super(monitor);
      
      this.gallery = gallery;
      this.sourceFile = file;
      this.cacheFile = cache;
   }

   public final void run()
   {
      this.monitor.setEntry("",100);

      ScaledProgressMonitor progress;
      
      // The two scaled monitors receive 68 and 30 of the 100 set above.
      progress = new ScaledProgressMonitor(this.monitor, 68);
      this.gallery.renderer.progress = progress;
      this.gallery.renderer.prepare();
      // A null or missing source file skips loading, but the renderer is still prepared.
      if (this.sourceFile != null && this.sourceFile.exists())
      {
         this.gallery.renderer.loadFile(sourceFile);
      }

      progress = new ScaledProgressMonitor(this.monitor, 30);
      this.gallery.item.progress = progress;

      // Resolved against the working directory; without it the .rib export is skipped entirely.
      File dir = new File("renderman");
      if (dir.exists())
      {
         RibWriter writer = new RibWriter();
         writer.loadMaterials(new File(dir, "material.csv"));

         File catDir = new File(dir, this.gallery.category.getName().name);

         if (!catDir.exists())
         {
            // mkdir creates only this last level, whose parent was just checked to exist.
            catDir.mkdir();
         }

         String baseName = this.gallery.fileNameSource.getBaseName();
         writer.outputFile = new File(catDir, baseName + ".rib");
         writer.setDisplayFile(new File(baseName + ".tiff"), false);
         // Materials from material.csv are loaded before those from the item's own file.
         writer.loadMaterials(gallery.item.file);
         // The display, texture and shader paths are relative and passed on as given.
         writer.textureDir = new File("../textures");
         writer.shaderDir = new File("..");
         ImageGallery.getLogger().info("Creating Renderman file " + writer.outputFile);

         RenderResult result = this.gallery.renderer.getRenderResult();
         writer.addSurface(result.points, 
                           result.names, 
                           result.counts, 
                           this.gallery.renderer.settings.getTransform(),
                           this.gallery.renderer.getClipRange());
      }

      BufferedImage image = this.gallery.item.getImage();
      this.monitor.setCount(1);
      // Skips the display only when the monitor is ready and there is no image; a monitor that is
      // not ready shows the placeholder when the image is null.
      if (!this.monitor.isReady() ||
          this.monitor.isReady() && image != null)
      {
         EventQueue.invokeLater(
            new Runnable()
            {
               public final void run()
               {
                  if (image != null)
                  {
                     gallery.showImage(image);
                  }
                  else
                  {
                     gallery.showImage(gallery.item.placeholder);
                  }
               }
            }
         );
      }
      
      // Caching needs both an image and a cache file.
      if (!(image == null || this.cacheFile == null))
      {
         this.cacheFile.getParentFile().mkdirs();
         OutputStream os = null;
         try
         {
            os = new BufferedOutputStream(new FileOutputStream(this.cacheFile));
            // Write errors are logged, not rethrown; the stream is closed in finally, with its own
            // logged failure.
            ImageUtilities.writeImage(image, "jpeg", os, 1.0f);
         }
         catch (Exception ex)
         {
            ImageGallery.getLogger().log(Level.SEVERE, "Can't write cache entry " + this.cacheFile, ex);
         }
         finally
         {
            if (os != null)
            {
               try
               {
                  os.close();
               }
               catch (IOException e)
               {
                  ImageGallery.getLogger().log(Level.SEVERE, "Error while closing file", e);
               }
            }
         }
      }
      
      monitor.setCount(1);
      monitor.reset();
   }
}
