package esign;

/**
 * Root node of the palette.
 */
public final class PaletteRoot extends Group2 {

   /**
 * The node name of a palette root node.
 */
public static String rootName = "Palette_Root";
   /** the palette tool */
   public PaletteTool palette;
   /**
    * Default constructor
    */
   public PaletteRoot() { super(null, null, null, rootName); }
   /**
    * Rejects the palette tool and the palette stack as children.
    */
   @Override
   public final boolean isSelectable(Object node) {
      // A null node throws a NullPointerException here. Only nodes equal to one of the two names
      // are rejected.
      if(node.equals(PaletteTool.paletteName) ||
            node.equals("$PaletteStack")) {
         return false;
      }
      return super.isSelectable(node);
   }
   @Override
   public final String toString() {
      return "Palette Root";
   }
}
