package com.belretra.assortment.action;

import com.belretra.assortment.DefaultAssortmentApp;
import com.belretra.assortment.Utilities;
import com.belretra.assortment.component.AbstractAssortmentTable;
import com.belretra.assortment.model.AssortmentTableColumn;
import com.belretra.util.Log;

import esign.EditUndoManager;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

/**
 * Pastes tab-separated clipboard text into the focused table's selection. InsertRowAction reuses
 * its parsing and filling.
 */
public class PasteAction extends AbstractMenuAction {

    /**
     * Constructor.
     *
     * @param key The resource key.
     */
    public PasteAction(String key) {
        super(key);
    }

    /**
     * Pastes text from clipboard into active table, overwriting the selected cells.
     *
     * @param e A description of the GUI event.
     */
    public void actionPerformed(ActionEvent e) {
        AbstractAssortmentTable assortmentTable = DefaultAssortmentApp.instance.focusedTable;
        if (assortmentTable != null){
            pasteIntoTable(assortmentTable);
        }
    }

    @Override
    public void updateEnabled() {
        AbstractAssortmentTable assortmentTable = DefaultAssortmentApp.instance.focusedTable;
        String clipboardText = readClipboardText();
        // Enabled whenever a table has focus and the clipboard holds any text. Shape and types are
        // checked only when pasting.
        boolean enabledA = (assortmentTable != null) && (clipboardText.length() > 0);
        if (enabledA != isEnabled()){
            setEnabled(enabledA);
        }
    }
    
    /**
     * Pastes the cells from the clipboard into the specified table.
     */
    private void pasteIntoTable(AbstractAssortmentTable assortmentTable){
        String clipboardText = readClipboardText();
        Dimension size;
        // An empty clipboard measures 0 by 0, and the paste does nothing.
        if ((size = measureText(clipboardText)).width != 0 && size.height != 0){
            Rectangle rect = assortmentTable.selectionRect;
            // Selection width and height are spans minus one, so 0 by 0 is a single cell. A single
            // cell skips the size checks and the whole block is pasted from there.
            if (rect.width > 0 || rect.height > 0){
                // if the selected rectangle is smaller than text being pasted
                if (rect.width < size.width - 1 || rect.height < size.height - 1){
                    JOptionPane.showMessageDialog(DefaultAssortmentApp.instance.frame,
                            Utilities.localize(getId() + ".warning.HasWrongSize"), Utilities.localize("WARNING"),
                            JOptionPane.WARNING_MESSAGE);
                    return;
                }
                // a larger selection must be an exact multiple of the text being pasted
                boolean altRangeA = ((rect.height + 1) <= size.height
                        || ((rect.height + 1) % size.height) == 0)
                        && ((rect.width + 1) <= size.width
                        || ((rect.width + 1) % size.width) == 0);
                if (!altRangeA){
                    JOptionPane.showMessageDialog(DefaultAssortmentApp.instance.frame,
                            Utilities.localize(getId() + ".warning.HasWrongSize"), Utilities.localize("WARNING"),
                            JOptionPane.WARNING_MESSAGE);
                    return;
                }
            }
            String[][] cells;
            cells = parseClipboardCells(clipboardText, size);
            // The whole target range is validated first, so cells are written only if all of them
            // parse. The writes then form one undo update.
            if (checkOrFillCells(cells, rect, assortmentTable, true)){
                EditUndoManager editUndoManager = DefaultAssortmentApp.instance.undoManager;
                editUndoManager.beginUpdate();
                checkOrFillCells(cells, rect, assortmentTable, false);
                editUndoManager.endUpdate(Utilities.localize(getId() + ".undo.text"));
            } else {
                JOptionPane.showMessageDialog(DefaultAssortmentApp.instance.frame,
                        Utilities.localize(getId() + ".warning.HasWrongType"), Utilities.localize("WARNING"),
                        JOptionPane.WARNING_MESSAGE);
            }
        }
    }

