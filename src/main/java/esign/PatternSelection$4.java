package esign;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class PatternSelection$4 implements ListSelectionListener
{
    public final PatternSelection this$0;

    public final void valueChanged(ListSelectionEvent e)
    {
	    // Every selection event refreshes the detail view, including adjusting ones.
	    this$0.owner.detail.refresh();
    }

    public PatternSelection$4(PatternSelection patternselection)
    {
        this$0 = patternselection;
    }
    
}
