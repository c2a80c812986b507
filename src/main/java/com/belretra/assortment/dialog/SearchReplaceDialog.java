/*
 * Runs a non-modal find and replace over the focused assortment table, reading and writing cells
 * through its TableSorter model. A search takes an area, either the remembered multi-cell
 * selection or the whole table. splitRectangles cuts that area into pieces ordered from a start
 * cell onwards, and each piece goes to the model's findCell until one yields a match, which is
 * stored in lastMatch. replaceCurrent rewrites only the cell at lastMatch, so a replace needs an
 * earlier successful search. The texts and both options live in static fields and carry over to
 * later dialogs.
 */
package com.belretra.assortment.dialog;

import com.belretra.assortment.DefaultAssortmentApp;
import com.belretra.assortment.Utilities;
import com.belretra.assortment.component.AbstractAssortmentTable;
import com.belretra.assortment.model.AssortmentTableColumn;
import com.belretra.assortment.model.TableSorter;
import com.belretra.util.Log;

import esign.EditUndoManager;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableColumnModel;

/**
 * Utility for searching and replacing values in assortment table.
 */
public class SearchReplaceDialog extends JDialog implements ActionListener {

    /**
     * Set by the caller; switchToReplaceMode can turn it on later, and no code turns it off again.
     */
    private boolean replaceMode;
    private JTextField searchField;
    private JTextField replaceField;
    private JLabel replaceLabel;
    private JCheckBox caseSensitiveBox;
    private JCheckBox wholeCellBox;
    private JPanel buttonPanel;
    private JButton searchButton;
    private JButton closeButton;
    private JButton replaceButton;
    private JButton replaceAllButton;
    /**
     * Static, so the options read by readInputs preset the check boxes of any later dialog; the
     * text fields are not filled from the static texts.
     */
    private static boolean matchCase = false;
    private static boolean wholeCell = true;
    private static String searchText = "";
    private static String replaceText = "";
    /**
     * Search text of the last successful match; when a search repeats it, findStartPoint skips the
     * current cell so the same match is not returned again.
     */
    private String lastSearchText = null;
    /**
     * Multi-cell area remembered by getSearchArea(true); null means the whole table is searched.
     */
    private Rectangle selection;
    /**
     * Cell of the last match, x being a view column index and y a row; replaceCurrent and
     * selectMatch both act on it.
     */
    private Point lastMatch;
    /**
     * Table taken from the application's focused table in updateTitle; every search and replace
     * acts on it.
     */
    private AbstractAssortmentTable table;

    /**
     * Constructs a new instance.
     */
    public SearchReplaceDialog(Frame frame, boolean replaceMode) {
        super(frame, false);

        this.replaceMode = replaceMode;
        // updateTitle must run before initLayout, because createSearchPanel reads the table it
        // stores.
        updateTitle();

        initLayout();
        pack();
        setLocationRelativeTo(frame);
    }

    /**
     * Binds the dialog to the application's currently focused table and puts that table's name
     * into the mode-specific title as argument {0}; the table field is set only here.
     */
    public final void updateTitle() {
        String name;
        AbstractAssortmentTable table;

        table = DefaultAssortmentApp.instance.focusedTable;
        name = table.getName();

        this.table = table;
        setTitle(MessageFormat.format(Utilities.localize(
                "SearchReplaceDialog" + (replaceMode ? ".replace" : ".search") + ".title"),
                new Object[] {name}));
    }

    public final void initLayout() {
        JComponent panel, buttons;

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        panel = createSearchPanel();
        applyDialogBorder(panel);

        buttons = createButtonArea();

        getContentPane().add(panel, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.EAST);
    }

