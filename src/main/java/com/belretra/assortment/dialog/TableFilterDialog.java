/*
 * Edits compound row filters for whichever table has focus when the dialog opens: five rows each
 * pair a column, an operator and a text value, joined by one AND/OR choice. setup binds the table,
 * and populateChoices then loadFilters fill the rows from the filters already on its columns. On
 * OK, snapshotColumnStates records each column for undo and clears its filters. applyAndFilters or
 * applyOrFilters then rebuilds the filters from the rows, parsing each value with
 * getComparisonValue. The column and model edits are posted inside one undo update before the
 * table model is refreshed.
 */
package com.belretra.assortment.dialog;

import com.belretra.assortment.DefaultAssortmentApp;
import com.belretra.assortment.Utilities;
import com.belretra.assortment.component.AbstractAssortmentTable;
import com.belretra.assortment.model.AssortmentTableColumn;
import com.belretra.assortment.model.AssortmentTableModel;
import com.belretra.assortment.model.ColumnFilter;
import com.belretra.assortment.model.TableSorter;
import com.belretra.assortment.renderer.TextureCellRenderer;
import com.belretra.util.Log;

import esign.EditUndoManager;
import esign.TitleAreaDialog;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.table.TableColumnModel;
import javax.swing.undo.StateEdit;

/**
 * This dialog allows a user to fill in compound filtering for a particular table.
 *
 */
public class TableFilterDialog extends TitleAreaDialog implements ActionListener {

  private JButton okButton;

  private JButton cancelButton;

  private JButton removeAllButton;

  /**
   * Parallel arrays indexed by filter row 0 to 4: row i is made of columnCombos[i],
   * operatorCombos[i] and valueFields[i].
   */
  private JComboBox[] columnCombos;

  private JComboBox[] operatorCombos;

  private JTextField[] valueFields;

  /**
   * andRadio and orRadio share one ButtonGroup, and loadFilters selects one of them, so OK finds
   * one selected.
   */
  private JRadioButton andRadio;

  private JRadioButton orRadio;

  /**
   * Set in setup; every column lookup and every cast of the model to TableSorter goes through this
   * table.
   */
  private AbstractAssortmentTable table;

  /**
   * Constructor.
   *
   */
  public TableFilterDialog(Frame f) {
    super(f);

    // table must be set here first, because populateChoices and loadFilters read its column model.
    setup();

    createComponents();

    setSize(528, 540);
    // pack() resizes the window to its preferred size, replacing the size set just before it.
    pack();
    setLocationRelativeTo(f);
  }

  public final void setup() {
    // The dialog binds to the table focused at this moment, and the title and header both show its
    // name.
    table = DefaultAssortmentApp.instance.focusedTable;

    Object[] args = { table.getName() };
    setTitle(MessageFormat.format(getString("TableFilterDialog.title"), args));

    setHeader(MessageFormat.format(getString("TableFilterDialog.header.text"), args),
      getString("TableFilterDialog.header.description"), getIcon(getString("TableFilterDialog.header.icon")), 80);
  }

  /**
   * {@inheritDoc}
   */
  public final JComponent createContent() {
    columnCombos = new JComboBox[5];
    operatorCombos = new JComboBox[5];
    valueFields = new JTextField[5];

    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc;

    // Each pass lays out one row: label in grid column 1, then column combo, operator combo and
    // value field in columns 2 to 4.
    for (int i = 0; i < 5; i++) {
      gbc = new GridBagConstraints();
      gbc.gridx = 1;
      gbc.gridy = i;
      gbc.anchor = GridBagConstraints.WEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets.bottom = 6;
      gbc.insets.right = 3;
      panel.add(new JLabel(MessageFormat.format(getString("TableFilterDialog.filter.label"), new Object[] {
        String.valueOf(i + 1) })), gbc);

      columnCombos[i] = new JComboBox();
      gbc.gridx++;
      panel.add(columnCombos[i], gbc);

      operatorCombos[i] = new JComboBox();
      gbc.gridx++;
      panel.add(operatorCombos[i], gbc);

      valueFields[i] = new JTextField(15);
      gbc.gridx++;
      // Only the value field has horizontal weight, so extra dialog width goes to it.
      gbc.weightx = 1;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      panel.add(valueFields[i], gbc);
    }

    JPanel andOrPanel = new JPanel(new GridBagLayout());
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridwidth = 5;
    gbc.gridy = 5;
    gbc.anchor = GridBagConstraints.WEST;
    // The AND/OR line sits under the five filter rows (grid row 5) and spans five grid columns.
    panel.add(andOrPanel, gbc);

    GridBagConstraints gbc2 = new GridBagConstraints();
    JLabel beginLabel = new JLabel(getString("TableFilterDialog.link.before.text"));
    gbc2.gridx = 0;
    gbc2.gridy = 0;
    gbc2.insets.bottom = 0;
    andOrPanel.add(beginLabel, gbc2);
    ButtonGroup andOrGroup = new ButtonGroup();
    andRadio = new JRadioButton(getString("TableFilterDialog.link.and"));
    andOrGroup.add(andRadio);
    gbc2.gridx++;
    andOrPanel.add(andRadio, gbc2);
    orRadio = new JRadioButton(getString("TableFilterDialog.link.or"));
    andOrGroup.add(orRadio);
    gbc2.gridx++;
    andOrPanel.add(orRadio, gbc2);
    JLabel endLabel = new JLabel(getString("TableFilterDialog.link.after.text"));
    gbc2.gridx++;
    andOrPanel.add(endLabel, gbc2);

    // The combos must be filled before loadFilters selects entries, since
    // JComboBox.setSelectedIndex rejects an index beyond its items.
    populateChoices();

    loadFilters();

    return panel;
  }

