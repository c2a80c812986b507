package esign;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.SortedList;
import ca.odell.glazedlists.swing.EventComboBoxModel;

import com.belretra.util.AddressFormat;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

/**
 * Lets the user pick an existing customer (import type 3) or building project (type 2). Other
 * types leave the label and header text empty.
 */
public final class AddressImportDialog extends TitleAreaDialog implements ActionListener
{
	private JComboBox comboBox;

	/** A quite ugly solution to insert a String into an eventlist, if the corresponding combobox
	 * should have an entry at position 0 labeled "Please choose item".
	 */
	private final String chooseItemLabel;

	public StringState validationResult;
	
	public StringState[] validationResults;

	/** The preview shows the selected address in the combobox
	 */
	private JTextArea previewArea;	

	/**
	 * existing items (BuildingProjects or Customers) to choose from
	 */
	private SortedList existingItems;

	/**
	 * Indicates which item you want to import: builidingProject or customer
	 */
	private int importType;

	/*
	 * Constructor
	 */
	public AddressImportDialog(BaseDialog parent, SortedList existingItems, int importType) {
		super(parent, true);
		this.chooseItemLabel = getString("AddressImportDialog.combo.chooseItem");
		this.validationResult = new StringState();
		// The array holds the same validationResult object, so changes to it are shown when
		// applyStatuses receives the array.
		this.validationResults = new StringState[] {validationResult};
		this.existingItems = existingItems;
		this.importType = importType;
	}


	/*
	 * Create the dialog pane
	 *
	 * @return the content
	 */
	public final JComponent createContent() {
		JPanel contentPanel = new JPanel(new BorderLayout());
		JPanel chooserArea = new JPanel(new GridLayout(2,1));
		JPanel chooserAreaSub = new JPanel(new BorderLayout());
		
		// Initialize the render panel
		JPanel previewAreaBorder = new JPanel(); 
		previewArea = new JTextArea();
		
		previewArea.setEditable(false);
		previewArea.setBackground(getBackground());
		previewAreaBorder.add(previewArea);
		previewAreaBorder.setPreferredSize(new Dimension(getWidth(), 100));
		previewAreaBorder.setBorder(BorderFactory.createTitledBorder(getString("AddressImportDialog.preview.title")));
		
		//chooser area
		JLabel selectExisting = new JLabel();
		// import type 3: customer, 2: building project
		if (importType == 3)
			selectExisting.setText(getString("AddressImportDialog.info.existingCustomers"));
		else if (importType == 2)
			selectExisting.setText(getString("AddressImportDialog.info.existingBuildingProjects"));
		
		comboBox = new JComboBox();
		
		// The EventList which is necessary to have access to the selected Item
		EventList eventList = new BasicEventList();
		// With no items, one placeholder entry is shown in a disabled combo box. Otherwise
		// chooseItemLabel sits at index 0 above the items, so index 0 is never a real item.
		if (existingItems == null || existingItems.size() == 0) {
			eventList.add(0, getString("AddressImportDialog.combo.noDataAvaliable"));
			comboBox.setEnabled(false);
		}
		else {
			eventList.add(0,chooseItemLabel);
			eventList.addAll(existingItems);
		}
		// The model and the index-0 selection are set before this class is added as a listener, so
		// the initial selection triggers no validation or preview.
		EventComboBoxModel model = new EventComboBoxModel(eventList);
		comboBox.setModel(model);

		//set the standard selection ("Bitte auswählen...")
		comboBox.setSelectedIndex(0);

		//add a determined renderer
		comboBox.setRenderer(new ListItemRenderer(importType));
		
		// Add an actionListener to change the preview panel
		comboBox.addActionListener(this);
		
		contentPanel.setBorder(new EmptyBorder(0,0,50,0));
		chooserArea.add(comboBox);
		chooserAreaSub.add(selectExisting, BorderLayout.CENTER);
		chooserAreaSub.add(chooserArea, BorderLayout.SOUTH);
		contentPanel.add(chooserAreaSub, BorderLayout.CENTER);
		contentPanel.add(previewAreaBorder, BorderLayout.SOUTH);
		
		return contentPanel;
	}


