package com.belretra.assortment.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every button action to the handler of the dialog it was created for.
 */
public class EditInteriorItemDialog$1 implements ActionListener
{
    public final void actionPerformed(ActionEvent e)
    {
        this$0.handler.handleAction();
    }
    
    public EditInteriorItemDialog$1(EditInteriorItemDialog dialog)
    {
        this.this$0 = dialog;
    }
    
    public final EditInteriorItemDialog this$0;
}
