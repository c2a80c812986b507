/*
 * Property tree node that listens to a CommandStack and refreshes itself whenever the stack
 * reports an event. Only nodes built with a model register a listener; children made by newChild
 * get neither a model nor a listener. Applying values from another node builds one nested batch
 * per tree level while walking up through the parents, and the node with no parent executes the
 * whole transaction on its model.
 */
package esign;

import java.util.EventObject;

public final class ObservedNode extends PropertyItem {
   private EventCallback listener;
   private CommandStack model;

   private ObservedNode() {
   }

   public ObservedNode(CommandStack model) {
      this.bindModel(model);
   }

   @Override
   public final PropertyItem newChild() {
      return new ObservedNode();
   }

   @Override
   public final void disposeChildren() {
      // The stack listener is removed before the children are disposed, so a disposed node stops
      // refreshing; nodes without a model skip this step.
      if (this.model != null) {
         this.model.removeStackListener(this.listener);
      }

      super.disposeChildren();
   }

   public final void bindModel(CommandStack model) {
      this.model = model;
      this.listener = new EventCallback() {
         public final void handleEvent(EventObject details) {
            ObservedNode.fireChanged(ObservedNode.this);
         }
      };
      model.addStackListener(this.listener);
   }

   @Override
   public final void applyFrom(PropertyItem grp) {
      this.appendTo((ObservedNode)grp, new TransactionalList());
   }

   /**
    * Adds one nested batch of ValueBinding commands, one for each index of this node's values,
    * pairing this node's resolved descriptors with that node's key and values. It then passes the
    * same transaction to the parent with this node as the source, and the node with no parent
    * executes it.
    */
   public final void appendTo(ObservedNode that, CommandBatch transaction) {
      CommandBatch nested = new CommandBatch();
      transaction.add(nested);

      for(int i = 0; i < this.values.length; ++i) {
         ValueBinding command;
         (command = new ValueBinding(that.getDisplayName())).owner = this.resolveDescriptor(this.values[i]);
         command.target = that.descriptor.key;
         command.value = that.values[i];
         nested.add(command);
      }

      if (this.parent != null) {
         ((ObservedNode)this.parent).appendTo(this, transaction);
      } else {
         this.model.execute(transaction);
      }
   }

   public static final void fireChanged(ObservedNode n) {
      n.refresh();
   }
}
