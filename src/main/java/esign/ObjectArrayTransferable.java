/*
 * Packs an Object array for transfer inside the running JVM under one local-object flavor whose
 * class is the nested Wrapper. getTransferData returns the Wrapper itself, so receivers read the
 * array from its items field.
 */
package esign;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

public final class ObjectArrayTransferable 
         implements Transferable
{
   public static final String mimeType =
      "application/x-java-jvm-local-objectref;class=\"" +
      Wrapper.class.getName() + "\"";

   public static final DataFlavor flavor = createFlavor(mimeType, "QuoteItemList");

   /**
    * Any exception while building the flavor gives null instead of propagating.
    */
   private static DataFlavor createFlavor(String mime, String flavorName)
   {
      try
      {
         return new DataFlavor(mime, flavorName);
      }
      catch ( Exception e)
      {
         return null;
      }
   }

   private Wrapper payload;

   static final class Wrapper
   {
      public Object[] items;

      public Wrapper(Object[] items)
      {
         // Keeps the caller's array reference, so sender and receiver share one array.
         this.items = items;
      }
   }

   public ObjectArrayTransferable(Object[] items)
   {
      this.payload = new Wrapper(items);
   }
   
   public final Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
   {
      if (ObjectArrayTransferable.flavor.equals(flavor))
      {
         return payload;
      }
      
      throw new UnsupportedFlavorException(flavor);
   }

   public final DataFlavor[] getTransferDataFlavors()
   {
      return new DataFlavor[]{ObjectArrayTransferable.flavor};
   }

   public final boolean isDataFlavorSupported(DataFlavor flavor)
   {
      return ObjectArrayTransferable.flavor.equals(flavor);
   }

}
