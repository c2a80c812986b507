package esign;

import com.belretra.assortment.TextureDatabase;
import com.belretra.assortment.dialog.CatalogItemTreeModel;
import com.belretra.assortment.dialog.InteriorManagerDialog;
import com.belretra.util.ApplicationConfig;
import com.belretra.util.DefaultMessageResources;
import com.belretra.util.ImageUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * The gallery of rendered interior images. Its rendered pictures are kept in the image cache, the
 * folder "cache" of the working directory.
 */
public class ImageGallery
{
   private static Logger logger = Logger.getLogger("esign.ImageGallery");

   /** @return the gallery's logger */
   public static Logger getLogger()
   {
      return logger;
   }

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

   /**
    * The pattern definitions, the pattern selection, the floor panel and the catalogue shown; the
    * interior catalogue resolves its patterns through its pattern definitions.
    */
   public DialogContext context = new DialogContext();

   /** Runs while the gallery renders a picture. */
   public ProgressMeter busyIndicator = new ProgressMeter();

   /** The interior catalogue whose rooms the pictures show, or null. */
   public InteriorManager interiorManager;

   /** The interior item the picture shows, or null; selecting an item in the tree sets it. */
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

   /** The gallery's 3D renderer (a plain stand-in), which also stands for the rendered item, its category and file names. */
   public GalleryRenderer renderer = new GalleryRenderer();
   public GalleryRenderer item = renderer, category = renderer, fileNameSource = renderer;

   /**
    * Renders the picture of the current interior, pattern and product from the interior's
    * installation file into the image cache ({@link #cachedFile}) and shows it; the busy indicator
    * runs until its caller stops it.
    */
   public void refreshView()
   {
      busyIndicator.setBusy(true);
      File source = getInstallationFile();
      renderer.file = source;
      cachedFile = new File(cacheDirectory, fileNameSource.getBaseName() + ".jpg");
      new RenderAndCacheTask(this, new SilentProgressMonitor(), source, cachedFile).run();
   }

   /** The view of the picture the gallery shows; its image is the shown one. */
   public ImagePanel imageView = new ImagePanel();

   /** The state of what the gallery shows: the view of the shown picture, and so its image. */
   public ImagePanel state = imageView;

   /** The view of an original picture the user browsed for, on a tab of its own; null until then. */
   public ImagePanel originalPanel;

   /** The pictures of the image cache, listed left of the shown one. */
   public JList pictures = new JList();

   /**
    * The gallery's panel: the pictures on the left; on the right the tabs, the first of which
    * holds the shown picture in a scroll pane.
    */
   public JSplitPane splitPane;