    // <ui>
    public final JComponent createSearchPanel() {
        JPanel panel;
        JLabel label;
        GridBagConstraints gbc;
        Rectangle rectangle;
        Object value;

        panel = new JPanel(new GridBagLayout());

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets.bottom = 0;
        gbc.insets.right = 3;

        // search to
        searchField = new JTextField(30);
        // Rectangles here use width and height as extents past the first cell, so 0 by 0 means one
        // selected cell; only then is that cell's value copied into the search field.
        rectangle = table.selectionRect;
        if (rectangle.width == 0 && rectangle.height == 0) {
            value = table.getValueAt(rectangle.y, rectangle.x);
            if (value != null) {
                searchField.setText(value.toString());
            }
        }

        label = createLabel(".searchTo", searchField);
        panel.add(label, gbc);
        gbc.gridy++;
        gbc.insets.bottom = 10;
        panel.add(searchField, gbc);

        // replace with
        gbc.gridy++;
        gbc.weightx = 1;
        gbc.insets.bottom = 0;
        replaceField = new JTextField(30);
        replaceLabel = createLabel(".replaceWith", replaceField);
        panel.add(replaceLabel, gbc);

        gbc.gridy++;
        gbc.insets.bottom = 10;
        panel.add(replaceField, gbc);

        // The replace controls are built in both modes and only hidden, so switchToReplaceMode can
        // show them and repack without rebuilding the panel.
        if (!replaceMode) {
            replaceLabel.setVisible(false);
            replaceField.setVisible(false);
        }

        // case sensitive check box
        caseSensitiveBox = createCheckBox(".caseSensitive");

        gbc.gridy++;
        gbc.insets.bottom = 0;
        caseSensitiveBox.setSelected(matchCase);
        panel.add(caseSensitiveBox, gbc);

        // whole cell check box
        wholeCellBox = createCheckBox(".wholeCell");

        gbc.gridy++;
        gbc.insets.bottom = 5;
        wholeCellBox.setSelected(wholeCell);
        panel.add(wholeCellBox, gbc);

        return panel;
    }

    private JLabel createLabel(String keyPostfix, JComponent field) {
        JLabel label;

        // The mnemonic is the first character of the localized mnemonic string; a null or empty
        // string leaves the label without one, as in the two helpers below.
        label = new JLabel(Utilities.localize(
                "SearchReplaceDialog" + keyPostfix + ".text"));
        String key = Utilities.localize(
                "SearchReplaceDialog" + keyPostfix + ".mnemonic");
        if (key != null && key.length() > 0) {
            label.setDisplayedMnemonic(key.charAt(0));
        }
        label.setLabelFor(field);

        return label;
    }

    private JCheckBox createCheckBox(String keyPostfix) {
        JCheckBox box;

        box = new JCheckBox(Utilities.localize(
                "SearchReplaceDialog" + keyPostfix + ".text"));
        String key = Utilities.localize(
                "SearchReplaceDialog" + keyPostfix + ".mnemonic");
        if (key != null && key.length() > 0) {
            box.setMnemonic(key.charAt(0));
        }

        return box;
    }

    private JButton createButton(String keyPostfix) {
        JButton button;

        button = new JButton(Utilities.localize(
                "SearchReplaceDialog" + keyPostfix + ".text"));
        String key = Utilities.localize(
                "SearchReplaceDialog" + keyPostfix + ".mnemonic");
        if (key != null && key.length() > 0) {
            button.setMnemonic(key.charAt(0));
        }
        // Every button reports to this dialog's actionPerformed, which tells them apart by event
        // source.
        button.addActionListener(this);

        return button;
    }

    public final void applyDialogBorder(JComponent component) {
        Border border = new EmptyBorder(10, 30, 10, 30);

        component.setBorder(border);
    }

    public final JComponent createButtonArea() {
        JPanel panel;
        JComponent buttonPanel;

        panel = new JPanel(new BorderLayout());

        buttonPanel = createButtonPanel();
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(buttonPanel, BorderLayout.CENTER);

        return panel;
    }

    public final JComponent createButtonPanel() {
        GridBagConstraints gbc;

        buttonPanel = new JPanel(new GridBagLayout());

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets.top = 10;
        gbc.insets.bottom = 5;
        gbc.insets.right = 0;

        // search button
        searchButton = createButton(".searchButton");
        buttonPanel.add(searchButton, gbc);

        // close button
        closeButton = new JButton(Utilities.localize("CLOSE"));
        // Built without createButton, so it gets the shared CLOSE text and no mnemonic, and its
        // listener has to be added here.
        closeButton.addActionListener(this);

        gbc.insets.top = 5;
        gbc.gridy++;
        buttonPanel.add(closeButton, gbc);

        // replace button
        replaceButton = createButton((replaceMode ? ".replace" : ".search") + ".replaceButton");
        // In search mode this button has the search-mode label and, when pressed, switches the
        // dialog to replace mode instead of replacing.
        gbc.gridy++;
        buttonPanel.add(replaceButton, gbc);

        // replace all button
        replaceAllButton = createButton(".replace.replaceAllButton");
        gbc.insets.bottom = 10;
        gbc.gridy++;
        buttonPanel.add(replaceAllButton, gbc);

        // Replace all stays hidden in search mode until switchToReplaceMode shows it.
        if (!replaceMode) {
            replaceAllButton.setVisible(false);
        }

        // set search button as default
        this.getRootPane().setDefaultButton(searchButton);

        return buttonPanel;
    }
    // </ui>

