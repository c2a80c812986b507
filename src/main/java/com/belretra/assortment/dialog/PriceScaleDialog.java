package com.belretra.assortment.dialog;

import com.belretra.assortment.PriceScaleModel;
import com.belretra.assortment.Utilities;
import com.belretra.assortment.component.DecimalNumberField;

import esign.PriceScale;
import esign.TitleAreaDialog;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * Edits the price scales of a model in place: scales are added, renamed and removed, and the
 * steps (quantity, percentage of the price) of the selected scale are edited in a table. A name
 * that is empty or already taken is refused, and so is the removal of a scale that a table row
 * uses. The caller restores the model when the dialog is cancelled.
 */
public class PriceScaleDialog extends TitleAreaDialog {

  /** The scales edited. */
  public PriceScaleModel model;

  /** The scales that table rows use; they can't be removed. */
  public Set activeScales;

  /** The list of the scales. */
  public JList scaleList;

  /** The name typed for a new or renamed scale. */
  public JTextField nameField;

  /** The steps of the selected scale, with an empty last row for a new step. */
  public DefaultTableModel stepModel;

  /** The scale whose steps are shown, or null. */
  public PriceScale current;

  /** Set while the step table is filled, so that filling is not taken for an edit. */
  private boolean filling;

  /**
   * @param owner the main frame
   * @param model the scales to edit
   * @param activeScales the scales that table rows use
   */
  public PriceScaleDialog(Frame owner, PriceScaleModel model, Set activeScales) {
    super(owner, true);
    this.model = model;
    this.activeScales = activeScales;
    setTitle(getString("PriceScaleDialog.title"));
  }

  @Override
  public final void setup() {
    setHeader(getString("PriceScaleDialog.header.text"),
        getString("PriceScaleDialog.header.description"),
        getIcon(getString("PriceScaleDialog.header.icon")), 80);
  }