   /** Creates the gallery's panel and lists the pictures of the image cache. */
   public ImageGallery()
   {
      JTabbedPane tabs = new JTabbedPane();
      tabs.addTab(localize("Gallery.image"), new JScrollPane(imageView));
      pictures.addListSelectionListener(new ListSelectionListener()
      {
         public void valueChanged(ListSelectionEvent e)
         {
            if (!e.getValueIsAdjusting())
            {
               select((File) pictures.getSelectedValue());
            }
         }
      });
      tree.addTreeSelectionListener(new TreeSelectionListener()
      {
         public void valueChanged(TreeSelectionEvent e)
         {
            if (tree.getLastSelectedPathComponent() instanceof NumericValue)
               interior = (NumericValue) tree.getLastSelectedPathComponent();
         }
      });
      JSplitPane lists = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(tree), new JScrollPane(pictures));
      // the tree and the pictures share the height beyond what their shown rows need
      lists.setResizeWeight(0.5);
      splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, lists, tabs);
      current = this;
      setManager(new InteriorManager());
      reload();
   }

   /** @return the text of the key in the client's language */
   public String localize(String key)
   {
      return ApplicationConfig.getLocalizedString(key);
   }

   /**
    * Shows the tree of the interior catalogue anew, lists the pictures (.jpg) of the image cache
    * anew and shows the selected one again, read anew from its file; if its file is gone, no
    * picture is shown.
    */
   public void reload()
   {
      treeModel.reload();
      File selected = selectedImage;
      List files = new ArrayList();
      collectPictures(cacheDirectory, files);
      Collections.sort(files);
      pictures.setListData(files.toArray());
      if (selected != null && files.contains(selected))
      {
         pictures.setSelectedValue(selected, true);
      }
      select(pictures.getSelectedValue() == null ? null : selected);
   }

   private static void collectPictures(File directory, List files)
   {
      File[] children = directory.listFiles();
      for (int i = 0; children != null && i < children.length; i++)
      {
         if (children[i].isDirectory())
         {
            collectPictures(children[i], files);
         }
         else if (children[i].getName().toLowerCase().endsWith(".jpg"))
         {
            files.add(children[i]);
         }
      }
   }

   /** Shows the picture of the file (none for null or a file that can't be read). */
   public void select(File file)
   {
      selectedImage = file;
      cachedFile = file;
      BufferedImage image = null;
      try
      {
         image = file == null ? null : ImageIO.read(file);
      }
      catch (IOException ex)
      {
         logger.log(Level.WARNING, "can't read " + file, ex);
      }
      showImage(image);
   }

   /** Shows the image in the gallery's view (none for null). */
   public void showImage(BufferedImage image)
   {
      imageView.image = image;
      imageView.revalidate();
      imageView.repaint();
   }

   /** @return the cache file of the picture shown or last rendered, or null */
   public File getCachedFile()
   {
      return cachedFile;
   }

   /**
    * @return the file beside a cache file that has its name with another extension (what the
    *         picture was made with), or null
    */
   public File getRelatedFile(File cacheFile)
   {
      String name = cacheFile.getName();
      String base = name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.') + 1) : name + ".";
      File[] siblings = cacheFile.getAbsoluteFile().getParentFile().listFiles();
      for (int i = 0; siblings != null && i < siblings.length; i++)
      {
         if (siblings[i].getName().startsWith(base) && !siblings[i].getName().equals(name))
         {
            return siblings[i];
         }
      }
      return null;
   }

   /**
    * Asks for a file and writes the shown image into it as JPEG (".jpg" is added to a name
    * without an extension). A file that can't be written is reported to the user.
    *
    * @return true if the image was saved
    */
   public boolean saveImage()
   {
      JFileChooser chooser = new JFileChooser(ApplicationConfig.getProperty("LastVisitedMRU.Gallery"));
      if (selectedImage != null)
      {
         chooser.setSelectedFile(new File(selectedImage.getName()));
      }
      if (chooser.showSaveDialog(splitPane) != JFileChooser.APPROVE_OPTION)
      {
         return false;
      }
      File file = chooser.getSelectedFile();
      if (file.getName().indexOf('.') < 0)
      {
         file = new File(file.getPath() + ".jpg");
      }
      try
      {
         OutputStream out = new FileOutputStream(file);
         try
         {
            if (!ImageUtilities.writeImage(state.image, "jpeg", out, 1.0f))
            {
               throw new IOException("no JPEG writer took the image");
            }
         }
         finally
         {
            out.close();
         }
      }
      catch (IOException ex)
      {
         logger.log(Level.SEVERE, "can't save the image as " + file, ex);
         JOptionPane.showMessageDialog(splitPane, MessageFormat.format(localize("Gallery.saveError"),
            new Object[] {file}), localize("ERROR"), JOptionPane.ERROR_MESSAGE);
         return false;
      }
      ApplicationConfig.setProperty("LastVisitedMRU.Gallery", file.getAbsoluteFile().getParent());
      return true;
   }

   /**
    * @return the mouse listener of the gallery's picture views: their context menu offers to
    *         save the shown picture as a file
    */
   public MouseListener createMouseListener()
   {
      return new MouseAdapter()
      {
         public void mousePressed(MouseEvent e)
         {
            popup(e);
         }

         public void mouseReleased(MouseEvent e)
         {
            popup(e);
         }

         private void popup(MouseEvent e)
         {
            if (e.isPopupTrigger() && state.image != null)
            {
               JPopupMenu menu = new JPopupMenu();
               menu.add(new AbstractAction(localize("Gallery.SaveImageAsAction.text"))
               {
                  public void actionPerformed(ActionEvent event)
                  {
                     saveImage();
                  }
               });
               menu.show(e.getComponent(), e.getX(), e.getY());
            }
         }
      };
   }

   /** The tree of the interior categories and their items. */
   public CatalogTree tree = new CatalogTree();

   /** The model of {@link #tree}, over the interior catalogue. */
   public CatalogItemTreeModel treeModel;

   private static ImageGallery current;

   /**
    * Takes the interior catalogue of the gallery from the manager, which loads it, resolving its
    * patterns and products through the gallery's pattern definitions and catalogue; the tree
    * shows its interior categories.
    */
   public void setManager(InteriorManager manager)
   {
      interiorManager = manager;
      manager.converter = new InstallableItemConverter(context.catalog != null ? context.catalog : CatalogManager.getInstance(),
         TextureDatabase.getInstance(), context.validator, new ProblemLog(), new DefaultMessageResources(ApplicationConfig.instance));
      treeModel = new CatalogItemTreeModel(manager.store, new Identifier("interior"));
      try
      {
         manager.loadCatalog();
      }
      catch (Exception ex)
      {
         logger.log(Level.SEVERE, "can't load the interior catalogue", ex);
      }
      tree.setModel(treeModel);
   }

   /** @return the keys of the interior items in the category, or null if it is unknown */
   public Category[] getItemsOf(Category category)
   {
      return interiorManager.store.model.childKeyArray(category);
   }

   /** Saves the interior catalogue of the gallery last created. */
   public static void save() throws IOException
   {
      current.interiorManager.saveCatalog();
   }

   /** The installation files imported into the gallery. */
   public List installations = new ArrayList();

   /**
    * @return the installation of the interior item shown: its pattern with the products laid in
    *         it, or null without an interior item
    */
   public ItemBinding getInstallation()
   {
      if (interior == null || interiorManager == null)
         return null;
      CatalogManager catalog = context != null && context.catalog != null ? context.catalog : CatalogManager.getInstance();
      return interiorManager.patternFromItem(interior, context != null ? context.validator : new PatternManager(),
         catalog == null ? interiorManager.store.productList : catalog.productList, TextureDatabase.getInstance());
   }

   /**
    * @return the file in the gallery folder that the installation of the interior item shown is
    *         kept in, or null without an interior item
    */
   public File getInstallationFile()
   {
      if (interior == null || interiorManager == null)
         return null;
      return new File(interiorManager.galleryDir, interior.getKey().name + ".xml");
   }

   /**
    * Imports the installation of the interior item shown into the gallery: it is kept with the
    * item in the interior catalogue, which is saved, and written into the file.
    *
    * @return the file, or null if it could not be written (the error is logged)
    */
   public File importFile(File file)
   {
      ItemBinding installation = getInstallation();
      try
      {
         interiorManager.storePattern(interior, installation);
         interiorManager.saveCatalog();
         file.getAbsoluteFile().getParentFile().mkdirs();
         OutputStream out = new FileOutputStream(file);
         try
         {
            interiorManager.createXStream().toXML(installation, out);
         }
         finally
         {
            out.close();
         }
         return file;
      }
      catch (Exception ex)
      {
         logger.log(Level.SEVERE, "can't import the installation into " + file, ex);
         return null;
      }
   }

   /** Shows the gallery anew after a change: the pictures are listed again and the busy indicator stops. */
   public void refresh()
   {
      reload();
      busyIndicator.setBusy(false);
   }

   /** The tree of the gallery's interior categories. */
   public static class CatalogTree extends JTree
   {
      /** Shows a category or item by its title, as the interior manager does. */
      @Override
      public String convertValueToText(Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean focus)
      {
         return InteriorManagerDialog.titleOf(value);
      }

      /** Expands all rows, those that expanding reveals too. */
      public void expandTree()
      {
         for (int i = 0; i < getRowCount(); i++)
            expandRow(i);
      }
   }
}
