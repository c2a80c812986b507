/*
 * Edits up to three sort levels for whichever table has focus when the dialog opens, each a column
 * plus ascending or descending. createContent builds the rows, populateColumns fills each combo
 * with a blank entry and every column name, and loadSortState shows the TableSorter's current
 * sort. On OK, the non-blank levels are collected in order and passed to setSortingColumns. Cancel
 * closes the dialog without changes.
 */
package com.belretra.assortment.dialog;

import com.belretra.assortment.DefaultAssortmentApp;
import com.belretra.assortment.component.AbstractAssortmentTable;
import com.belretra.assortment.model.AssortmentTableColumn;
import com.belretra.assortment.model.TableSorter;

import esign.TitleAreaDialog;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Enumeration;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.table.TableColumnModel;

/**
 * This dialog allows a user to fill in compound sorting for a particular table.
 *
 */
public class TableSortDialog extends TitleAreaDialog implements ActionListener {

  private JButton okButton;

  private JButton cancelButton;

  /**
   * Parallel arrays indexed by sort level 0 to 2; the two radios of a level share one ButtonGroup.
   */
  private JComboBox[] columnCombos;

  private JRadioButton[] ascendingRadios;

  private JRadioButton[] descendingRadios;

  private AbstractAssortmentTable table;

  /**
   * Constructor.
   *
   */
  public TableSortDialog(Frame f) {
    super(f);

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
    setTitle(MessageFormat.format(getString("TableSortDialog.title"), args));

    setHeader(MessageFormat.format(getString("TableSortDialog.header.text"), args), getString("TableSortDialog.header.description"),
      getIcon(getString("TableSortDialog.header.icon")), 80);
  }

  /**
   * {@inheritDoc}
   */
  public final JComponent createContent() {
    columnCombos = new JComboBox[3];
    ascendingRadios = new JRadioButton[3];
    descendingRadios = new JRadioButton[3];

    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc;

    for (int i = 0; i < 3; i++) {
      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      // Each level takes three grid rows: the label at 3i, then the combo beside the ascending and
      // descending radios in rows 3i+1 and 3i+2.
      gbc.gridy = i * 3;
      gbc.anchor = GridBagConstraints.WEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets.bottom = 6;
      gbc.insets.right = 3;
      panel.add(new JLabel(getString("TableSortDialog.sorter" + (i + 1) + ".label")), gbc);

      columnCombos[i] = new JComboBox();
      gbc.gridy++;
      // The combo spans both radio rows and is anchored to the top.
      gbc.gridheight = 2;
      gbc.anchor = GridBagConstraints.NORTH;
      panel.add(columnCombos[i], gbc);

      ButtonGroup ascDescGroup = new ButtonGroup();
      ascendingRadios[i] = new JRadioButton(getString("TableSortDialog.ascending"));
      ascDescGroup.add(ascendingRadios[i]);
      gbc.gridx++;
      gbc.gridheight = 1;
      gbc.anchor = GridBagConstraints.CENTER;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.insets.top = 0;
      gbc.insets.bottom = 0;
      panel.add(ascendingRadios[i], gbc);
      descendingRadios[i] = new JRadioButton(getString("TableSortDialog.descending"));
      ascDescGroup.add(descendingRadios[i]);
      gbc.gridy++;
      gbc.insets.bottom = 10;
      panel.add(descendingRadios[i], gbc);

      // New levels default to ascending; loadSortState overrides this for levels already sorted.
      ascendingRadios[i].setSelected(true);
    }

    populateColumns();

    loadSortState();

    return panel;
  }

  private void populateColumns() {
    for (int i = 0; i < columnCombos.length; i++) {
      // The blank first entry means "no sort" at index 0, so combo index k refers to column model
      // index k-1.
      columnCombos[i].addItem("");
    }

    for (Enumeration en = getTableColumnModel().getColumns(); en.hasMoreElements();) {
      AssortmentTableColumn atc = (AssortmentTableColumn) en.nextElement();
      for (int i = 0; i < columnCombos.length; i++) {
        columnCombos[i].addItem(atc.name);
      }
    }
  }

  private void loadSortState() {
    TableSorter model = (TableSorter)table.getModel();

    // Level i of the current sort fills row i; a level whose column name the column model cannot
    // resolve would be rejected by getColumnIndex.
    for (int i = 0; i < model.getSortingColumnCount(); i++) {
      if (model.isSortingAscending(i)) {
        ascendingRadios[i].setSelected(true);
      } else {
        descendingRadios[i].setSelected(true);
      }

      String columnName = model.getSortingColumnName(i);
      // Adds one to skip the blank entry.
      columnCombos[i].setSelectedIndex(getTableColumnModel().getColumnIndex(columnName) + 1);
    }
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
    getRootPane().setDefaultButton(okButton);

    return panel;
  }

  /**
   * Invoked when the user presses OK or Cancel.
   *
   * @param e the event that characterizes the action
   */
  public final void actionPerformed(ActionEvent e) {
    Object source = e.getSource();
    if (source == okButton) {
      // A first pass counts the non-blank levels so the arrays passed to the sorter hold no gaps.
      int numColumns = 0;
      for (int i = 0; i < 3; i++) {
        if (columnCombos[i].getSelectedIndex() > 0) {
          numColumns++;
        }
      }
      String[] columnNames = new String[numColumns];
      boolean[] ascending = new boolean[numColumns];
      int columnIndex = 0;
      for (int i = 0; i < 3; i++) {
        if (columnCombos[i].getSelectedIndex() > 0) {
          // Blank levels are skipped and later levels move up. With level 1 blank, level 2 Price
          // descending and level 3 Name ascending, the result is names [Price, Name] and ascending
          // [false, true]. Each name is the column's identifier, not its display name.
          columnNames[columnIndex] = (String) getTableColumnModel().getColumn(columnCombos[i].getSelectedIndex() - 1).getIdentifier();
          ascending[columnIndex] = ascendingRadios[i].isSelected();

          columnIndex++;
        }
      }

      ((TableSorter)table.getModel()).setSortingColumns(columnNames, ascending);

      setVisible(false);
      dispose();
    } else if (source == cancelButton) {
      setVisible(false);
      dispose();
    }
  }

  private TableColumnModel getTableColumnModel() {
    return table.getColumnModel();
  }
}
