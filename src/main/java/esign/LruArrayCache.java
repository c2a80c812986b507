/*
 * Caches up to a fixed number of Editor arrays by string key and evicts the least recently used
 * one when a new entry arrives at full capacity. Three collections change together: entries maps
 * each key to its array, recency lists keys from oldest to newest, and holders maps each array to
 * a CachedEntry holding its paths and material. getTexture configures each editor the first time
 * it is fetched, and setRenderTarget passes a new render target to every cached editor.
 */
package esign;

import com.belretra.x3d.java3d.ImageTexture;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;


public final class LruArrayCache
{
   /**
    * Margin applied to the image textures of cacheable entries.
    */
   public static float shrinkMargin = 0.008f;
   /**
    * Computed once when the class loads, from the initial shrinkMargin, giving 0.992; later
    * changes to shrinkMargin leave it unchanged.
    */
   public static float complementMargin = 1.0f - shrinkMargin;

   private Hashtable entries = new Hashtable();
   private Vector recency = new Vector();
   /**
    * Keyed by the array instance itself; Java arrays hash and compare by identity, so a lookup
    * needs the exact array that put stored.
    */
   private Hashtable holders = new Hashtable();
   private int capacity;

   public ImageTextureNode2 renderTarget = null;

   private static final class CachedEntry
   {
      public Editor[] textures;
      public String[] paths;
      public ColoredObject material;

      /**
       * Indexes paths using the length of textures, so paths must have at least as many slots.
       */
      public final void release()
      {
         for ( int i = 0; i < textures.length; ++i)
         {
            textures[i] = null;
            paths[i] = null;
         }

         textures = null;
         paths = null;
         material = null;
      }
   }

   public LruArrayCache(int capacity)
   {
      this.capacity = capacity;
   }

   public final void setCapacity(int capacity)
   {
      this.capacity = capacity;
      // Releases every entry even when the capacity is unchanged.
      this.clear();
   }

   /**
    * Fetches an array of Editors specified by a key.
    * Returns null if there is no such entry.
    */
   public final Editor[] getAndTouch(String key)
   {
      Editor[] result;
      
      if ((result = (Editor[])entries.get(key)) != null)
      {
         // A hit moves the key to the end of recency, marking it newest; a miss leaves the order
         // untouched.
         recency.removeElement(key);
         recency.addElement(key);
      }

      return result;
   }

   /**
    * Stores an array of resource elements.
    */
   public final void put(String key, Editor[] textures, String[] paths, ColoredObject material)
   {
      // Eviction runs only when the size equals the capacity exactly, and drops the key at the
      // front of recency, the one put or fetched longest ago.
      if (entries.size() == capacity)
      {
         String oldestKey = (String)recency.elementAt(0);
         recency.removeElementAt(0);
         Editor[] oldestTextures = (Editor[])entries.get(oldestKey);
         CachedEntry oldestItem = (CachedEntry)holders.get(oldestTextures);
         oldestItem.release();
         entries.remove(oldestKey);
         holders.remove(oldestTextures);
      }

      entries.put(key, textures);
      recency.addElement(key);

      CachedEntry item;
      
      item = new CachedEntry();
      item.textures = textures;
      item.paths = paths;
      item.material = material;
      holders.put(textures, item);
   }

   public final Editor getTexture(Editor[] textures, int idx)
   {
      CachedEntry item;
      // An array that put did not store gives null; idx is not range checked.
      if ((item = (CachedEntry)holders.get(textures)) == null) return null;

      Editor t = item.textures[idx];
      // A non-null path means the editor is not yet configured; clearing it afterwards makes later
      // calls return the editor as is.
      if (item.paths[idx] != null)
      {
         ImageTextureNode2 node = t.getSubject();

         if ( isCacheable(item.paths[idx]) && node instanceof ImageTexture )
         {
            ((ImageTexture)node).setAlpha(shrinkMargin);
         }
         node.setUrl(encodePath(item.paths[idx]));
         t.setState(item.material);
         t.addSubject(renderTarget);
         item.paths[idx] = null;
      }

      return t;
   }

   public final boolean isCacheable(String path)
   {
      return false;
   }

   public final void setRenderTarget(ImageTextureNode2 renderTarget)
   {
      // Passing the current target again skips the loop; a different target is added to every
      // cached editor, including ones getTexture has not configured yet.
      if (renderTarget != this.renderTarget)
      {
         Enumeration e = holders.elements();
         while (e.hasMoreElements())
         {
            CachedEntry item = (CachedEntry)e.nextElement();
            for ( int i = item.textures.length - 1; i >= 0; i--)
            {
               item.textures[i].addSubject(renderTarget);
            }
         }
      }
      this.renderTarget = renderTarget;
   }

   public final void clear()
   {
      Enumeration e = this.holders.elements();
      while (e.hasMoreElements())
      {
         CachedEntry item = (CachedEntry)e.nextElement();
         item.release();
      }
      recency.removeAllElements();
      entries.clear();
      holders.clear();
   }

   /**
    * Percent-encodes the characters of a path that a URL path does not allow (a space becomes
    * %20, others as UTF-8 bytes); a path that is no URI path is kept as it is.
    */
   private static String encodePath(String path)
   {
      try
      {
         // Where the separator is a backslash it becomes a slash first, so a path such as my
         // dir\a.png becomes my%20dir/a.png.
         return new java.net.URI(null, null, path.replace(java.io.File.separatorChar, '/'), null).toASCIIString();
      }
      catch (java.net.URISyntaxException e)
      {
         return path;
      }
   }
}