  @Override
  public final JComponent createContent() {
    scaleList = new JList(model.comboModel);
    scaleList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    scaleList.addListSelectionListener(new ListSelectionListener() {
      public final void valueChanged(ListSelectionEvent e) {
        showSteps((PriceScale) scaleList.getSelectedValue());
      }
    });
    nameField = new JTextField(15);

    stepModel = new DefaultTableModel(new Object[] {getString("PriceScaleDialog.column.quantity"),
        getString("PriceScaleDialog.column.percent")}, 0) {
      public final boolean isCellEditable(int row, int column) {
        return current != null;
      }
    };
    stepModel.addTableModelListener(new TableModelListener() {
      public final void tableChanged(TableModelEvent e) {
        stepsChanged();
      }
    });
    JTable stepTable = new JTable(stepModel);
    stepTable.setDefaultEditor(Object.class, new BigDecimalCellEditor());
    stepTable.setDefaultRenderer(Object.class, new BigDecimalCellRenderer());

    JPanel buttons = new JPanel(new GridLayout(1, 3, 5, 5));
    buttons.add(button("PriceScaleDialog.add.text", new ActionListener() {
      public final void actionPerformed(ActionEvent e) {
        addScale(nameField.getText());
      }
    }));
    buttons.add(button("PriceScaleDialog.rename.text", new ActionListener() {
      public final void actionPerformed(ActionEvent e) {
        renameScale((PriceScale) scaleList.getSelectedValue(), nameField.getText());
      }
    }));
    buttons.add(button("PriceScaleDialog.remove.text", new ActionListener() {
      public final void actionPerformed(ActionEvent e) {
        removeScale((PriceScale) scaleList.getSelectedValue());
      }
    }));

    JPanel left = new JPanel(new BorderLayout(5, 5));
    left.add(new JScrollPane(scaleList), BorderLayout.CENTER);
    JPanel name = new JPanel(new BorderLayout(5, 5));
    name.add(new JLabel(getString("PriceScaleDialog.name")), BorderLayout.WEST);
    name.add(nameField, BorderLayout.CENTER);
    name.add(buttons, BorderLayout.SOUTH);
    left.add(name, BorderLayout.SOUTH);
    JPanel content = new JPanel(new BorderLayout());
    content.add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, new JScrollPane(stepTable)));
    return content;
  }

  /**
   * @param name the name asked for
   * @param scale the scale to be renamed, or null for a new scale
   * @return the refusal, or null if the name may be used
   */
  public final String checkName(String name, PriceScale scale) {
    if (name == null || name.trim().length() == 0) {
      return getString("PriceScaleDialog.error.emptyName");
    }
    PriceScale other = model.findByName(name.trim());
    if (other != null && other != scale) {
      return MessageFormat.format(getString("PriceScaleDialog.error.nameExists"), name.trim());
    }
    return null;
  }

  /**
   * Adds a new scale without steps, under a code no other scale has.
   *
   * @return the new scale, or null if the name was refused
   */
  public final PriceScale addScale(String name) {
    if (!accept(checkName(name, null))) {
      return null;
    }
    PriceScale scale = new PriceScale();
    scale.name = name.trim();
    int i = model.comboModel.getSize();
    while (model.findByCode("scale" + i) != null) {
      i++;
    }
    scale.code = "scale" + i;
    model.addItem(scale);
    scaleList.setSelectedValue(scale, true);
    return scale;
  }

  /**
   * @return true if the scale was renamed, false if there is none or the name was refused
   */
  public final boolean renameScale(PriceScale scale, String name) {
    if (scale == null || !accept(checkName(name, scale))) {
      return false;
    }
    scale.name = name.trim();
    scale.label = null;
    scaleList.repaint();
    return true;
  }

  /**
   * @return true if the scale was removed, false if there is none or a table row uses it
   */
  public final boolean removeScale(PriceScale scale) {
    if (scale == null) {
      return false;
    }
    if (activeScales.contains(scale)) {
      accept(MessageFormat.format(getString("PriceScaleDialog.error.inUse"), scale.toString()));
      return false;
    }
    accept(null);
    model.comboModel.removeElement(scale);
    return true;
  }

  /**
   * Shows a refusal as the dialog's error message, or clears it.
   *
   * @return true if there is no refusal
   */
  private boolean accept(String refusal) {
    setErrorMessage(refusal);
    return refusal == null;
  }

  /**
   * Fills the step table with the steps of a scale.
   */
  public final void showSteps(PriceScale scale) {
    current = scale;
    filling = true;
    stepModel.setRowCount(0);
    if (scale != null) {
      nameField.setText(scale.name);
      for (Iterator i = scale.steps.entrySet().iterator(); i.hasNext(); ) {
        Map.Entry step = (Map.Entry) i.next();
        stepModel.addRow(new Object[] {step.getKey(), step.getValue()});
      }
      stepModel.addRow(new Object[2]);
    }
    filling = false;
  }

  /**
   * Takes the rows that hold a quantity and a percentage as the steps of the current scale, and
   * keeps an empty last row.
   */
  public final void stepsChanged() {
    if (filling || current == null) {
      return;
    }
    TreeMap steps = new TreeMap();
    int rows = stepModel.getRowCount();
    for (int i = 0; i < rows; i++) {
      Object quantity = stepModel.getValueAt(i, 0);
      Object percent = stepModel.getValueAt(i, 1);
      if (quantity instanceof BigDecimal && percent instanceof BigDecimal) {
        steps.put(quantity, percent);
      }
    }
    current.steps = steps;
    if (rows == 0 || stepModel.getValueAt(rows - 1, 0) != null || stepModel.getValueAt(rows - 1, 1) != null) {
      filling = true;
      stepModel.addRow(new Object[2]);
      filling = false;
    }
  }

  private JButton button(String key, ActionListener listener) {
    JButton button = new JButton(getString(key));
    button.addActionListener(listener);
    return button;
  }

  public static class BigDecimalCellEditor extends DefaultCellEditor {

    public BigDecimalCellEditor () {
      super(new DecimalNumberField(new BigDecimal("0"), 2, false, true, false));
    }

    @Override
    public final Object getCellEditorValue () {
      return parseValue((String) super.getCellEditorValue());
    }

    public final Object parseValue (String value) {
      BigDecimal returnValue = null;
      try {
        if (value != null && value.length() > 0) {
          returnValue = Utilities.parseDecimal(value);
        }
      } catch (Exception e) {
      }
      return returnValue;
    }
  }

  public static class BigDecimalCellRenderer extends DefaultTableCellRenderer {

    public BigDecimalCellRenderer () {
      setHorizontalAlignment(RIGHT);
    }

    /**
     * BigDecimal values are formatted and right-aligned. Other values, including null, pass through
     * unchanged.
     */
    @Override
    public final void setValue (Object value) {
      if (value instanceof BigDecimal) {
        value = Utilities.formatDecimal((BigDecimal) value, true);
      }
      super.setValue(value);
    }
  }
}
