/*
 * Builds a palette tool that creates SelectionTool with the arrow images, falling back to
 * ActionIds.SELECT as its name.
 */
package esign;

public class NamedItem extends PaletteTool {

   public NamedItem() {
      this(null);
   }

   public NamedItem(String name) {
      this(name, null);
   }

   public NamedItem(String name, String description) {
      super(name, description, SharedImages.arrowSmall,
            SharedImages.arrowLarge, SelectionTool.class);
      if (name == null || name.length() == 0) {
         setName(ActionIds.SELECT);
      }
   }
}