	/**
	 * validates the selection and enables the ok button, if neccessary
	 */
	public final void validateSelection() {
		// Selecting the placeholder disables OK and clears the preview. Any other entry enables
		// OK.
		if (comboBox.getSelectedItem().equals(chooseItemLabel)) {
			// There is no item
			validationResult.setTemporary(getString("AddressImportDialog.validation.pleaseChoose"));
			ok.setEnabled(false);
			previewArea.setText("");						
		}
		else {
			// Item selected
			validationResult.reset();
			ok.setEnabled(true);			
		}
		applyStatuses(validationResults);
	}


	/**
	 * @return Object the selected item (customer or buildingProject)
	 */
	public final Object getSelectedItem() {
		// This can return the placeholder string instead of a customer or building project.
		return comboBox.getSelectedItem();
	}


	/*
	 * Set the dialog up
	 */
	public final void setup() {
		String headerText = "";
		// Types other than 2 or 3 keep an empty header text.
		if (importType == 3)
			headerText = getString("AddressImportDialog.header.text.importCustomerAddress");
		else if (importType == 2)
			headerText = getString("AddressImportDialog.header.text.importBuildingProjectAddress");

		setPreferredSize(new Dimension(400, 350));
		setTitle(getString("AddressImportDialog.title"));
		setHeader(
			headerText,
			getString("AddressImportDialog.header.description"),
			getIcon("media/quotemanager/import_data_large.gif"),
			100);
	}

	/*
	 * Fill the dialog up
	 */
	public final void fillContent() {

		// Disable the button ok by default
		ok.setEnabled(false);
		
	}

	/*
	 * Overwrite createButtonpanel; it must return the OK and Cancel Buttons
	 */
	public final JComponent createButtonPanel() {
		JPanel buttonBar = new JPanel(new GridLayout(1, 2, 5, 5));
		ok = createOKButton();
		//name the button
		ok.setText(getString("AddressImportDialog.importButton.text"));
		ok.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				handleOk(AddressImportDialog.this);
			}
		});
		buttonBar.add(ok);
		//cancel button
		cancel = createCancelButton();
		if (cancel != null) {
			cancel.addActionListener(new ActionListener() {
				public final void actionPerformed(ActionEvent e) {
					handleCancel(AddressImportDialog.this);
				}
			});
			buttonBar.add(cancel);
		}

		// As the default button, OK is activated by Enter once it is enabled.
		getRootPane().setDefaultButton(ok);
		return buttonBar;
	}

	public final void close() {
		super.close();
	}
	
	
	/**
	 * Method actionPerformed
	 * Updates the preview panel, if a new item in the combobox is selected
	 */
	public final void actionPerformed(ActionEvent e) {
		
		// Validation runs first so that OK matches the new selection. The preview is then filled
		// only for BuildingProject or Customer entries.
		validateSelection();
		
		Object itemObj = comboBox.getSelectedItem();
		String addressText;
		AddressFormat format = new AddressFormat();
		// Each address line goes on its own row of the preview.
		format.lineBreak = "\n";
			
		if (itemObj instanceof BuildingProject) {
			BuildingProject buildProject = (BuildingProject)itemObj;
			addressText = format.formatAddress("", "", buildProject.street, buildProject.postalCode, buildProject.city, buildProject.state, buildProject.country);
			previewArea.setText(addressText);				
		}
		else if (itemObj instanceof Customer) {
			Customer customer = (Customer)itemObj;
			addressText = format.formatAddress("", "", customer.street, customer.postalCode, customer.city, customer.state, customer.country);
			previewArea.setText(addressText);
		}
		
	}

	/**
	 * Static entry points used by the button listeners.
	 */
	public final static void handleOk(AddressImportDialog dialog) {
		dialog.performOK();
	}

	public final static void handleCancel(AddressImportDialog dialog) {
		dialog.performCancel();
	}

}
