package com.belretra.assortment.dialog;

import com.belretra.assortment.AssortmentConstants;
import com.belretra.assortment.DefaultAssortmentApp;
import com.belretra.assortment.Utilities;
import com.belretra.assortment.component.AbstractAssortmentTable;
import com.belretra.assortment.csv.CsvConstants;
import com.belretra.assortment.csv.CsvExportWriter;
import com.belretra.assortment.datanorm.DatanormConstants;
import com.belretra.assortment.datanorm.DatanormFileFilter;
import com.belretra.assortment.datanorm.DatanormParquetExportWriter;
import com.belretra.assortment.eda.EdaExportWriter;
import com.belretra.util.ApplicationConfig;
import com.belretra.util.FileExtensionFilter;

import esign.ExtensionFileChooser;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;

/**
 * Dialog for generating output files.
 */
public class ExportDialog extends JDialog
    implements ActionListener, AssortmentConstants, DatanormConstants, CsvConstants
{
	// Buttons
	private JRadioButton assortmentRadio;
	private JRadioButton tableRadio;
	private JComboBox tableCombo;
	private JRadioButton completeRadio;
	private JRadioButton priceDataRadio;
	private JRadioButton unfilteredRadio;
	private JRadioButton changedRadio;
	private JButton cancelButton;
	private JButton exportButton;
	private JButton exportPropertiesButton;

	/**
	 * Constructor.
	 *
	 * @param frame parent frame
	 * @throws HeadlessException
	 */
	public ExportDialog(Frame frame) throws HeadlessException
	{
		// Modal, so the parent frame takes no input while the export options are open.
		super(frame, true);

		initTitle();
		initLayout();

		// pack() sizes the dialog to the components added by initLayout(), so it must follow it;
		// setResizable(false) then keeps that size.
		pack();
		setResizable(false);

		// Centering comes after pack() so it uses the final dialog size.
		setLocationRelativeTo(frame);
	}

	/**
	 * Initialize the window title.
	 */
	public final void initTitle()
	{
		setTitle(translate("ExportDialog.title"));
	}

	/**
	 * Create the layout of the panel.
	 */
	public final void initLayout()
	{
		// Closing the window disposes the dialog the same way the cancel button does.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		JComponent optionsArea = createOptionsPanel();
		// The options panel must be created first, because initOptions() uses the radio buttons
		// created there.
		initOptions(optionsArea);
		JComponent buttonPanel = createButtonPanel();

		getContentPane().add(optionsArea, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	}

	/**
	 * Create the panel containing the option elements.
	 *
	 * @return the panel containing the option components
	 */
	public final JComponent createOptionsPanel()
	{
		JPanel optionsArea = new JPanel(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = 1;
		c.insets.bottom=0;
		c.insets.right=3;
		optionsArea.add(new JLabel(translate("ExportDialog.source.label")), c);
		// Create button group for source
		ButtonGroup sourceGroup = new ButtonGroup();
		// Create option for the whole assortment as source
		assortmentRadio = new JRadioButton();
		// Only the two source options have this listener, because only they switch the table combo
		// on or off.
		assortmentRadio.addActionListener(this);
		configureButton(assortmentRadio, ".source.assortment");
		sourceGroup.add(assortmentRadio);
		c.gridx++;
		c.gridwidth = GridBagConstraints.REMAINDER;
		optionsArea.add(assortmentRadio, c);

		// Create option for a single table as source
		tableRadio = new JRadioButton();
		tableRadio.addActionListener(this);
		configureButton(tableRadio, ".source.table");
		sourceGroup.add(tableRadio);
		c.gridy++;
		// Width goes back to 1 so the table option and the table combo share one row.
		c.gridwidth = 1;
		optionsArea.add(tableRadio, c);
		// Add combo box for list of tables
		tableCombo = new JComboBox();
		c.gridx++;
		c.gridwidth = GridBagConstraints.REMAINDER;
		optionsArea.add(tableCombo, c);

		// A new labelled group starts in the first column.
		c.gridx = 0;
		c.gridy++;
		c.gridwidth = 1;
		optionsArea.add(new JLabel(translate("ExportDialog.extent.label")), c);
		// Create button group for extent
		ButtonGroup scopeGroup = new ButtonGroup();
		// Create the complete extent option
		completeRadio = new JRadioButton();
		configureButton(completeRadio, ".extent.complete");
		scopeGroup.add(completeRadio);
		c.gridx++;
		c.gridwidth = GridBagConstraints.REMAINDER;
		optionsArea.add(completeRadio, c);
		// Create only the price-data option
		priceDataRadio = new JRadioButton();
		configureButton(priceDataRadio, ".extent.pricedata");
		scopeGroup.add(priceDataRadio);
		// gridx stays at 1, so the price-data option lines up under the complete option.
		c.gridy++;
		optionsArea.add(priceDataRadio, c);

		c.gridx = 0;
		c.gridy++;
		c.gridwidth = 1;
		optionsArea.add(new JLabel(translate("ExportDialog.filter.label")), c);
		// Create button group for filter
		ButtonGroup filterGroup = new ButtonGroup();
		// Create unfiltered option
		unfilteredRadio = new JRadioButton();
		configureButton(unfilteredRadio, ".filter.unfiltered");
		filterGroup.add(unfilteredRadio);
		c.gridx++;
		c.gridwidth = GridBagConstraints.REMAINDER;
		optionsArea.add(unfilteredRadio, c);
		// Create option for changed table items only
		changedRadio = new JRadioButton();
		configureButton(changedRadio, ".filter.changed");
		filterGroup.add(changedRadio);
		c.gridy++;
		optionsArea.add(changedRadio, c);

		return optionsArea;
	}

	/**
	 * Initialize the options with default values.
	 *
	 * @param optionsPanel the panel containing the option elements
	 */
	public final void initOptions(JComponent optionsPanel)
	{
		optionsPanel.setBorder(new EmptyBorder(10, 30, 10, 30));

		// These defaults make every group start with exactly one selected option.
		assortmentRadio.setSelected(true);
		completeRadio.setSelected(true);
		unfilteredRadio.setSelected(true);

		// Initialize list of tables
		DefaultAssortmentApp app = DefaultAssortmentApp.instance;
		AbstractAssortmentTable[] tables = app.getTables();
		for (int i = 0; i < tables.length; i++)
		{
			// Hidden tabs are left out. The combo holds only table names, which exportFile()
			// matches back to tables by name.
			if (!app.isHiddenTab(tables[i].getKeyPrefix())) tableCombo.addItem(tables[i].getName());
		}
		// Disabled because the whole assortment is the default source.
		tableCombo.setEnabled(false);
	}

	/**
	 * Create the panel containing the command buttons.
	 *
	 * @return the panel containing the command buttons
	 */
	public final JComponent createButtonPanel()
	{
		// Create surrounding panel
		JPanel buttonPanel = new JPanel(new BorderLayout());
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		// Create properties button
		exportPropertiesButton = new JButton();
		configureButton(exportPropertiesButton, ".exportProperties");
		exportPropertiesButton.addActionListener(this);
		buttonPanel.add(exportPropertiesButton, BorderLayout.WEST);

		// Create button panel
		JPanel exportPanel = new JPanel(new GridBagLayout());
		buttonPanel.add(exportPanel, BorderLayout.EAST);
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.NORTH;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets.right = 0;
		c.insets.left = 20;

		// Add export button
		exportButton = new JButton();
		configureButton(exportButton, ".export");
		exportButton.addActionListener(this);
		exportPanel.add(exportButton, c);

		// Add Cancel button
		cancelButton = new JButton(Utilities.localize("CANCEL"));
		cancelButton.addActionListener(this);
		c.gridx++;
		c.insets.left = 5;
		c.gridwidth = GridBagConstraints.REMAINDER;
		exportPanel.add(cancelButton, c);

		return buttonPanel;
	}

	/**
	 * Invoked when an action occurs.
	 *
	 * @param e  the event object
	 */
	public final void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();

		// Perform the command depending on the source
		if (source == exportButton)
		{
			// Generate the new elements
			Vector messages = new Vector(100, 100);
			// exportFile() returns true only for a write without warnings. The dialog is disposed
			// after every attempt, including a cancelled chooser or a failed write.
			if (exportFile(messages)) setVisible(false);
			dispose();
			// Show messages if necessary
			if (messages.size() > 0)
			{
				// Create window content
				new ErrorPanel(DefaultAssortmentApp.instance.frame, messages, Utilities.localize("ExportDialog.warningsOccurs"));
				messages = null;
			}
		}
		else if (source == cancelButton)
		{
			// Cancel file generation
			setVisible(false);
			dispose();
		}
		else if (source == exportPropertiesButton)
		{
			// Show export properties dialog
			ExportPropertiesDialog dialog = new ExportPropertiesDialog(this);
			// Parented to this dialog, so it opens over the export options.
			dialog.show();
		}
		else if (source == assortmentRadio)
		{
			// disable operational tables selection
			tableCombo.setEnabled(false);
		}
		else if (source == tableRadio)
		{
			// Enable operational tables selection
			tableCombo.setEnabled(true);
		}
	}

	/**
	 * Generate output file based on options.
	 *
	 * @param messages collects the warnings of the export
	 * @return true if the file was written without warnings, otherwise false
	 */
	private boolean exportFile(Vector messages)
	{
		// The stored value is a directory. If it no longer exists, the chooser starts at the code
		// base instead.
		String lastFileName = ApplicationConfig.getProperty("LastVisitedMRU.ImportExport");
		if (lastFileName != null)
		{
			File lastFile = new File(lastFileName);
			if (!lastFile.exists())
			{
				lastFileName = null;
			}
		}
		if (lastFileName == null) lastFileName = ApplicationConfig.instance.getCodeBase().getFile();
		ExtensionFileChooser fileChooser = new ExtensionFileChooser(lastFileName);
		fileChooser.setDialogTitle(translate("ExportDialog.title"));
		// Without an all-files filter, the active filter always names one of the export formats
		// below.
		fileChooser.setAcceptAllFileFilterUsed(false);

		// Add EDA filter if selected
		FileExtensionFilter edaFilter = null;
		// EDA is offered only for the whole assortment and CSV only for a single table. Datanorm
		// or Datpreis is offered for either source.
		if (assortmentRadio.isSelected())
		{
			edaFilter = new FileExtensionFilter("eda", translate("ExportDialog.edaFiles"));
			fileChooser.addChoosableFileFilter(edaFilter);
		}
		// Add CSV filter if selected
		AbstractAssortmentTable table = null;
		FileExtensionFilter csvFilter = null;
		if (tableRadio.isSelected())
		{
			// Get the selected operational table
			String tableName = tableCombo.getSelectedItem().toString();
			AbstractAssortmentTable[] tables = DefaultAssortmentApp.instance.getTables();
			for (int i = 0; i < tables.length; i++)
			{
				// The first table whose name matches is taken. If none matches, table stays null.
				if (tableName.equals(tables[i].getName()))
				{
					table = tables[i];
					break;
				}
			}
			// Show filter for CSV files
			csvFilter = new FileExtensionFilter("csv", translate("ExportDialog.csvFiles"));
			fileChooser.addChoosableFileFilter(csvFilter);
		}
		// Add DAT filter for generating DAT file
		DatanormFileFilter datanormFilter = null;
		DatanormFileFilter datpreisFilter = null;
		// The extent decides which single Datanorm-type filter is offered: Datpreis for price data
		// only, Datanorm otherwise.
		if (priceDataRadio.isSelected())
		{
			datpreisFilter = new DatanormFileFilter("Datpreis");
			fileChooser.addChoosableFileFilter(datpreisFilter);
		}
		else
		{
			datanormFilter = new DatanormFileFilter("Datanorm");
			fileChooser.addChoosableFileFilter(datanormFilter);
		}

		// Set the EDA filter, otherwise the CSV filter, as default
		fileChooser.setFileFilter(edaFilter != null ? edaFilter : csvFilter);

		// Show the file chooser
		File file = null;
		int result = fileChooser.showSaveDialog(DefaultAssortmentApp.instance.frame);
		// file stays null unless the user approved the dialog.
		if (result == JFileChooser.APPROVE_OPTION) file = fileChooser.getSelectedFileWithExtension();

		if (file != null)
		{
			// Remember the directory where to open the next file
            ApplicationConfig.setProperty("LastVisitedMRU.ImportExport", file.getParent());
			// Create the file
			boolean success = true;
			FileOutputStream stream = null;
			try
			{
				// Creates the file or truncates an existing one.
				stream = new FileOutputStream(file);
				// The writer is chosen by the filter active when the dialog was approved. Filters
				// that were never added stay null.
				if (fileChooser.getFileFilter().equals(edaFilter))
				{
					// Generate EDA file
					EdaExportWriter edaWriter = new EdaExportWriter();
            		boolean unfiltered = unfilteredRadio.isSelected();
            		boolean complete = completeRadio.isSelected();
					edaWriter.export(unfiltered, complete, stream);
					messages.addAll(edaWriter.errors);
					// The stream is closed before the delete below, so an open handle does not
					// block removal.
					stream.close();
					// remove file if it has warnings/errors
					if (messages.size() > 0)
					{
						success = false;
						file.delete();
					}
				}
				else if (fileChooser.getFileFilter().equals(datanormFilter))
				{
					// Generate DAT file
					DatanormParquetExportWriter parquetWriter = new DatanormParquetExportWriter();
					// A null table means the whole assortment was chosen. The changed option
					// limits the output to changed items.
					if (table == null) parquetWriter.writeNewItems(changedRadio.isSelected(), stream);
					else parquetWriter.writeNewItemsForTable(table, changedRadio.isSelected(), stream);
					// Datanorm warnings are only collected. The file is kept and success stays
					// true.
					messages.addAll(parquetWriter.messages);
					stream.close();
				}
				else if (fileChooser.getFileFilter().equals(datpreisFilter))
				{
					// Generate DAT file
					DatanormParquetExportWriter dwa = new DatanormParquetExportWriter();
					if (table == null) dwa.writePriceChanges(changedRadio.isSelected(), stream);
					else dwa.writePriceChangesForTable(table, changedRadio.isSelected(), stream);
					messages.addAll(dwa.messages);
					stream.close();
				}
				else if (fileChooser.getFileFilter().equals(csvFilter))
				{
					// Generate CSV file
					CsvExportWriter csvWriter = new CsvExportWriter();
            		boolean unfiltered = unfilteredRadio.isSelected();
            		// For CSV, the complete-extent option is passed as the prefix flag.
            		boolean prefixed = completeRadio.isSelected();
					csvWriter.writeTable(table, unfiltered, prefixed, stream);
					stream.close();
				}
			}
			catch(IOException e)
			{
				// The stream is closed quietly so the original error is the one reported. A partly
				// written file is left in place.
				try
				{
					if (stream != null) stream.close();
				}
				catch(IOException e1) {}
				// Show error message
				JOptionPane.showMessageDialog(this, e.getLocalizedMessage(), Utilities.localize("ERROR"),
					JOptionPane.ERROR_MESSAGE);
				return false;
			}
			// false here only after an EDA export with warnings.
			return success;
		}
		return false;
	}

	/**
	 * Configure button labels.
	 *
	 * @param button the button to configure
	 * @param key the key prefix for retrieving labels
	 */
	private void configureButton(AbstractButton button, String key)
	{
		button.setText(translate("ExportDialog" + key + ".text"));

		// Set the mnemonic
		String mnemonic = translate("ExportDialog" + key + ".mnemonic");
		// The mnemonic is the first character of the localized value. A missing or empty value
		// sets none.
		if ((mnemonic != null) && (mnemonic.length() > 0)) button.setMnemonic(mnemonic.charAt(0));
	}

	/**
	 * Return the localized label for the given key.
	 *
	 * @param key the key for retrieving the label
	 * @return the localized label
	 */
	private String translate(String key)
	{
		return Utilities.localize(key);
	}
}
