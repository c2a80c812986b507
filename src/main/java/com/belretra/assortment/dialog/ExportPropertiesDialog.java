package com.belretra.assortment.dialog;

import com.belretra.assortment.AssortmentConstants;
import com.belretra.assortment.DefaultAssortmentApp;
import com.belretra.assortment.Utilities;
import com.belretra.assortment.component.AbstractAssortmentTable;
import com.belretra.assortment.csv.CsvPropertiesControl;
import com.belretra.assortment.datanorm.DatanormPropertiesControl;
import com.belretra.assortment.model.Assortment;
import com.belretra.assortment.model.AssortmentTableColumn;
import com.belretra.assortment.model.AssortmentTableModel;

import esign.EditUndoManager;
import esign.TitleAreaDialog;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.table.TableColumnModel;
import javax.swing.undo.StateEdit;
import javax.swing.undo.StateEditable;

/**
 * Dialog for editing the export properties.
 */
public class ExportPropertiesDialog extends TitleAreaDialog implements ActionListener, AssortmentConstants,
	StateEditable
{
	// Tabbed pane
	private JTabbedPane tabs;

	// Buttons
	private JButton okButton;
	private JButton cancelButton;
	private JCheckBox bindTexturesCheck;
	private JCheckBox withTexturesCheck;

	// Property controls
	private CsvPropertiesControl csvControl;
	private DatanormPropertiesControl datanormControl;

	/**
	 * Constructor.
	 *
	 * @param parent Parent frame
	 */
	public ExportPropertiesDialog(JFrame parent)
	{
		// Modal, so the export dialog behind it waits until this dialog is closed.
		super(parent, true);

		// Initialize the dialog
		Dimension size = new Dimension(380, 340);
		initDialog(parent);
	}

	/**
	 * Constructor.
	 *
	 * @param parent Parent dialog
	 */
	public ExportPropertiesDialog(JDialog parent)
	{
		super(parent, true);

		// Initialize the dialog
		Dimension size = new Dimension(380, 340);
		initDialog(parent);
	}

	/**
	 * Initialize dialog window.
	 */
	public final void initDialog(Window parent)
	{
		setTitle(getString("ExportPropertiesDialog.title"));
		setup();
		createComponents();
		// pack() follows setup() and createComponents() so the size covers the header and the
		// content.
		pack();

		// Center dialog in application
		setLocationRelativeTo(parent);
	}

    /**
	 * Setup dialog area.
     */
	@Override
	public final void setup()
	{
		// Set dialog title
		String text = getString("ExportPropertiesDialog.header.text");
		// Set dialog description
		String description = getString("ExportPropertiesDialog.header.description");
		// Set dialog icon
		ImageIcon image = getIcon(getString("ExportPropertiesDialog.header.icon"));
		setHeader(text, description, image, 80);
	}

    /**
     * Create the content component of the dialog.
     *
     * @return the component for the content area of the dialog
     */
	@Override
	public final JComponent createContent()
	{
		// Create panel
		tabs = new JTabbedPane();

		// Create CSV properties control
		csvControl = new CsvPropertiesControl();
		JPanel csvPanel = csvControl.createPanel();
		String csvTitle = Utilities.localize("ExportPropertiesDialog.tabCsv.label");
		// The CSV tab must stay at index 0, because applySettings() selects that index when the
		// CSV input is invalid.
		tabs.addTab(csvTitle, csvPanel);

		// Create Datanorm properties control
		datanormControl = new DatanormPropertiesControl();
		JPanel datanormPanel = datanormControl.createPanel();
		String datanormTitle = Utilities.localize("ExportPropertiesDialog.tabDatanorm.label");
		tabs.addTab(datanormTitle, datanormPanel);
		return tabs;
	}

    /**
     * Create the button panel of the dialog.
     *
     * @return the component containing the command buttons
     */
	@Override
	public final JComponent createButtonPanel()
	{
		// Create button panel
		JPanel panel = new JPanel(new GridLayout(1, 2, 5, 5));

		// Create OK button
		okButton = new JButton(getString("OK"));
		okButton.addActionListener(this);
		panel.add(okButton);

		// Create Cancel button
		cancelButton = new JButton(getString("CANCEL"));
		cancelButton.addActionListener(this);
		panel.add(cancelButton);
		return panel;
	}

	/**
	 * Close the window.
	 */
	@Override
	public final void close()
	{
		// Remove action listeners
		okButton.removeActionListener(this);
		// Both buttons are unregistered before the base class closes the dialog, so no further
		// actions reach this listener.
		cancelButton.removeActionListener(this);
		super.close();
	}

	/**
	 * Invoked when an action occurs.
	 *
	 * @param e the action event to process.
	 */
	public final void actionPerformed(ActionEvent e)
	{
        Object source = e.getSource();

		if (source == okButton)
		{
			// Apply all settings
			if (applySettings()) close();
		}
		else if (source == cancelButton)
		{
			close();
		}
		else if (source == bindTexturesCheck)
		{
			withTexturesCheck.setEnabled(bindTexturesCheck.isSelected());
		}
	}

	/**
	 * Apply all settings which depend on the user inputs.
	 *
	 * @return true if no errors occurs, otherwise false
	 */
	private boolean applySettings()
	{
		DefaultAssortmentApp app = DefaultAssortmentApp.instance;
		EditUndoManager undoManager = app.undoManager;

		// Validate input first
		String errorMessage = csvControl.validateInput();
		// Only the CSV input is validated. On an error the CSV tab is shown and the dialog stays
		// open.
		if (errorMessage != null)
		{
			// Show the CSV tab containing the invalid input
			tabs.setSelectedIndex(0);
			JOptionPane.showMessageDialog(app.frame, errorMessage, Utilities.localize("WARNING"),
				JOptionPane.WARNING_MESSAGE);
			return false;
		}

		undoManager.beginUpdate();
		// StateEdit calls storeState() here for the state before the change, and end() calls it
		// again for the state after. Undo and redo pass one of these tables to restoreState().
		StateEdit stateEdit = new StateEdit(this);
		// Both controls must be saved between the two snapshots, or their changes are missing from
		// the undo entry.
		csvControl.saveProperties();
		datanormControl.commitValues();
		stateEdit.end();
		undoManager.postEdit(stateEdit);
		// The edit is posted between beginUpdate() and endUpdate(), which carries a localized
		// label.
		undoManager.endUpdate(Utilities.localize("ExportPropertiesDialog.undo.text"));
		return true;
	}

	/**
	 * Restore the state of the object using the hash table.
	 *
	 * @param state the hash table containing the state information
	 */
	public final void restoreState(Hashtable state)
	{
		// Fetch references
		DefaultAssortmentApp app = DefaultAssortmentApp.instance;
		Assortment assortment = app.assortment;
		AbstractAssortmentTable[] tables = app.getTables();

		// Apply the export settings to the assortment
		if (state.containsKey("bindTextures"))
		{
			assortment.bindTextures = (Boolean) state.get("bindTextures");
		}
		if (state.containsKey("withTextures"))
		{
			assortment.withTextures = (Boolean) state.get("withTextures");
		}
		// Apply release for trader settings to the table models
		for (int i = 0; i < tables.length; i++)
		{
			TableColumnModel columnModel = tables[i].getColumnModel();
			AssortmentTableModel tableModel = tables[i].getAssortmentModel();
			// Check all columns
			for (int j = 0; j < columnModel.getColumnCount(); j++)
			{
				// Is the release for trader used for this property
				String identifier  = (String) columnModel.getColumn(j).getIdentifier();
				// Must match the key built in storeState(). For example, table "Items" with column
				// "price" gives "Items.price.releasedForTrader".
				String key = tables[i].getName() + '.' + identifier + ".releasedForTrader";
				if (state.containsKey(key))
				{
					boolean releasedForTrader = ((Boolean) state.get(key)).booleanValue();
					// The column index is looked up by identifier, in the same way as in
					// storeState().
					tableModel.setReleasedForTrader(releasedForTrader, tableModel.getColumnIndex(identifier));
				}
			}
		}

		// Apply the values to the CSV and the Datanorm control
		CsvPropertiesControl.applyProperties(state);
		DatanormPropertiesControl.restoreValues(state);
	}

	/**
	 * Store the state of the object into the hash table.
	 *
	 * @param state the hash table for storing the state information
	 */
	public final void storeState(Hashtable state)
	{
		// Fetch references
		DefaultAssortmentApp app = DefaultAssortmentApp.instance;
		Assortment assortment = app.assortment;
		AbstractAssortmentTable[] tables = app.getTables();

		// Store the export settings to the undo position
		state.put("bindTextures", assortment.bindTextures);
		state.put("withTextures", assortment.withTextures);
		// Store all release for trader settings to the undo position
		for (int i = 0; i < tables.length; i++)
		{
			TableColumnModel columnModel = tables[i].getColumnModel();
			AssortmentTableModel tableModel = tables[i].getAssortmentModel();
			// Check all columns
			for (int j = 0; j < columnModel.getColumnCount(); j++)
			{
				// Is the release for trader used for this property
				AssortmentTableColumn column = (AssortmentTableColumn) columnModel.getColumn(j);
				// Only columns exported optionally or as required get a key, so restoreState()
				// leaves all other columns untouched.
				if (column.hasProperty("export", "optionally") || column.hasProperty("export", "required"))
				{
					// Add the release for trader information to the undo position
					String identifier = (String) column.getIdentifier();
					String key = tables[i].getName() + '.' + identifier + ".releasedForTrader";
					int viewIndex = tableModel.getColumnIndex(identifier);
					Boolean releasedForTrader = new Boolean(tableModel.isReleasedForTrader(viewIndex));
					state.put(key, releasedForTrader);
				}
			}
		}

		// Store the values of the CSV and the Datanorm control
		CsvPropertiesControl.collectProperties(state);
		DatanormPropertiesControl.saveValues(state);
	}
}