  /**
   * Populate filter choices.
   */
  private void populateChoices() {
    for (Enumeration en = getTableColumnModel().getColumns(); en.hasMoreElements();) {
      AssortmentTableColumn atc = (AssortmentTableColumn) en.nextElement();

      // Columns drawn with a TextureCellRenderer are left out of the column choices. The apply
      // methods map each combo position back to a column with getSelectedColumn().
      if (!(atc.getCellRenderer() instanceof TextureCellRenderer)) {
        for (int i = 0; i < columnCombos.length; i++) {
          columnCombos[i].addItem(atc.name);
        }
      }
    }

    // Starting at -1 puts the "WithoutFilter" entry first, so combo index k+1 stands for
    // ColumnFilter.operators[k]; with three operators a combo holds four items and index 2 means
    // operators[1].
    for (int i = -1; i < ColumnFilter.operators.length; i++) {
      String operator = getString("TableFilterDialog.operator." + ((i == -1) ? "WithoutFilter" : ColumnFilter.operators[i]));
      for (int j = 0; j < operatorCombos.length; j++) {
        operatorCombos[j].addItem(operator);
      }
    }
  }

  /**
   * Load filters from table column model.
   */
  private void loadFilters() {

    // Rows are filled in column order, one row per condition across all filters of all columns.
    int index = 0;

    for (Enumeration en = getTableColumnModel().getColumns(); en.hasMoreElements();) {
      AssortmentTableColumn column = (AssortmentTableColumn) en.nextElement();

      ColumnFilter[] filters = column.columnFilters;
      for (int i = 0; i < filters.length; i++) {
        for (int j = 0; j < filters[i].getConditionCount(); j++) {
          columnCombos[index].setSelectedItem(column.name);
          // Adds one to the stored operator index to step past the "WithoutFilter" entry at combo
          // index 0.
          operatorCombos[index].setSelectedIndex(filters[i].getOperator(j) + 1);
          // A condition with a null value shows as an empty field.
          valueFields[index].setText(filters[i].getValue(j) == null ? "" : filters[i].getValue(j).toString());

          index++;
        }
      }
    }

    // The AND/OR choice shown comes from the TableSorter's isOrFilter flag, not from the columns.
    if (((TableSorter)table.getModel()).isOrFilter) {
      orRadio.setSelected(true);
    } else {
      andRadio.setSelected(true);
    }
  }

  /**
   * {@inheritDoc}
   */
  public final JComponent createFooter() {
    JComponent footer = super.createFooter();
    JPanel panel = new JPanel(new GridLayout(1, 2, 5, 5));
    panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    // The remove-all button sits on the west side of the inherited footer.
    removeAllButton = new JButton(getString("TableFilterDialog.removeAllFilters"));
    removeAllButton.addActionListener(this);
    panel.add(removeAllButton);
    footer.add(panel, BorderLayout.WEST);

    return footer;
  }

  /**
   * {@inheritDoc}
   */
  public final JComponent createButtonPanel() {
    JPanel panel = new JPanel(new GridLayout(1, 2, 5, 5));
    okButton = new JButton(getString("OK"));
    okButton.addActionListener(this);
    panel.add(okButton);
    cancelButton = new JButton(getString("CANCEL"));
    cancelButton.addActionListener(this);
    panel.add(cancelButton);

    setOKButton(okButton);
    // Pressing Enter in the dialog triggers OK.
    getRootPane().setDefaultButton(okButton);

    return panel;
  }

