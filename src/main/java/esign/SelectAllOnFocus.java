/*
 * Selects all text of a text field when it gains focus, deferring the selection through the event
 * queue.
 */
package esign;

import java.awt.EventQueue;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

public final class SelectAllOnFocus extends FocusAdapter
{
   public SelectAllOnFocus(ImageGallery gallery)
   {
   }

   @Override
   public final void focusGained(FocusEvent e)
   {
      // The cast assumes the listener is added only to JTextField components; any other component
      // throws ClassCastException.
      final JTextField field = (JTextField)e.getComponent();
      if (field.getWidth() > 0 && field.getHeight() > 0)
      {
         // Select the text later, and only if the field has a visible size.
         EventQueue.invokeLater(
            new Runnable()
            {
               public final void run()
               {
                  field.selectAll();
               }
            }
         );
      }
   }
}
