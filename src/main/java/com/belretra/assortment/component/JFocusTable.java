package com.belretra.assortment.component;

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
}
