/*
 * Inserts a blank row at the selected row of the focused table. When the clipboard holds a single
 * tab-separated line with one cell per model column, the new row is filled from that line.
 * Clipboard reading, measuring, parsing and cell checking come from PasteAction, and the row
 * insertion itself is recorded as an undoable edit. The menu label switches to the ".text2"
 * resource whenever a fillable line is on the clipboard.
 */
package com.belretra.assortment.action;

import com.belretra.assortment.DefaultAssortmentApp;
import com.belretra.assortment.Utilities;
import com.belretra.assortment.component.AbstractAssortmentTable;
import com.belretra.assortment.model.AssortmentTableModel;
import com.belretra.assortment.model.TableRow;
import com.belretra.assortment.model.TableSorter;
import com.belretra.assortment.undo.RowUndoableEdit;

import esign.EditUndoManager;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JOptionPane;

public class InsertRowAction extends PasteAction {

    /**
     * Holds the hash of the clipboard text last used to fill a row. Identical text is not used
     * twice in a row, so repeating the command then inserts blank rows; the value starts at -1.
     */
    private static int lastInsertedHash = -1;

    /**
     * Constructor.
     *
     * @param key The resource key.
     */
    public InsertRowAction(String key) {
        super(key);
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        AbstractAssortmentTable assortmentTable = DefaultAssortmentApp.instance.focusedTable;
        String clipboardText = readClipboardText();
        Dimension size = measureText(clipboardText);
        if (assortmentTable != null){
            AssortmentTableModel model = assortmentTable.getAssortmentModel();
            // For example, with three model columns "a\tb\tc\n" measures 3 by 1 and passes.
            // "a\tb\n" (width 2) fails, as does any text with two lines.
            boolean validStringInClipboard =
                size.width == assortmentTable.getAssortmentModel().getColumnCount() &&
                size.height == 1 && lastInsertedHash != clipboardText.hashCode();
            if (validStringInClipboard){
                String cells[][] = parseClipboardCells(clipboardText, size);
                // The width is the column span minus one, because checkOrFillCells adds the one
                // back. Row 0 is used because the check pass reads only the columns.
                Rectangle rect = new Rectangle(0, 0, size.width - 1, 0);
                // Validation runs before anything is inserted, so a clipboard line with wrong
                // types leaves the table untouched.
                if (!checkOrFillCells(cells, rect, assortmentTable, true)){
                    JOptionPane.showMessageDialog(DefaultAssortmentApp.instance.frame,
                        Utilities.localize(getId() + ".warning.HasWrongType"), Utilities.localize("WARNING"),
                        JOptionPane.WARNING_MESSAGE);
                    return;
                }
            }
            // A clone is used so that the model's template blank row is never the one inserted and
            // later filled.
            TableRow blankRow = (TableRow)model.blankRow.clone();
            TableSorter sorter = (TableSorter)assortmentTable.getModel();
            // get place where row will inserted
            int row = assortmentTable.getSelectedRow();
            // With no selected row, neither the insertion nor the fill happens.
            if (row != -1){
                EditUndoManager editUndoManager = DefaultAssortmentApp.instance.undoManager;
                editUndoManager.beginUpdate();
                // The undo label is given to RowUndoableEdit here, and endUpdate below receives
                // null.
                RowUndoableEdit undoAction = new RowUndoableEdit(sorter, blankRow, row,
                        Utilities.localize(getId() + ".undo.text"));
                sorter.setRow(blankRow, row);
                // post action to undo manager
                editUndoManager.postEdit(undoAction);
                editUndoManager.endUpdate(null);
            }
            // The fill writes into the row just inserted at the selected index, after the update
            // above has been closed.
            if (validStringInClipboard && row != -1){
                String[][] cells = parseClipboardCells(clipboardText, size);
                Rectangle rect = new Rectangle(0, row, size.width - 1, 0);
                checkOrFillCells(cells, rect, assortmentTable, false);
                // The hash is recorded only after the fill, so updateEnabled switches the label
                // back to ".text" while this same text stays on the clipboard.
                lastInsertedHash = clipboardText.hashCode();
            }
        }
    }

    @Override
    public final void updateEnabled() {
        AbstractAssortmentTable assortmentTable = DefaultAssortmentApp.instance.focusedTable;
        String clipboardText = readClipboardText();
        Dimension size = measureText(clipboardText);
        boolean validStringInClipboard = assortmentTable != null &&
                size.width == assortmentTable.getAssortmentModel().getColumnCount() &&
                size.height == 1 && lastInsertedHash != clipboardText.hashCode();
        String key = getId() + (validStringInClipboard ? ".text2" : ".text");
        putValue(Action.NAME, Utilities.localize(key));
    }
}
