/*
 * Keeps shared AWT cursor instances as constants and maps a resize-handle placement bit mask to
 * the matching directional resize cursor. Drag-and-drop and move cursors sit alongside the resize
 * set.
 */
package esign;

import java.awt.Cursor;
import java.awt.dnd.DragSource;

public class Cursors
{
   public static final Cursor DEFAULT_CURSOR = Cursor.getDefaultCursor();

   public static final Cursor N_RESIZE_CURSOR = Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);

   public static final Cursor NE_RESIZE_CURSOR = Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR);

   public static final Cursor E_RESIZE_CURSOR = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);

   public static final Cursor SE_RESIZE_CURSOR = Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR);

   public static final Cursor S_RESIZE_CURSOR = Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);

   public static final Cursor SW_RESIZE_CURSOR = Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR);

   public static final Cursor W_RESIZE_CURSOR = Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);

   public static final Cursor NW_RESIZE_CURSOR = Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR);

   static
   {
      Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
      Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);
   }

   public static final Cursor CROSSHAIR_CURSOR = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
   public static final Cursor HAND_CURSOR = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);

   public static final Cursor COPY_NO_DROP_CURSOR = DragSource.DefaultCopyNoDrop;

   public static final Cursor MOVE_CURSOR = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);

   /**
    * Placement bits: 1 = north, 4 = south, 8 = west, 16 = east.
    */
   public static final Cursor getResizeCursor(int resizePlacement, boolean keepAspect)
   {
      // 0x18 is the west bit plus the east bit (8 | 16), so this XOR swaps west and east when only
      // one is set and clears both when both are set. For example, 17 (north and east) becomes 9,
      // giving the north-west cursor.
      if(keepAspect && (resizePlacement & 0x18) != 0)
         resizePlacement ^= 0x18;

      // Only the eight compass masks are recognised. Zero, north plus south (5), masks with bit 2,
      // or any other mix fall to the default and return null, so callers must handle a null
      // cursor.
      switch(resizePlacement)
      {
         case 1:
            return N_RESIZE_CURSOR;

         case 4:
            return S_RESIZE_CURSOR;

         case 16:
            return E_RESIZE_CURSOR;

         case 20:
            return SE_RESIZE_CURSOR;

         case 17:
            return NE_RESIZE_CURSOR;

         case 8:
            return W_RESIZE_CURSOR;

         case 12:
            return SW_RESIZE_CURSOR;

         case 9:
            return NW_RESIZE_CURSOR;

         default:
            return null;
      }
   }
}
