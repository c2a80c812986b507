/*
 * Swing dialog that creates or edits a customer. setup fills the header, createContent builds a
 * JGoodies form of text fields, and fillContent copies an existing customer into them. The fields
 * exist only after createContent, so it must run before fillContent, buildCustomer and
 * validateLastName. Edits to the last name field call validateLastName, which sets or resets the
 * status passed to applyStatuses. The import button lets the user pick a building project from a
 * sorted list and copies its address into the form; buildCustomer reads every field back into a
 * new Customer.
 */
package esign;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.SortedList;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Comparator;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public final class CustomerDialog extends TitleAreaDialog implements DocumentListener, ActionListener {

    /**
     * Stays -1 when no customer is given; the editing constructor copies the customer's id so
     * buildCustomer keeps it.
     */
    public int customerId = -1;

    /**
     * Null in create mode; setup and fillContent branch on it to choose the header and whether to
     * prefill the fields.
     */
    private Customer customer;

    /**
     * State validation.
     */
    public StringState typeValidator = new StringState();

    /**
     * validateLastName() applies all of these together, so new validators must be added to this array.
     */
    public StringState[] validators = { typeValidator };

    /**
     * Constructor.
     *
     * @param parentShell Parent.
     */
    public CustomerDialog(BaseDialog parentShell, DaoFactory importFactory) {
        super(parentShell, true);
        // Only importFromList uses this factory.
        importSource = importFactory;
    }

    /**
     * Constructor to edit an existing customer.
     *
     * @param parentShell   Parent object.
     * @param importFactory Factory for the DAO to import external data from.
     * @param customer      Item to edit.
     */
    public CustomerDialog(BaseDialog parentShell, DaoFactory importFactory, Customer customer) {
        super(parentShell, true);
        // customer.id is read here, so a null customer throws NullPointerException; new customers
        // go through the other constructor.
        customerId = customer.id;
        importSource = importFactory;
        this.customer = customer;
    }

    @Override
    public final void setup() {
        // set title
        setTitle(getString("CustomerDialog.title"));
        // set header
        String title = null;
        String description = null;
        String iconName = null;
        if (customer != null) {
            // editor
            title = getString("CustomerDialog.header.text.existingObject") + " \"" + customer.firstName + " " + customer.lastName + "\"";
            description = getString("CustomerDialog.header.description.existingObject");
            iconName = "customer_large.gif";
        } else {
            // creator
            title = getString("CustomerDialog.header.text.new");
            description = getString("CustomerDialog.header.description.new");
            iconName = "add_customer_large.gif";
        }
        // The icon is looked up under media/quotemanager with the file name chosen above.
        setHeader(title, description, getIcon("media/quotemanager/" + iconName), 100);
    }

    @Override
    public final JComponent createContent() {
        // general
        externalIdField = new JTextField();
        titleField = new JTextField();
        firstNameField = new JTextField();
        lastNameField = new JTextField();
        // Only the last name is listened to, as it is the only field validateLastName checks; close
        // removes this listener.
        lastNameField.getDocument().addDocumentListener(this);
        companyField = new JTextField();
        // address
        streetField = new JTextField();
        postalCodeField = new JTextField();
        cityField = new JTextField();
        stateField = new JTextField();
        countryField = new JTextField();
        // contact data
        phoneField = new JTextField();
        faxField = new JTextField();
        mobileField = new JTextField();
        emailField = new JTextField();
        // other
        memoArea = new JTextArea(3, 1);
        memoArea.setLineWrap(true);
        memoArea.setWrapStyleWord(true);
        JScrollPane memoPane = new JScrollPane(memoArea);
        JButton importButton = new JButton(getString("CustomerDialog.infoLabel"), getIcon("media/actions/import_wiz.gif"));
        // The command string ties this button to the check in actionPerformed.
        importButton.setActionCommand(importActionCommand);
        importButton.addActionListener(this);
        JPanel importPanel = new JPanel(new BorderLayout());
        importPanel.add(importButton, BorderLayout.WEST);
        // Rows come in pairs of a content row p and a gap, so every label and field sits on an odd
        // row: separators on rows 1, 9, 19 and 27, a 19dlu gap closing each section on rows 8, 18
        // and 26, and 29 rows in all.
        String pattern = "";
        // ---------------------- general information ----------------------
        pattern += "p, 9dlu, ";
        pattern += "p, 5dlu, ";
        pattern += "p, 5dlu, ";
        pattern += "p, 19dlu, ";
        // ---------------------- address data -----------------------------
        pattern += "p, 9dlu, ";
        pattern += "p, 9dlu, ";
        pattern += "p, 5dlu, ";
        pattern += "p, 5dlu, ";
        pattern += "p, 19dlu, ";
        // ---------------------- contact data -----------------------------
        pattern += "p, 9dlu, ";
        pattern += "p, 5dlu, ";
        pattern += "p, 5dlu, ";
        pattern += "p, 19dlu, ";
        // ---------------------- other ------------------------------------
        pattern += "p, 9dlu, ";
        // Row 29 holds the memo and takes extra height as the dialog grows; no gap follows it.
        pattern += "fill:p:grow, ";
        // layout
        FormLayout layout = new FormLayout(
                "right:max(60;pref), 3dlu, p:grow, 3dlu, right:80, 3dlu, p:grow, 15dlu",
                pattern
        );
        // Grouping gives both label columns one width and both field columns another, so the two
        // halves of the form line up.
        layout.setColumnGroups(new int[][] { { 1, 5 }, { 3, 7 } });
        // build the form
        PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();
        // general information
        builder.addSeparator(getString("CustomerDialog.separator.general"), cc.xyw(1, 1, 8));
        builder.addLabel(getString("CustomerDialog.type.externalID"), cc.xy(1, 3));
        builder.add(externalIdField, cc.xyw(3, 3, 1));
        builder.addLabel(getString("GeneralForm.type.title"), cc.xy(5, 3));
        builder.add(titleField, cc.xyw(7, 3, 1));
        builder.addLabel(getString("GeneralForm.type.firstName"), cc.xy(1, 5));
        builder.add(firstNameField, cc.xyw(3, 5, 1));
        builder.addLabel(getString("GeneralForm.type.lastName"), cc.xy(5, 5));
        builder.add(lastNameField, cc.xyw(7, 5, 1));
        builder.addLabel(getString("GeneralForm.type.company"), cc.xy(1, 7));
        // A width of 5 from column 3 spans columns 3 to 7, across the second label column, which
        // is how the company, import, street, email and memo cells get the full width.
        builder.add(companyField, cc.xyw(3, 7, 5));
        // address data
        builder.addSeparator(getString("CustomerDialog.separator.addressData"), cc.xyw(1, 9, 8));
        // The import panel has no label on row 11; BorderLayout.WEST pins the button to its left
        // edge.
        builder.add(importPanel, cc.xyw(3, 11, 5));
        builder.addLabel(getString("GeneralForm.type.street"), cc.xy(1, 13));
        builder.add(streetField, cc.xyw(3, 13, 5));
        builder.addLabel(getString("GeneralForm.type.postalCode"), cc.xy(1, 15));
        builder.add(postalCodeField, cc.xy(3, 15));
        builder.addLabel(getString("GeneralForm.type.city"), cc.xy(5, 15));
        builder.add(cityField, cc.xy(7, 15));
        builder.addLabel(getString("GeneralForm.type.state"), cc.xy(1, 17));
        builder.add(stateField, cc.xy(3, 17));
        builder.addLabel(getString("GeneralForm.type.country"), cc.xy(5, 17));
        builder.add(countryField, cc.xy(7, 17));
        // contact data
        builder.addSeparator(getString("CustomerDialog.separator.contactData"), cc.xyw(1, 19, 8));
        builder.addLabel(getString("GeneralForm.type.phone"), cc.xy(1, 21));
        builder.add(phoneField, cc.xy(3, 21));
        builder.addLabel(getString("GeneralForm.type.fax"), cc.xy(5, 21));
        builder.add(faxField, cc.xy(7, 21));
        builder.addLabel(getString("GeneralForm.type.mobile"), cc.xy(1, 23));
        builder.add(mobileField, cc.xy(3, 23));
        builder.addLabel(getString("GeneralForm.type.email"), cc.xy(1, 25));
        builder.add(emailField, cc.xyw(3, 25, 5));
        // other
        builder.addSeparator(getString("CustomerDialog.separator.other"), cc.xyw(1, 27, 8));
        // The label is aligned to the top so it stays beside the first memo line when row 29
        // grows.
        builder.addLabel(getString("GeneralForm.type.memo"), cc.xy(1, 29, "right, top"));
        builder.add(memoPane, cc.xyw(3, 29, 5));
        return builder.getPanel();
    }

    @Override
    public final void fillContent() {
        if (customer != null) {
            externalIdField.setText(customer.externalId);
            titleField.setText(customer.title);
            firstNameField.setText(customer.firstName);
            // setText goes through the field's document, so when the last name is not empty the
            // listener added in createContent runs validateLastName while the form is filled.
            lastNameField.setText(customer.lastName);
            companyField.setText(customer.company);
            streetField.setText(customer.street);
            postalCodeField.setText(customer.postalCode);
            cityField.setText(customer.city);
            stateField.setText(customer.state);
            countryField.setText(customer.country);
            phoneField.setText(customer.phone);
            faxField.setText(customer.fax);
            mobileField.setText(customer.mobile);
            emailField.setText(customer.email);
            memoArea.setText(customer.memo);
        } else {
            // With no customer OK starts disabled; the last name listener calls validateLastName as text
            // changes.
            ok.setEnabled(false);
        }
    }

    /**
     * Builds a customer from the form fields.
     */
    public final Customer buildCustomer() {
        // Arguments must follow the Customer constructor's parameter order; every field is read as
        // it currently stands.
        Customer item = new Customer(
                customerId,
                externalIdField.getText(),
                titleField.getText(),
                firstNameField.getText(),
                lastNameField.getText(),
                companyField.getText(),
                streetField.getText(),
                postalCodeField.getText(),
                cityField.getText(),
                stateField.getText(),
                countryField.getText(),
                phoneField.getText(),
                faxField.getText(),
                mobileField.getText(),
                emailField.getText(),
                memoArea.getText()
        );
        return item;
    }

    /**
     * Verify the customer data: the last name is required.
     */
    public final void validateLastName() {
        // Only null or the empty string fail; a name of only spaces, such as "  ", passes because
        // no trimming is done.
        if (lastNameField.getText() == null || lastNameField.getText().equals("")) {
            // prompt for a last name
            typeValidator.setFixed(getString("GeneralForm.validation.type.lastName"));
        } else {
            // finally everything is fine
            typeValidator.reset();
        }
        // Runs after either branch, so a reset replaces an earlier prompt in the applied statuses.
        applyStatuses(validators);
    }

    @Override
    public final void close() {
        // Removing the listener first stops later document events on the field from validating a
        // dialog that is closing.
        lastNameField.getDocument().removeDocumentListener(this);
        super.close();
    }

    // ----------------------------------------------------------------------------------------------------
    // events
    // ----------------------------------------------------------------------------------------------------

    public final void insertUpdate(DocumentEvent E) {
        // Every insertion, removal or change of the last name text revalidates, so the status
        // follows each edit.
        validateLastName();
    }

    public final void removeUpdate(DocumentEvent E) {
        validateLastName();
    }

    public final void changedUpdate(DocumentEvent E) {
        validateLastName();
    }

    public final void actionPerformed(final ActionEvent E) {
        // see createContent()
        if (E.getActionCommand().equalsIgnoreCase(importActionCommand)) {
            // Runs only for the import command; other action events are ignored.
            importFromList();
        }
    }

    /**
     * Import data from an external source list.
     */
    private void importFromList() {
        // fetch the building projects
        BuildingProjectDAO buildingProjectDao = importSource.getBuildingProjectDao();
        // The projects are fetched again on every import, then copied into a BasicEventList so a
        // SortedList can order them.
        ArrayList list = buildingProjectDao.findAll();
        // setup the source list
        EventList source = new BasicEventList();
        source.addAll(list);
        // Orders projects by name with String.compareTo, which is case-sensitive, e.g. "Zeta"
        // sorts before "alpha"; items of another type make the cast fail and compare as -1.
        SortedList svgList = new SortedList(source, new Comparator() {
            public final int compare(Object obj1, Object obj2) {
                try {
                    BuildingProject itemA = (BuildingProject) obj1;
                    BuildingProject itemB = (BuildingProject) obj2;
                    return itemA.name.compareTo(itemB.name);
                } catch (ClassCastException E) {
                    return -1;
                }
            }
        });
        // create the dialog
        AddressImportDialog addressImportDialog = new AddressImportDialog(this, svgList, 2);
        // Cancellation and the selection are checked only after open returns.
        addressImportDialog.open();
        // process
        Object selectedObject;
        // A cancel, a null selection or an object of another type fail this test and leave the
        // form unchanged.
        if (!addressImportDialog.hasBeenCanceled() && (selectedObject = addressImportDialog.getSelectedItem()) instanceof BuildingProject) {
            // import data
            BuildingProject importedProject = (BuildingProject) selectedObject;
            // Only the five address fields are overwritten; name, contact and memo fields keep
            // what the user entered.
            streetField.setText(importedProject.street);
            postalCodeField.setText(importedProject.postalCode);
            cityField.setText(importedProject.city);
            stateField.setText(importedProject.state);
            countryField.setText(importedProject.country);
            // output
            Object[] arguments = { importedProject.name };
            // The project name is the first format argument, so a {0} in the message pattern
            // becomes that name.
            setMessage(MessageFormat.format(getString("CustomerDialog.dataImported"), arguments), 1);
        }
        // Closed whether or not data was imported.
        addressImportDialog.close();
    }

    // ----------------------------------------------------------------------------------------------------
    // UI elements
    // ----------------------------------------------------------------------------------------------------

    private String importActionCommand = "IMPORT_ADDRESS_TO_FORM";

    /*
     * Data
     */
    private JTextField externalIdField;

    private JTextField titleField;

    private JTextField firstNameField;

    private JTextField lastNameField;

    private JTextField companyField;

    private JTextField streetField;

    private JTextField postalCodeField;

    private JTextField cityField;

    private JTextField stateField;

    private JTextField countryField;

    private JTextField phoneField;

    private JTextField faxField;

    private JTextField mobileField;

    private JTextField emailField;

    /**
     * Wrapped in a scroll pane by createContent and read by buildCustomer as the memo.
     */
    private JTextArea memoArea;

    /**
     * Source of the project data to import addresses from.
     */
    private DaoFactory importSource;
}
