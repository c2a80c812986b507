/*
 * A corner component styled with the table-header cell border that selects every cell of its table
 * when pressed. Passing true adds a localized caption label. Only mousePressed has behaviour, so a
 * press, not a full click, triggers the selection.
 */
package com.belretra.assortment.component;

import com.belretra.assortment.Utilities;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class CornerPanel extends JPanel implements MouseListener {

    private AbstractAssortmentTable table;

    public CornerPanel(boolean text, AbstractAssortmentTable table) {
        this.table = table;
        if (text) {
            this.add(new JLabel(Utilities.localize("AbstractAssortmentTable.cornerText")));
        }

        this.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        this.addMouseListener(this);
    }

    public final void mouseClicked(MouseEvent event) {
    }

    public final void mouseEntered(MouseEvent event) {
    }

    public final void mouseExited(MouseEvent event) {
    }

    public final void mousePressed(MouseEvent event) {
        this.table.selectAll();
    }

    public final void mouseReleased(MouseEvent event) {
    }
}