    public final void actionPerformed(ActionEvent event) {
        Object source;

        // search
        source = event.getSource();

        if (source == searchButton) {
            readInputs();
            // findNext stores the match in lastMatch; selectMatch then moves the table selection
            // onto it.
            if (findNext(true, false)) {
                selectMatch();
            }
        } else if (source == closeButton) {
            // Focus goes back to the table once the dialog is disposed.
            setVisible(false);
            dispose();
            table.requestFocus();
        } else if (source == replaceButton) {
            readInputs();

            // In search mode the first press only reveals the replace controls, though the inputs
            // read above are still stored.
            if (!replaceMode) {
                switchToReplaceMode();
            } else {
                // Equal texts would change nothing, so nothing is done; otherwise the current
                // match is replaced and the next one is found and selected, so three matching
                // cells take three presses.
                if (!searchText.equals(replaceText)) {
                    replaceCurrent(true);
                    if (findNext(true, false)) {
                        selectMatch();
                    }
                }
            }
        } else if (source == replaceAllButton) {
            readInputs();

            if (!searchText.equals(replaceText)) {
                replaceAll();
            }
        }
    }

    /**
     * Copies the controls into the static fields; every later step reads these fields, not the
     * controls.
     */
    private void readInputs() {
        replaceText = replaceField.getText();
        searchText = searchField.getText();
        matchCase = caseSensitiveBox.isSelected();
        wholeCell = wholeCellBox.isSelected();
    }

    private void switchToReplaceMode() {
        replaceMode = true;

        replaceLabel.setVisible(true);
        replaceField.setVisible(true);

        String keyPrefix = "SearchReplaceDialog"
                + ".replace.replaceButton.";
        replaceButton.setText(Utilities.localize(keyPrefix + "text"));
        String key = Utilities.localize(keyPrefix + "mnemonic");
        if (key != null && key.length() > 0) {
            replaceButton.setMnemonic(key.charAt(0));
        }

        replaceAllButton.setVisible(true);
        // pack resizes the dialog to fit the controls just made visible.
        pack();
    }

    private void replaceAll() {
        int count;
        boolean absolute;
        Point firstMatch;
        Rectangle rect;
        Rectangle[] rectangles;
        EditUndoManager undoManager;

        undoManager = DefaultAssortmentApp.instance.undoManager;
        // Unlike findNext, this uses the live selection only when it spans more than one cell, and
        // it ignores the remembered area.
        rect = getSearchArea(false);

        // True when the area is the whole table, for example (0, 0, 4, 9) for 5 columns and 10
        // rows; it picks the All or Sel wording of the final message.
        absolute = (rect.x == 0 && rect.y == 0 && rect.width == table.getColumnCount() - 1 && rect.height == table.getRowCount() - 1);

        firstMatch = new Point(rect.x, rect.y);

        // do replace
        count = 0;
        // Leaving out the unmovable pieces searches only from the given cell to the end of the
        // area, with no wrap back to its start.
        rectangles = splitRectangles(rect, firstMatch, false);
        firstMatch = findInRectangles(rectangles, true);

        if (firstMatch != null) {
            // One undo update wraps the loop; replaceCurrent(false) opens none of its own, so all
            // changes undo as one step.
            undoManager.beginUpdate();
            // This local shadows the field of the same name; findInRectangles sets the field,
            // which replaceCurrent reads, and returns the same point.
            Point lastMatch = firstMatch;
            while (lastMatch != null) {
                // A cell counts only if replaceCurrent changed it; read-only cells and values the
                // parser rejects are passed over.
                if (replaceCurrent(false)) {
                    count++;
                }

                // A match on the bottom-right cell ends the loop, because nextCell would wrap to
                // the top-left cell and the whole area would be searched again.
                if (lastMatch.x == rect.x + rect.width && lastMatch.y == rect.y + rect.height) {
                    break;
                }

                // Going on from the cell after the match keeps a changed cell from being searched
                // again, so replacing a with aa cannot loop.
                firstMatch = nextCell(lastMatch, rect);
                rectangles = splitRectangles(rect, firstMatch, false);
                lastMatch = findInRectangles(rectangles, true);
            }
            // A replace all that changed no cell closes the update without adding a step.
            if (undoManager.hasPendingEdits()) {
                undoManager.endUpdate(Utilities.localize(
                        "SearchReplaceDialog" + ".undo.replaceAll"));
            } else {
                undoManager.decrementUpdate();
            }

            // lastMatch holds the last match found, so that cell ends up selected.
            selectMatch();
        }

        String key = "SearchReplaceDialog" + ".replaceAll.finished" + (absolute ? "All" : "Sel");

        String message;
        // The finished text is followed by the count, formatted into the count string as {0}.
        message = Utilities.localize(key) + " "
                + MessageFormat.format(
                        Utilities.localize(
                        "SearchReplaceDialog" + ".replaceAll.count"),
                        new String[]{String.valueOf(count)});

        // show message
        JOptionPane.showMessageDialog(this, message);
    }

