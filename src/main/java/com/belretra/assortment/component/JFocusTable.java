package com.belretra.assortment.component;

import java.awt.event.KeyEvent;
import java.util.EventObject;

import javax.swing.JTable;

/**
 * A table whose cell editor takes the keyboard focus when typing starts an edit, so the typed
 * text goes into the editor's field.
 */
public class JFocusTable extends JTable {

    public JFocusTable() {
        super();
        setSurrendersFocusOnKeystroke(true);
    }

    /**
     * A key pressed with Ctrl is a shortcut of the menus (undo, redo), not typing: it starts no
     * edit, whose editor would hold the value from before the shortcut's action. AltGr, which some
     * systems report as Ctrl with Alt, still types.
     */
    @Override
    public boolean editCellAt(int row, int column, EventObject event) {
        if (event instanceof KeyEvent && ((KeyEvent) event).isControlDown() && !((KeyEvent) event).isAltDown()) {
            return false;
        }
        return super.editCellAt(row, column, event);
    }
}