  /**
   * Invoked when the user presses OK, Cancel or the remove-all button.
   *
   * @param e the event that characterizes the action
   */
  public final void actionPerformed(ActionEvent e) {
    Object source = e.getSource();
    if (source == okButton) {
      EditUndoManager uMgr = DefaultAssortmentApp.instance.undoManager;
      TableSorter model = (TableSorter)table.getModel();
      // beginUpdate and endUpdate group the column and model edits so they undo as one step under
      // the localized label.
      uMgr.beginUpdate();
      // A StateEdit records the model's state now; its end() call records the state after the
      // change.
      StateEdit stateEdit = new StateEdit(model);

      // Records every column for undo, then clears its filters, so the apply step rebuilds filters
      // from the rows alone.
      StateEdit[] columnEdits = snapshotColumnStates();

      if (andRadio.isSelected()) {
        applyAndFilters(model);
      } else if (orRadio.isSelected()) {
        applyOrFilters(model);
      }

      // Each column edit is ended only after the apply step, so its after-state holds the new
      // filters.
      for (int i = 0; i < columnEdits.length; i++) {
        columnEdits[i].end();
        uMgr.postEdit(columnEdits[i]);
      }

      // Sorting is refreshed before stateEdit.end() so the model edit's after-state includes the
      // new order.
      model.refreshSorting();

      stateEdit.end();
      uMgr.postEdit(stateEdit);
      uMgr.endUpdate(Utilities.localize("TableFilterDialog.undo.text"));

      model.fireTableDataChanged();

      setVisible(false);
      dispose();
    } else if (source == cancelButton) {
      setVisible(false);
      dispose();
    } else if (source == removeAllButton) {
      // Only resets the rows to the first column, "WithoutFilter" and empty text; the columns
      // change only when OK is pressed, and Cancel leaves them as they were.
      for (int i = 0; i < 5; i++) {
        columnCombos[i].setSelectedIndex(0);
        operatorCombos[i].setSelectedIndex(0);
        valueFields[i].setText("");
      }
    }
  }

  private void applyOrFilters(TableSorter model) {
    for (int i = 0; i < operatorCombos.length; i++) {
      // A result of -1 means the row's operator combo shows "WithoutFilter", and the row is
      // skipped.
      int index = operatorCombos[i].getSelectedIndex() - 1;
      if (index >= 0) {
        AssortmentTableColumn column = getSelectedColumn(columnCombos[i]);
        // Each active row becomes its own ColumnFilter on its column.
        column.addFilter(new ColumnFilter(ColumnFilter.operators[index], getComparisonValue(valueFields[i], column.getIdentifier())));
      }
    }
    model.isOrFilter = operatorCombos.length > 0;
  }

  private void applyAndFilters(TableSorter model) {
    for (int i = 0; i < operatorCombos.length; i++) {
      int index = operatorCombos[i].getSelectedIndex() - 1;
      // The first active row naming a column finds no filter, because snapshotColumnStates cleared
      // them, and adds one. Later rows for the same column add conditions to filters[0].
      if (index >= 0) {
        AssortmentTableColumn column = getSelectedColumn(columnCombos[i]);
        ColumnFilter[] filters = column.columnFilters;
        if (filters.length > 0) {
          filters[0].addCondition(ColumnFilter.operators[index], getComparisonValue(valueFields[i], column.getIdentifier()));
        } else {
          column.addFilter(new ColumnFilter(ColumnFilter.operators[index], getComparisonValue(valueFields[i], column.getIdentifier())));
        }
      }
    }
    model.isOrFilter = false;
  }

  /**
   * Finds the column by identifier in the assortment model and parses the field text with that
   * column's cellParser, so the value has the column's own type.
   */
  private Object getComparisonValue(JTextField field, Object column) {
    AssortmentTableModel atm = table.getAssortmentModel();
    int index = atm.getColumnIndex((String) column);
    AssortmentTableColumn tc = atm.getColumn(index);

    try {
      return tc.cellParser.parse(field.getText());
    } catch (Exception exc) {
      // Any parse failure is logged and yields null, and the filter is still built, with a null
      // comparison value.
      Log.warning("TableFilterDialog.getComparisonValue(): Don't no how to handle filter value");
      return null;
    }
  }

  /**
   * The order matters: each StateEdit must be created before clearFilters so that undo restores
   * the filters the column had.
   */
  private StateEdit[] snapshotColumnStates() {
    int columnCount = getTableColumnModel().getColumnCount();
    StateEdit[] columnEdits = new StateEdit[columnCount];

    for (int i = 0; i < columnCount; i++) {
      AssortmentTableColumn column = (AssortmentTableColumn) getTableColumnModel().getColumn(i);
      columnEdits[i] = new StateEdit(column);
      column.clearFilters();
    }

    return columnEdits;
  }

  private TableColumnModel getTableColumnModel() {
    return table.getColumnModel();
  }

  /**
   * Walks the columns in the same order as populateChoices, counting only non-texture columns.
   * With columns A (texture), B and C, position 1 skips A, goes from 1 to 0 at B and returns C.
   */
  private AssortmentTableColumn getSelectedColumn(JComboBox combo) {
    int position = combo.getSelectedIndex();
    for (Enumeration en = getTableColumnModel().getColumns(); en.hasMoreElements();) {
      AssortmentTableColumn atc = (AssortmentTableColumn) en.nextElement();
      if (!(atc.getCellRenderer() instanceof TextureCellRenderer) && position-- == 0) {
        return atc;
      }
    }
    return null;
  }
}