    private boolean replaceCurrent(boolean showMessages) {
        String cellText;
        int matchPos;
        Point pos;
        AssortmentTableColumn column;
        TableSorter model;
        Object newValue;
        EditUndoManager undoManager;
        StringBuffer newCellText;

        model = (TableSorter) table.getModel();
        // Works only on lastMatch; with no match yet, nothing is replaced.
        pos = lastMatch;
        if (pos == null) {
            return false;
        }
        // Cloned so that turning x into a model index leaves lastMatch a view position for
        // selectMatch.
        pos = (Point) pos.clone();
        // The column object is looked up by view index before pos.x is converted; the model calls
        // below use the model index.
        column = (AssortmentTableColumn) getTableColumnModel().getColumn(pos.x);
        pos.x = getTableColumnModel().getColumn(pos.x).getModelIndex();

        // selected text matches search text?
        if (!model.isCellEditable(pos.y, pos.x)
                || column.compareValues(searchText, model.getValueAt(pos.y, pos.x), wholeCell, matchCase) != 0) {
            // The cell is left unchanged if it is read-only or compareValues does not report a
            // match under the current options.
            return false;
        }

        // do replace
        newValue = null;
        // In whole-cell mode the parsed replace text is the new value; a parse exception leaves
        // newValue null, handled further down.
        if (wholeCell) {
            try {
                newValue = column.cellParser.parse(replaceText);
            } catch (Exception e) {
            }
        } else {
            // get cell text
            cellText = model.getValueAt(pos.y, pos.x).toString();

            // check match case
            newCellText = new StringBuffer();
            if (matchCase) {
                // Only the first occurrence is replaced: cell abcab, search ab, replace X gives
                // Xcab.
                matchPos = cellText.indexOf(searchText);
            } else {
                // Both texts are lowercased with the application locale, and the position found is
                // then used to cut the original cell text.
                Locale l = DefaultAssortmentApp.instance.locale;
                matchPos = cellText.toLowerCase(l).indexOf(searchText.toLowerCase(l));
            }

            // compile new value
            if (matchPos >= 0) {
                newCellText.append(cellText.substring(0, matchPos));
                newCellText.append(replaceText);
                newCellText.append(cellText.substring(matchPos + searchText.length()));

                try {
                    newValue = column.cellParser.parse(newCellText.toString());
                } catch (Exception e) {
                }
            } else {
                Log.debug("SearchReplaceDialog"
                        + ".replace(..): '" + searchText
                        + "' not found in '" + cellText + "'");
                return false;
            }
        }

        // set new value if we have it
        if (newValue != null) {
            undoManager = DefaultAssortmentApp.instance.undoManager;
            // With messages on, a single replace is its own undo step; without them, the update
            // opened by replaceAll collects it.
            if (showMessages) {
                undoManager.beginUpdate();
            }
            model.setValueAt(newValue, pos.y, pos.x);
            if (showMessages) {
                undoManager.endUpdate(Utilities.localize(
                        "SearchReplaceDialog" + ".undo.replace"));
            }
            return true;
        } else if (showMessages) {
            // Reached when the parser rejected the new text; the cell keeps its old value.
            JOptionPane.showMessageDialog(
                    DefaultAssortmentApp.instance.frame,
                    Utilities.localize(
                    "SearchReplaceDialog" + ".illegalReplaceWithValue"),
                    DefaultAssortmentApp.instance.frame.getTitle(),
                    JOptionPane.WARNING_MESSAGE);
        }

        return false;
    }

