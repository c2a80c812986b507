package esign;

import java.awt.Cursor;
import java.awt.dnd.DragSource;

public final class PlugCursors extends Cursors {

   // No custom cursor is built from the images; the crosshair cursor is used instead.
   private static Cursor createCursor(final String maskName, final String cursorID) {
      return Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
   }

   public static final Cursor copyCursor;

   static {
      // Both results are discarded. copyCursor is taken from the standard drag-and-drop copy
      // cursor.
      PlugCursors.createCursor("icons/plugmask.gif", "icons/plug.bmp");

      PlugCursors.createCursor("icons/plugmasknot.gif", "icons/plugnot.bmp");
      copyCursor = DragSource.DefaultCopyDrop;
   }

   /**
    * The cursor over a handle that moves its part.
    */
   public static final Cursor MOVE = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);

   /**
    * The cursor of a tool over a view it works in.
    */
   public static final Cursor ACTIVE = createCursor("icons/plugmask.gif", "icons/plug.bmp");

   /**
    * The cursor of a tool over a view it does not work in.
    */
   public static final Cursor INACTIVE = createCursor("icons/plugmasknot.gif", "icons/plugnot.bmp");
}
