/*
 * Dialog that lists every column of the application's focused assortment table with a visibility
 * checkbox. createTableModel captures that table, fills one row per model column and flags whether
 * any column's view position differs from its model index; that flag enables the restore-order
 * button, which is shown only for DefaultAssortmentTable. OK applies the changed visibilities as
 * one undoable edit, while Cancel closes without changes.
 */
package com.belretra.assortment.dialog;

import com.belretra.assortment.AssortmentConstants;
import com.belretra.assortment.DefaultAssortmentApp;
import com.belretra.assortment.Utilities;
import com.belretra.assortment.component.AbstractAssortmentTable;
import com.belretra.assortment.component.DefaultAssortmentTable;
import com.belretra.assortment.model.AssortmentTableColumn;
import com.belretra.assortment.model.AssortmentTableModel;

import esign.TitleAreaDialog;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.undo.StateEdit;

/**
 * Offers a list of all available table columns to show or hide.
 */
public class TableColumnViewDialog
	extends TitleAreaDialog
	implements ActionListener, AssortmentConstants {

	private JButton restoreDefaultsButton;
	/**
	 * Set in createTableModel, which createContent calls before reading it for the restore button.
	 */
	private boolean columnsReordered;
	
	private JButton okButton;
	private JButton cancelButton;
	private JTable columnTable;
	
	/**
	 * The table whose columns are shown or hidden
	 */
	private AbstractAssortmentTable assortmentTable;

	public TableColumnViewDialog(Frame owner) {
		super(owner, true);
		setup();
		createComponents();
		// assortmentTable is assigned only in createTableModel, so the title must be built after
		// the components exist.
		Object[] messageArguments = new Object[] { assortmentTable.getName() };
		setTitle(MessageFormat.format(getString("TableColumnViewDialog.title"), messageArguments));
		pack();
		setLocationRelativeTo(owner);
	}
	
	/**
	 * @see esign.TitleAreaDialog#setup()
	 */
	@Override
	public final void setup() {
		// Localize values
		String title = getString("TableColumnViewDialog.header.text");
		String message = getString("TableColumnViewDialog.header.description");
		ImageIcon image = getIcon(getString("TableColumnViewDialog.header.icon"));
		setHeader(title, message, image, 80);
	}

	/**
	 * @see esign.TitleAreaDialog#createContent()
	 */
	@Override
	public final JComponent createContent() {
		JPanel content = new JPanel(new GridBagLayout());
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets.bottom = 6;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		TableModel model = createTableModel();
		this.columnTable = new JTable(model);
		this.columnTable.getColumnModel().getColumn(0).setPreferredWidth(200);
		this.columnTable.getColumnModel().getColumn(1).setPreferredWidth(80);
		JScrollPane scrollPane = new JScrollPane(this.columnTable);
		scrollPane.setPreferredSize(new Dimension(250, 250));
		
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		content.add(scrollPane, gbc);

		this.restoreDefaultsButton = new JButton(getString("TableColumnViewDialog.restoreTableDefaults"));
		// Enabled only when some column sits at a different view position than its model index.
		this.restoreDefaultsButton.setEnabled(this.columnsReordered);
		this.restoreDefaultsButton.addActionListener(this);
		gbc.gridy++;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.NONE;
		// Added only for DefaultAssortmentTable, the type actionPerformed casts to when resetting
		// the order.
		if (this.assortmentTable instanceof DefaultAssortmentTable) {
			content.add(this.restoreDefaultsButton, gbc);
		}
		return content;
	}
	
	private TableModel createTableModel() {
		String[] columnNames = new String[] {
			getString("TableColumnViewDialog.tableheader.column"), 
			getString("TableColumnViewDialog.tableheader.visible")
		};
		DefaultAssortmentApp app = DefaultAssortmentApp.instance;
		this.assortmentTable = app.focusedTable;
		
		AssortmentTableModel atm = this.assortmentTable.getAssortmentModel();
		int columns = atm.getColumnCount();
		// The class of row 0's value is used per column, so the Boolean column renders as a
		// checkbox.
		TableModel tableModel = new DefaultTableModel(columnNames, columns) {
			@Override
			public final Class getColumnClass(int col) {
				return getValueAt(0, col).getClass();
			}
		};
		
		this.columnsReordered = false;
		// Row i mirrors model column i. The checkbox starts from width > 0, while applying
		// compares against column.visible.
		for (int i = 0; i < columns; i++) {
			int row = i;
			AssortmentTableColumn column = atm.getColumn(i);
			tableModel.setValueAt(column.name, row, 0);
			tableModel.setValueAt(new Boolean(column.getWidth() > 0), row, 1);
			// Check if the column was reordered.
			int viewIndex = this.assortmentTable.convertColumnIndexToView(i);
			// For example, after swapping the first two columns, model column 0 reports view index
			// 1, which sets the flag.
			if (viewIndex != i) {
				this.columnsReordered = true;
			}
		}

		return tableModel;
	}

	/**
	 * @see esign.TitleAreaDialog#createButtonPanel()
	 */
	@Override
	public final JComponent createButtonPanel() {
		JPanel buttons = new JPanel(new GridLayout(1, 2, 5, 5));
		this.okButton = new JButton(getString("OK"));
		this.okButton.addActionListener(this);
		buttons.add(this.okButton);
		this.cancelButton = new JButton(getString("CANCEL"));
		this.cancelButton.addActionListener(this);
		buttons.add(this.cancelButton);
		return buttons;
	}

	/**
	 * Removes the button listeners before closing.
	 * @see esign.TitleAreaDialog#close()
	 */
	@Override
	public final void close() {
		this.okButton.removeActionListener(this);
		this.cancelButton.removeActionListener(this);
		super.close();
	}
	
	/**
	 * This method applies the visibility changes made by the user to the table.
	 * Returns true if the operation was successful and the Dialog can be closed.
	 */
	private boolean applyColumnVisibility() {
		final DefaultAssortmentApp app = DefaultAssortmentApp.instance;
		// Get the values from the model
		TableModel model = this.columnTable.getModel();
		AssortmentTableModel atm = this.assortmentTable.getAssortmentModel();
		boolean modified = false;
		StateEdit m = null;
		
		// Rows match model columns by index. beginUpdate runs only at the first change, so an
		// unchanged dialog posts no undo entry.
		for (int i = 0; i < model.getRowCount(); i++) {
			boolean visible = ((Boolean) model.getValueAt(i, 1)).booleanValue();
			AssortmentTableColumn column = atm.getColumn(i);
			if (visible != column.visible) {
				if (!modified) {
					modified = true;
					// Start undoable operation
					app.undoManager.beginUpdate();
				}
				// Each StateEdit records the column's state before and after the change, so undo
				// can restore it.
				m = new StateEdit(column);
				column.visible = visible;
				m.end();
				app.undoManager.postEdit(m);
			}
		}
		if (modified) {
			app.undoManager.endUpdate(Utilities.localize("TableColumnViewDialog.undo.text"));
			atm.fireTableDataChanged();
		}
		// Always returns true, so OK always closes the dialog.
		return true;
	}

	/**
	 * Handles the clicks on the dialog's buttons.
	 * @param e
	 */
	public final void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
		if (src == this.okButton) {
			if (applyColumnVisibility()) {
				close();
			}
		} else if (src == this.cancelButton) {
			close();
		} else if (src == this.restoreDefaultsButton) {
			((DefaultAssortmentTable) this.assortmentTable).resetColumnOrder();
			// Update button state
			this.restoreDefaultsButton.setEnabled(false);
		}
	}

}
