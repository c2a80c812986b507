package esign;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public final class PatternSelection$14 extends JTable
{
    @Override
    public final boolean getScrollableTracksViewportHeight()
    {
        // Outside a viewport the table keeps its preferred height.
        Component component = getParent();
        // When shorter than the viewport the table stretches to fill it, so empty space below the
        // rows still belongs to the table.
        if(component instanceof JViewport)
            return component.getHeight() > getPreferredSize().height;
        else
            return false;
    }

    public PatternSelection$14(PatternSelection patternselection, TableModel tablemodel, TableColumnModel tablecolumnmodel)
    {
        super(tablemodel, tablecolumnmodel);
        this$0 = patternselection;
    }

    public final PatternSelection this$0;
}
