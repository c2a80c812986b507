/*
 * Defines edit commands as shared constants, each identified only by its public label.
 */
package esign;

public final class EditCommand {

   public static final EditCommand DELETE = new EditCommand("delete");

   public static final EditCommand REDO = new EditCommand("redo");

   public static final EditCommand UNDO = new EditCommand("undo");

   public String label;

   public EditCommand(String label) {
      this.label = label;
   }

}
