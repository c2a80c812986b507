/*
 * Child-command policy that never creates children and orphans a selection. It removes each
 * selected part's model from the owner's container model, and groups the removals into one
 * compound command named "orphan child".
 */
package esign;

import java.util.List;

public final class OrphanChildResolver extends ChildCommandPolicy {
   @Override
   public final NamedNode createChild(CreateChildCommand command) {
      return null;
   }

   @Override
   public final NamedNode orphanChildren(HandleList handleList) {
      List selections = handleList.handles;
      CommandBatch compound = new CommandBatch("orphan child");

      for(int j = 0; j < selections.size(); ++j) {
         RemoveChildCommand removeChildCommand = new RemoveChildCommand();
         removeChildCommand.child = (AbstractShape)((EditPart)selections.get(j)).getModel2();
         removeChildCommand.parent = (ContainerNode2)owner.getModel2();
         removeChildCommand.name = "orphan child";
         compound.add(removeChildCommand);
      }

      // The batch is passed through simplify before it is returned, which also happens when the
      // selection is empty.
      return compound.simplify();
   }
}