    // searches text
    private boolean findNext(boolean showMessages, boolean onlyFirst) {
        String key;
        Point startLocation;
        Rectangle rect;
        Rectangle[] rectangles;

        // get search area & starting location
        rect = getSearchArea(true);
        // The area comes from the remembered selection and the start from the table's current
        // top-left selected cell.
        startLocation = findStartPoint(rect);

        // check matches
        rectangles = splitRectangles(rect, startLocation, true);

        if (findInRectangles(rectangles, onlyFirst) != null) {
            return true;
        }

        // The not-found text speaks of the selection or of the whole document, depending on
        // whether an area is remembered, and offers a single Close option.
        if (showMessages) {
            key = "SearchReplaceDialog" + ".notFoundIn"
                    + (selection == null ? "Document" : "Selection");
            JOptionPane.showOptionDialog(DefaultAssortmentApp.instance.frame,
                    Utilities.localize(key),
                    DefaultAssortmentApp.instance.frame.getTitle(),
                    JOptionPane.DEFAULT_OPTION,
                    JOptionPane.INFORMATION_MESSAGE,
                    null,
                    new Object[]{Utilities.localize("CLOSE")},
                    Utilities.localize("CLOSE"));
        } else {
            key = "SearchReplaceDialog" + ".notFoundIn"
                    + (selection == null ? "Document" : "Selection");
            Log.severe(Utilities.localize(key));
        }
        return false;
    }

    private Point findStartPoint(Rectangle rect) {
        Point startLocation;

        // get location
        Rectangle selectionRect = table.selectionRect;
        startLocation = new Point(selectionRect.x, selectionRect.y);

        // ignore selected cell if searching by exactly the same criteria
        if (lastSearchText != null && lastSearchText.equals(searchText)) {
            // After selectMatch the selection is the matched cell, so repeating the same text
            // starts one cell later and finds the next match.
            startLocation = nextCell(startLocation, rect);
        }

        return startLocation;
    }

    private Point nextCell(Point location, Rectangle rect) {
        // Steps right, wraps to the first column of the next row, and after the last row back to
        // the top; in area (0, 0, 2, 1), (2, 0) goes to (0, 1) and (2, 1) to (0, 0).
        location = new Point(location.x + 1, location.y);
        if (location.x > rect.x + rect.width) {
            location.x = rect.x;
            location.y++;

            if (location.y > rect.y + rect.height) {
                location.y = rect.y;
            }
        }

        return location;
    }

    private Rectangle getSearchArea(boolean relativeOfUpperLeft) {
        Rectangle rectangle = null;

        rectangle = table.selectionRect;
        if (relativeOfUpperLeft) {
            // A multi-cell selection replaces the remembered area. A single cell inside that area
            // keeps it, which is the state after selectMatch collapses the selection onto a match,
            // so repeated searches stay inside the area.
            if (rectangle.width != 0 || rectangle.height != 0) {
                // cell or area; save location
                selection = (Rectangle) rectangle.clone();
            } else if (selection != null
                    && (rectangle.x < selection.x || rectangle.x > selection.x + selection.width
                    || rectangle.y < selection.y || rectangle.y > selection.y + selection.height)) {
                // single cell outside the remembered area; search the whole table
                selection = null;
            }

            // With no remembered area this is null, and the whole table is searched.
            rectangle = selection;
        } else {
            if (rectangle.width != 0 || rectangle.height != 0) {
                rectangle = rectangle;
            } else {
                rectangle = null;
            }
        }

        if (rectangle == null) {
            // The whole table in the same inclusive form, built from the last column and row
            // indexes rather than counts.
            rectangle = new Rectangle(0, 0, table.getColumnCount() - 1, table.getRowCount() - 1);
        }

        return rectangle;
    }

