package esign;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public final class PatternSelection$6 extends MouseAdapter
{
    public PatternSelection$6(PatternSelection patternselection)
    {
        super();
        this$0 = patternselection;
    }

    @Override
    public final void mouseClicked(MouseEvent mouseevent)
    {
        // −1 means no row was hit. A renderer row is mapped to a table row, which may itself be −1
        // or lie beyond the model's row count.
        int i = this$0.rowRenderer.regionIdAt(mouseevent.getX(), mouseevent.getY());
        if(i != -1)
            i = this$0.rowModel.getTableRowIndex(i);
        if(i != -1 && i < this$0.rowModel.getRowCount())
        {
            this$0.table.setRowSelectionInterval(i, i);
            // The selected row's first cell is scrolled into view.
            Rectangle rectangle = this$0.table.getCellRect(i, 0, false);
            if(rectangle != null)
                this$0.table.scrollRectToVisible(rectangle);
        }
    }

    public final PatternSelection this$0;
}
