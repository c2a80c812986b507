/*
 * Lazily created singleton that shows or hides a Swing menu entry addressed by a slash-separated
 * path of names in the Menu folder of the default file system. setMenuVisible takes the main
 * window's menu bar and delegates to setMenuItemVisible, which records hidden paths and then
 * toggles the component that findMenuComponent locates. That lookup walks the data folder tree and
 * the Swing component tree in step. It assumes a child's position among its folder's children
 * equals its index in the matching menu.
 */
package esign;

import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileSystem;
import org.openide.filesystems.Repository;
import org.openide.loaders.DataFolder;
import org.openide.loaders.DataObject;
import org.openide.windows.WindowManager;

/**
 * Shows and hides menu items by their path in the menu folder.
 */
public final class MenuManager
{
   public static final MenuManager getInstance()
   {
      if(instance == null) instance = new MenuManager();
      return instance;
   }

   public final void setMenuItemVisible(String virtualPath, boolean show, JComponent main)
   {
      JComponent component;

      if(show)
      {
         // Showing only removes the path from the set, and the set is created the first time
         // anything is hidden.
         if(hiddenItems != null) hiddenItems.remove(virtualPath);
      }
      else
      {
         if(hiddenItems == null) hiddenItems = new HashSet();
         hiddenItems.add(virtualPath);
      }

      // When no component is found, only the recorded set changes and nothing is toggled.
      if((component = findMenuComponent(virtualPath, main)) != null)
         component.setVisible(show);
   }

   public final void setMenuVisible(String virtualPath, boolean show)
   {
      // The cast requires the main window to be a JFrame.
      JFrame mainWindow = (JFrame) WindowManager.getDefault().getMainWindow();
      JMenuBar menuBar = mainWindow.getJMenuBar();

      setMenuItemVisible(virtualPath, show, menuBar);
   }

   public final JComponent findMenuComponent(String virtualPath, JComponent main)
   {
      JComponent item0 = main;
      JComponent item;
      Repository repository = Repository.getDefault();
      FileSystem menuFileSystem = repository.getDefaultFileSystem();
      FileObject menuRoot = menuFileSystem.findResource("Menu");
      DataFolder menuFolder;
      DataObject folder0;
      StringTokenizer tokens;
      String segment;

      if(menuRoot == null) return null;

      menuFolder = DataFolder.findFolder(menuRoot);
      folder0 = menuFolder;
      item = main;
      tokens = new StringTokenizer(virtualPath, "/");

      while(tokens.hasMoreTokens())
      {
         segment = tokens.nextToken();
         item0 = item;
         // Every segment except the last must name a folder, otherwise this cast fails on the next
         // pass.
         DataFolder folder = (DataFolder) folder0;
         item = null;
         // A previous segment that did not resolve leaves item null, which ends the walk with a
         // null result.
         if(item0 == null) break;
         DataObject[] objects = folder.getChildren();

         for(int i = 0; i < objects.length; i++)
         {
            if(objects[i].getName().equals(segment))
            {
               folder0 = objects[i];
               if(item0 instanceof JMenuBar)
               {
                  JMenuBar menuBar = (JMenuBar) item0;
                  // The folder index i selects the menu. For example, with "File/Open", File at
                  // folder position 2 gives getMenu(2), then Open at position 0 gives getItem(0).
                  if(menuBar.getMenuCount() > i) item = menuBar.getMenu(i);
               }
               else if(item0 instanceof JMenu)
               {
                  JMenu menu = (JMenu) item0;
                  if(menu.getItemCount() > i) item = menu.getItem(i);
               }
               else
               {
                  if(item0.getComponentCount() > i) item = (JComponent) item0.getComponent(i);
               }
               
               break;
            }
         }
      }

      // The result is null when the Menu folder is missing, a segment is not found or an index is
      // out of range. An empty path returns main itself.
      return item;
   }

   public Set hiddenItems;

   public static MenuManager instance;
}