    /**
     *
     * @param location is absolute
     * @return rectangle list in column masked order
     */
    public final Rectangle[] splitRectangles(Rectangle rectangle, Point location, boolean makeUnmoveable) {
        // Pieces come back in search order, row by row from the location. For area (0, 0, 3, 2)
        // and location (2, 1) with unmovable pieces: (2, 1, 1, 0), the rest of row 1; (0, 2, 3,
        // 0), row 2; (0, 0, 3, 0), row 0; then (0, 1, 1, 0), the cells before the location.
        // Without unmovable pieces only the first two are returned.
        Rectangle rect[];

        // if location is in first column
        if (location.x == rectangle.x) {
            // A start in the first column needs no partial row: one piece from its row down, plus
            // the rows above when wrapping.
            if (location.y == rectangle.y) {
                // location is top-left corner
                rect = new Rectangle[1];

                // Starting at the top-left corner covers the whole area in one piece, with nothing
                // to wrap to.
                rect[0] = (Rectangle) rectangle.clone();
            } else {
                // only movable rectangle
                rect = new Rectangle[makeUnmoveable ? 2 : 1];

                // movable
                rect[0] = new Rectangle(rectangle.x, location.y,
                        rectangle.width, rectangle.height
                        - (location.y - rectangle.y));

                if (makeUnmoveable) {
                    // unmovable
                    rect[1] = new Rectangle(rectangle.x, rectangle.y,
                            rectangle.width, location.y - rectangle.y - 1);
                }
            }
        } else {
            // location column not first
            if (rectangle.height == 0) {
                // single row
                rect = new Rectangle[makeUnmoveable ? 2 : 1];
            } else if (location.y == rectangle.y) {
                // location row first & more rows below
                rect = new Rectangle[makeUnmoveable ? 3 : 2];

                // movable
                rect[1] = new Rectangle(rectangle.x, location.y + 1,
                        rectangle.width, rectangle.height
                        - (location.y - rectangle.y)
                        - 1);
            } else if (location.y == rectangle.y + rectangle.height) {
                // location row last
                rect = new Rectangle[makeUnmoveable ? 3 : 1];

                // With no rows below, the wrap pieces are the rows above and then the start of the
                // row; without them only the rest of the row remains.
                if (makeUnmoveable) {
                    // unmovable
                    rect[1] = new Rectangle(rectangle.x, rectangle.y,
                            rectangle.width, location.y - rectangle.y - 1);
                }
            } else {
                // location row in middle
                rect = new Rectangle[makeUnmoveable ? 4 : 2];

                // movable
                rect[1] = new Rectangle(rectangle.x, location.y + 1,
                        rectangle.width, rectangle.height
                        - (location.y - rectangle.y)
                        - 1);

                if (makeUnmoveable) {
                    // unmovable
                    rect[2] = new Rectangle(rectangle.x, rectangle.y,
                            rectangle.width, location.y - rectangle.y - 1);
                }
            }

            // movable
            rect[0] = new Rectangle(location.x, location.y,
                    rectangle.width - (location.x - rectangle.x), 0);

            // unmovable
            if (makeUnmoveable) {
                // The cells left of the location in its own row go in the last slot, so they are
                // searched last.
                rect[rect.length - 1] = new Rectangle(rectangle.x, location.y,
                        location.x - rectangle.x - 1, 0);
            }
        }
        return rect;
    }

    private Point findInRectangles(Rectangle[] rectangles, boolean onlyFirst) {
        TableSorter model;

        Point match;
        int startPos = 0;
        boolean searchWholeCell;

        model = (TableSorter) table.getModel();
        // An empty search text is always matched as a whole cell, whatever the option says.
        searchWholeCell = (wholeCell || searchText.length() == 0);
        // Pieces are tried in order and the first match wins, so the order from splitRectangles
        // decides which match is found.
        for (int i = 0; i < rectangles.length; i++) {
            match = model.findCell(searchText, rectangles[i], searchWholeCell, matchCase, onlyFirst);

            if (match != null) {
                lastSearchText = searchText;
                lastMatch = match;
                return match;
            }
        }

        return null;
    }

    private void selectMatch() {
        Point goodMatch = lastMatch;
        // changeSelection takes row, then column. selectionRect is then set in place to the single
        // matched cell, which getSearchArea and findStartPoint read on the next search.
        table.changeSelection(goodMatch.y, goodMatch.x, false, false);
        Rectangle sel = table.selectionRect;
        sel.x = goodMatch.x;
        sel.y = goodMatch.y;
        sel.width = 0;
        sel.height = 0;
    }

    private TableColumnModel getTableColumnModel() {
        return table.getColumnModel();
    }
}
