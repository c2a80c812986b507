package esign;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class PatternSelection$10 extends AbstractAction
{
    public final PatternSelection this$0;

    public PatternSelection$10(PatternSelection patternselection)
    {
        super();
        this$0 = patternselection;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        // This fires the button's own action listeners, just as a user click would.
        this$0.toggleButton.doClick();
    }
}
