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
      CompositeValidator compound = new CompositeValidator("orphan child");

      for(int j = 0; j < selections.size(); ++j) {
         RemoveChildCommand removeChildCommand = new RemoveChildCommand();
         removeChildCommand.child = (AbstractShape)((EditPart)selections.get(j)).getModel2();
         removeChildCommand.parent = (ContainerNode2)host.getModel2();
         removeChildCommand.name = "orphan child";
         compound.add(removeChildCommand);
      }

      return compound.simplify();
   }
}
