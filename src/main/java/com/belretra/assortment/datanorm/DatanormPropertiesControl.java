/*
 * Lets the user choose, per assortment table, which constant text or column feeds each changeable
 * Datanorm field. createPanel builds a combo box of tables above a three-column JTable, and
 * buildTableModels fills one model and one per-row editor for each table. commitValues later
 * writes the edited cells back into each table's DatanormPropertyModel array, so createPanel must
 * run first. saveValues and restoreValues copy the same choices to and from a Hashtable, and
 * parseModels builds the arrays from XML.
 */
package com.belretra.assortment.datanorm;

import com.belretra.assortment.DefaultAssortmentApp;
import com.belretra.assortment.Utilities;
import com.belretra.assortment.component.AbstractAssortmentTable;
import com.belretra.assortment.editor.EachRowEditor;
import com.belretra.assortment.model.KeyValueModel;
import com.belretra.xml.Element;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * This class represents a table of the Datanorm export fields
 * and their possible mappings to columns in the assortment.
 */
public class DatanormPropertiesControl implements DatanormConstants {
	/**
	 * Lists only tables that have Datanorm properties and are not on hidden tabs.
	 */
	private JComboBox	tableSelector;
	private JTable		table;
	/**
	 * Indexed by position in getTables(). Tables without properties or on hidden tabs get empty
	 * ones.
	 */
	private DefaultTableModel[]	models;
	/**
	 * One per-row editor for column 2 of each table, indexed like models.
	 */
	private EachRowEditor[] editors;
	/**
	 * Position in getTables() of each combo entry.
	 */
	private int[]		tablePositions;
	private int			selectedIndex;

