package esign;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stores lists of event listeners sorted by their class.
 */
public final class ListenerRegistry
{
   private static final class Bucket
   {
      private Map entries = new HashMap();

      public final Collection getItems()
      {
         return this.entries.values();
      }
   }

   /**
    * The map of listeners, indexed by their class.
    */
   private Map listeners;

   /**
    * Constructs the registry instance.
    */
   public ListenerRegistry()
   {
      this.listeners = new HashMap();
   }

   /**
    * Returns an iterator over all listeners of the given class.
    */
   public final synchronized Iterator iterator(Class cls)
   {
      // The iterator walks the bucket's live values. The lock covers only creating it, not
      // iterating while entries change.
      return this.getBucket(cls).getItems().iterator();
   }

   /**
    * Retrives the listener list for the given class.
    */
   private Bucket getBucket(Class cls)
   {
      // Asking about an unknown class creates and stores an empty bucket, so lookups also grow the
      // map.
      Bucket bucket = (Bucket)this.listeners.get(cls);

      if (bucket == null)
      {
         bucket = new Bucket();
         this.listeners.put(cls, bucket);
      }

      return bucket;
   }
}
