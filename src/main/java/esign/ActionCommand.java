/*
 * Swing action base whose event handler always calls execute, so subclasses supply only the
 * command body. The two setters store the label and tooltip under the standard Action keys that
 * buttons and menu items read.
 */
package esign;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Base-class for low level commands used to implement core functionality.
 */
public abstract class ActionCommand extends AbstractAction
{
   public String commandName;

   public final void actionPerformed(ActionEvent event)
   {
      execute();
   }

   public abstract void execute();

   public final void setName(String name1)
   {
      putValue(Action.NAME, name1);
   }

   public final void setShortDescription(String description)
   {
      putValue(Action.SHORT_DESCRIPTION, description);
   }
}