	public final JPanel
	createPanel() {
		JPanel p = new JPanel(new GridBagLayout());
		p.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		GridBagConstraints c = new GridBagConstraints();

		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(0, 0, 10, 10);
		c.gridwidth = 1;

		JLabel l = new JLabel(Utilities.localize("DatanormPropertiesControl.table.label"));

		c.gridx = 0;
		c.gridy++;
		c.gridwidth = 1;
		p.add(l, c);

		tableSelector = new JComboBox();

		c.gridx++;
		p.add(tableSelector, c);

		table = new JTable();

		// Needs tableSelector and table to exist already, since it fills the combo box and hands
		// this.table to every EachRowEditor.
		buildTableModels();

		// When no table qualifies, tablePositions[0] keeps its default 0 and the first table's
		// empty model is shown.
		selectedIndex = tablePositions[0];
		table.setModel(models[selectedIndex]);
		table.getColumnModel().getColumn(0).setPreferredWidth(150);
		table.getColumnModel().getColumn(1).setPreferredWidth(80);
		table.getColumnModel().getColumn(2).setPreferredWidth(120);
		// JTable rebuilds its columns on setModel, so the editor for column 2 has to be set again
		// after each model change, as the listener also does.
		table.getColumnModel().getColumn(2).setCellEditor(editors[selectedIndex]);

		JScrollPane sp = new JScrollPane(table);

		sp.setPreferredSize(new Dimension(360, 216));

		c.gridx = 0;
		c.gridy++;
		c.gridwidth = 2;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		p.add(sp, c);

		tableSelector.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				JComboBox cb = (JComboBox) e.getSource();

				// Maps the combo entry back to its getTables() position; for example, with table 1
				// hidden, entry 1 gives position 2.
				selectedIndex = tablePositions[cb.getSelectedIndex()];
				table.setModel(models[selectedIndex]);
				table.getColumnModel().getColumn(2).setCellEditor(editors[selectedIndex]);
			}
		});

		return p;
	}

	private void
	buildTableModels() {
		DefaultAssortmentApp application = DefaultAssortmentApp.instance;
		AbstractAssortmentTable[] tables = application.getTables();

		// The arrays span all tables so they can be indexed by getTables() position;
		// tablePositions fills only as many slots as there are combo entries.
		models = new DefaultTableModel[tables.length];
		editors = new EachRowEditor[tables.length];
		tablePositions = new int[tables.length];

		String[] names = new String[3];

		names[0] = Utilities.localize("DatanormPropertiesControl.tableheader.field_description");
		names[1] = Utilities.localize("DatanormPropertiesControl.tableheader.content_source");
		names[2] = Utilities.localize("DatanormPropertiesControl.tableheader.content");

		for (int i = 0; i < tables.length; i++) {
			DatanormPropertyModel[] properties = tables[i].datanormProperties;
			models[i] = new DefaultTableModel(names, 0);
			editors[i] = new EachRowEditor(this.table);

			// Skipped tables keep their empty model and editor, so the indexes stay aligned.
			if (properties == null || application.isHiddenTab(tables[i].getKeyPrefix())) {
				continue;
			}

			tablePositions[tableSelector.getItemCount()] = i;
			tableSelector.addItem(tables[i].getName());

			// Counts only the rows actually added, so editor rows match model rows; commitValues
			// relies on the same counting.
			int row = 0;

			for (int j = 0; j < properties.length; j++) {
				if (properties[j] == null || !properties[j].changeable) {
					continue;
				}

				Vector v = new Vector(3);

				// Field labels are numbered from 1, so property j uses label j + 1.
				v.addElement(Utilities.localize("DatanormPropertiesControl.field" + (j + 1) + ".label"));

				// Non-empty constant text wins over a column when both are set; such rows are
				// edited in a plain text field.
				if (properties[j].text != null && properties[j].text.length() > 0) {
					v.addElement(Utilities.localize("DatanormPropertiesControl.constantText"));
					v.addElement(properties[j].text);
					editors[i].setEditorForRow(row, new DefaultCellEditor(new JTextField()));
				} else if (properties[j].column != null) {
					v.addElement(Utilities.localize("DatanormPropertiesControl.columnContent"));

					JComboBox selector = new JComboBox();
					int cols = tables[i].getColumnCount();

					for (int k = 0; k < cols; k++) {
						selector.addItem(new KeyValueModel(tables[i].getAssortmentModel().getColumnIdentifier(k), tables[i].getColumnName(k)));
					}

					// Starts the cell at the selector item whose position is the model's column
					// index for the stored column id.
					v.addElement(selector.getItemAt(tables[i].getAssortmentModel().getColumnIndex(properties[j].column)));
					editors[i].setEditorForRow(row, new DefaultCellEditor(selector));
				}

				// A field with neither text nor column still gets a row holding only its label,
				// and no row editor is set for it.
				models[i].addRow(v);
				row++;
			}
		}
	}

	public final boolean
	commitValues() {
		DefaultAssortmentApp application = DefaultAssortmentApp.instance;
		AbstractAssortmentTable[] tables = application.getTables();

		for (int i = 0; i < tables.length; i++) {
			DatanormPropertyModel[] properties = tables[i].datanormProperties;

			if (properties == null || application.isHiddenTab(tables[i].getKeyPrefix())) {
				continue;
			}

			int row = 0;

			for (int j = 0; j < properties.length; j++) {
				if (properties[j] == null || !properties[j].changeable) {
					continue;
				}

				if (properties[j].text != null && properties[j].text.length() > 0) {
					properties[j].text = (String) models[i].getValueAt(row, 2);
				} else if (properties[j].column != null) {
					KeyValueModel value = (KeyValueModel) models[i].getValueAt(row, 2);

					// Stores the selected item's key, the column identifier, not its display name.
					properties[j].column = value.key;
				}

				row++;
			}
		}

		return true;
	}

	public static final DatanormPropertyModel[]
	parseModels(Element datanorm) {
		if (datanorm == null) {
			return null;
		}

		// Puts a Field with index n at slot n - 1 of 29; an index outside 1 to 29 throws
		// ArrayIndexOutOfBoundsException, a repeated index keeps the last Field, and missing
		// indexes stay null.
		DatanormPropertyModel models[] = new DatanormPropertyModel[29];
		Vector v = datanorm.getElementsByTagName("Field");

		for (int i = 0; i < v.size(); i++) {
			DatanormPropertyModel model = DatanormPropertyModel.fromElement((Element) v.elementAt(i));

			models[model.index - 1] = model;
		}

		return (models);
	}

	public static final void
	restoreValues(Hashtable h) {
		DefaultAssortmentApp application = DefaultAssortmentApp.instance;
		AbstractAssortmentTable[] tables = application.getTables();

		for (int i = 0; i < tables.length; i++) {
			DatanormPropertyModel[] properties = tables[i].datanormProperties;

			if (properties == null) {
				continue;
			}

			for (int j = 0; j < properties.length; j++) {
				if (properties[j] == null || !properties[j].changeable) {
					continue;
				}

				String key = tables[i].getName() + "." + j + ".text";

				if (h.containsKey(key)) {
					properties[j].text = (String) h.get(key);
				}

				key = tables[i].getName() + "." + j + ".id";

				if (h.containsKey(key)) {
					properties[j].column = (String) h.get(key);
				}
			}
		}
	}

	public static final void
	saveValues(Hashtable h) {
		DefaultAssortmentApp application = DefaultAssortmentApp.instance;
		AbstractAssortmentTable[] tables = application.getTables();

		for (int i = 0; i < tables.length; i++) {
			DatanormPropertyModel[] properties = tables[i].datanormProperties;

			if (properties == null) {
				continue;
			}

			for (int j = 0; j < properties.length; j++) {
				if (properties[j] == null || !properties[j].changeable) {
					continue;
				}

				// Empty text and a null column are not stored, so restoreValues leaves such fields
				// unchanged.
				if (properties[j].text != null && properties[j].text.length() > 0) {
					h.put(tables[i].getName() + "." + j + ".text", properties[j].text);
				}

				if (properties[j].column != null) {
					h.put(tables[i].getName() + "." + j + ".id", properties[j].column);
				}
			}
		}
	}
}
