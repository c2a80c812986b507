/*
 * A JTable that stretches to its JViewport's height when the viewport is taller than the table's
 * preferred height, so it fills the empty space; outside a viewport it never stretches.
 */
package esign;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.table.TableModel;

/**
 *
 * Viewport fill table
 */
 public final class ViewportFillTable extends JTable {

    private final ViewportOwner owner;

    public ViewportFillTable(ViewportOwner owner, TableModel tm) {
        super(tm);
        this.owner = owner;
    }

    @Override
    public final boolean getScrollableTracksViewportHeight() {
        Component parent = getParent();
        if (parent instanceof JViewport)
            return (parent.getHeight() > getPreferredSize().height);
        else
            return false;
    }

}