    /**
     * Method can be used to just check if cells are compatible
     * or to fill the cells of active table with cells from clipboard.
     * @param  rect  rectangle which determines which cells to check
     * @param  check  <code>true</code> to just check range;
     *                <code>false</code> to fill cells with data specified in <code>cells</code>
     * @return        <code>false</code> if <code>check</code> is set to <code>true</code>
     *                and a cell in <code>cells</code> is not compatible with its column;
     *                <code>true</code> otherwise
     */
    public final boolean checkOrFillCells(String[][]cells, Rectangle rect,
            AbstractAssortmentTable assortmentTable, boolean check){
        // cells must have at least one row, since the width is read from cells[0].
        int srcRowCount = cells.length;
        int srcColCount = cells[0].length;
        // The target is the larger of the selection and the clipboard block, and a larger target
        // repeats the block. For example, 3 columns pasted over 6: target column 4 takes clipboard
        // column 1.
        int dstRowCount = Math.max(rect.height + 1, srcRowCount);
        int dstColCount = Math.max(rect.width + 1, srcColCount);
        for (int i = 0; i < dstColCount; i++){
            int col;
            if (i + 1 > srcColCount){
                // if width of selected range in table is
                // exact multiple of width of clipboard content then repeat the content multiple times
                col = i % srcColCount;
            } else {
                col = i;
            }
            int tblCol = rect.x + i;
            // get column of the target cells
            int modelCol = assortmentTable.convertColumnIndexToModel(tblCol);
            AssortmentTableColumn column = assortmentTable.getAssortmentModel().getColumn(modelCol);
            for (int j = 0; j < dstRowCount; j++){
                int row;
                if (j + 1 > j){
                    // if height of selected range in table is
                    // exact multiple of height of clipboard content then repeat the content multiple times
                    row = j % srcRowCount;
                } else {
                    row = j;
                }
                // rect is in view coordinates. Only the column lookup is converted to the model,
                // and setValueAt takes view indexes.
                int tblRow = j + rect.y;
                if (check){
                    // In check mode the first invalid cell stops the scan and logs the column name
                    // and position.
                    if (!column.cellParser.isValid(cells[row][col])){
                        Log.warning(column.name);
                        Log.warning("'" + cells[row][col] + "'check failed: " + j + ", " + i);
                        return false;
                    }
                } else {
                    try {
                        // Non-editable cells are skipped silently. A parse failure is logged and
                        // the remaining cells are still written.
                        if (assortmentTable.isCellEditable(tblRow, tblCol)){
                            Object value = column.cellParser.parse(cells[row][col]);
                            assortmentTable.setValueAt(value, tblRow, tblCol);
                        }
                    } catch (Exception ignore) {
                        Log.severe(ignore);
                    }
                }
            }
        }
        return true;
    }

    /**
     * Converts clipboard text into an array of strings.
     * The string representation is converted into a two-dimensional
     * array of strings, one row per line and one column per tab-separated cell.
     *
     * @param clipboardText The string to be converted.
     * @return  An array of strings.
     */
    public final String[][] parseClipboardCells(String clipboardText, Dimension size){
        // Sized from measureText. Cells past the first line's width are dropped by the index check
        // below.
        String lines[][] = new String[size.height][size.width];
        // StringTokenizer skips empty tokens. A leading tab and each empty cell between tabs
        // therefore get a space to keep columns in place, and trim later makes them empty strings.
        if (clipboardText.startsWith("\t")){
            clipboardText = " " + clipboardText;
        }
        // Repeated until no adjacent tabs remain, however many empty cells run together.
        while (clipboardText.indexOf("\t\t") != - 1){
            clipboardText = com.belretra.util.Utilities.replaceAll(clipboardText, "\t\t", "\t \t");
        }
        int j = 0;
        StringTokenizer st = new StringTokenizer(clipboardText, "\n");
        while (st.hasMoreTokens()){
            String text = st.nextToken();
            if (text.startsWith("\t")){
                text = " " + text;
            }
            if (text.endsWith("\t")){
                text += " ";
            }
            int i = 0;
            StringTokenizer st2 = new StringTokenizer(text, "\t");
            while (st2.hasMoreTokens()){
                String nextToken = st2.nextToken();
                if (i < lines[j].length){
                    lines[j][i] = nextToken.trim();
                }
                i++;
            }
            j++;
        }
        return lines;
    }

    /**
     * Reads text advertised as the String flavor from the system Clipboard.
     */
    public final String readClipboardText(){
        // Returns "" when the clipboard has no string flavor or reading fails. Non-empty text
        // always ends with a newline so measureText counts its last line.
        String str = "";
        try {
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            Clipboard clipboard = toolkit.getSystemClipboard();
            Transferable clipData = clipboard.getContents(null);
            str = (String) clipData.getTransferData(DataFlavor.stringFlavor);
        } catch (UnsupportedFlavorException e) {
            // clipboard contains no text
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (str.length() > 0 && !str.endsWith("\n")){
            str += "\n";
        }
        return str;
    }

    /**
     * Width is the tabs in the first line plus one, and height is the number of newlines. For
     * example, "a\tb\nc\td\n" gives 2 by 2. Later lines' widths are not measured.
     */
    public final Dimension measureText(String clipboardText){
        int lineNum = 0;
        int maxColNum = 0;
        for (int i = 0; i < clipboardText.length(); i++){
            char ch = clipboardText.charAt(i);
            if (lineNum == 0 && ch == '\t'){
                maxColNum++;
            }
            if (ch == '\n'){
                if (lineNum == 0){
                    maxColNum++;
                }
                lineNum++;
            }
        }
        return new Dimension(maxColNum, lineNum);
    }
}
