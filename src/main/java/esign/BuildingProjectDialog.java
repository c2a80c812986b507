/*
 * Builds a form for a building project's fields, fills it from a given project when editing, and
 * returns the entered values as a new BuildingProject through getProject. Every change to the name
 * field runs validateName, which sets or clears the name validator's message and passes the
 * validators to applyStatuses. A new project starts with OK disabled in fillContent. The import
 * button loads all customers, sorts them by last name, lets the user pick one in an
 * AddressImportDialog and copies that customer's address into the address fields. createContent
 * must run before fillContent, getProject, validateName or close, because those use the fields it
 * creates.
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
import java.util.Comparator;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Dialog to create or edit a building project; a name is required. The address can be taken
 * from a customer's.
 */
public final class BuildingProjectDialog extends TitleAreaDialog implements DocumentListener, ActionListener {

    /** The id of the project; -1 for a new one. */
    public int projectId = -1;

    /**
     * Null for a new project; setup and fillContent test it to choose between the new and the
     * existing-object header and to decide whether to fill the fields.
     */
    private BuildingProject project;

    /**
     * Used only by the import button, which reads every customer through
     * getCustomerDao().findAll().
     */
    private DaoFactory importSource;

    public StringState nameValidator = new StringState();

    /**
     * The array handed to applyStatuses on every name check; it holds the one name validator.
     */
    public StringState[] validators = { nameValidator };

    private JTextField externalIdField, nameField, streetField, postalCodeField, cityField, stateField, countryField;

    private JTextArea memoArea;

    /**
     * Creates the dialog for a new project.
     * @param importFactory the data access to take a customer's address from
     */
    public BuildingProjectDialog(BaseDialog parentShell, DaoFactory importFactory) {
        super(parentShell, true);
        importSource = importFactory;
    }

    /**
     * Creates the dialog for an existing project.
     */
    public BuildingProjectDialog(BaseDialog parentShell, DaoFactory importFactory, BuildingProject project) {
        super(parentShell, true);
        importSource = importFactory;
        this.project = project;
        // Kept so getProject returns the edited project under its stored id.
        projectId = project.id;
    }

    @Override
    public final void setup() {
        setTitle(getString("BuildingProjectDialog.title"));
        if (project != null) {
            // The existing-object header puts the project's name in quotes after the header text.
            setHeader(getString("BuildingProjectDialog.header.text.existingObject") + " \"" + project.name + "\"",
                    getString("BuildingProjectDialog.header.description.existingObject"),
                    getIcon("media/quotemanager/buildingproject_large.gif"), 100);
        } else {
            setHeader(getString("BuildingProjectDialog.header.text.new"),
                    getString("BuildingProjectDialog.header.description.new"),
                    getIcon("media/quotemanager/add_buildingproject_large.gif"), 100);
        }
    }

    @Override
    public final JComponent createContent() {
        externalIdField = new JTextField();
        nameField = new JTextField();
        // Only the name field gets the listener, since the name is the one field checked.
        nameField.getDocument().addDocumentListener(this);
        streetField = new JTextField();
        postalCodeField = new JTextField();
        cityField = new JTextField();
        stateField = new JTextField();
        countryField = new JTextField();
        memoArea = new JTextArea(3, 1);
        memoArea.setLineWrap(true);
        memoArea.setWrapStyleWord(true);
        JButton importButton = new JButton(getString("BuildingProjectDialog.infoLabel"), getIcon("media/actions/import_wiz.gif"));
        importButton.addActionListener(this);
        JPanel importPanel = new JPanel(new BorderLayout());
        importPanel.add(importButton, BorderLayout.WEST);

        // Odd rows hold content and even rows are the gaps between them, so the builder below
        // places everything on rows 1, 3, 5 and so on up to 17; the last row grows to fill the
        // height.
        FormLayout layout = new FormLayout("right:max(60;pref), 3dlu, p:grow, 3dlu, right:80, 3dlu, p:grow, 15dlu",
                "p, 9dlu, p, 19dlu, p, 9dlu, p, 9dlu, p, 5dlu, p, 5dlu, p, 19dlu, p, 9dlu, fill:p:grow");
        // Keeps both label columns (1 and 5) the same width, and both field columns (3 and 7) the
        // same width.
        layout.setColumnGroups(new int[][] { { 1, 5 }, { 3, 7 } });
        PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();
        builder.addSeparator(getString("BuildingProjectDialog.separator.general"), cc.xyw(1, 1, 8));
        builder.addLabel(getString("BuildingProjectDialog.type.externalID"), cc.xy(1, 3));
        builder.add(externalIdField, cc.xy(3, 3));
        builder.addLabel(getString("BuildingProjectDialog.type.name"), cc.xy(5, 3));
        builder.add(nameField, cc.xy(7, 3));
        builder.addSeparator(getString("BuildingProjectDialog.separator.addressData"), cc.xyw(1, 5, 8));
        // The import button spans columns 3 to 7 above the address fields and stays at its
        // preferred width on the left, because it sits in the WEST slot of the BorderLayout.
        builder.add(importPanel, cc.xyw(3, 7, 5));
        builder.addLabel(getString("GeneralForm.type.street"), cc.xy(1, 9));
        builder.add(streetField, cc.xyw(3, 9, 5));
        builder.addLabel(getString("GeneralForm.type.postalCode"), cc.xy(1, 11));
        builder.add(postalCodeField, cc.xy(3, 11));
        builder.addLabel(getString("GeneralForm.type.city"), cc.xy(5, 11));
        builder.add(cityField, cc.xy(7, 11));
        builder.addLabel(getString("GeneralForm.type.state"), cc.xy(1, 13));
        builder.add(stateField, cc.xy(3, 13));
        builder.addLabel(getString("GeneralForm.type.country"), cc.xy(5, 13));
        builder.add(countryField, cc.xy(7, 13));
        builder.addSeparator(getString("BuildingProjectDialog.separator.other"), cc.xyw(1, 15, 8));
        // The memo label is aligned to the top of its row because the memo area below can grow
        // taller with the last row's fill:p:grow.
        builder.addLabel(getString("GeneralForm.type.memo"), cc.xy(1, 17, "right, top"));
        builder.add(new JScrollPane(memoArea), cc.xyw(3, 17, 5));
        return builder.getPanel();
    }

    @Override
    public final void fillContent() {
        if (project != null) {
            externalIdField.setText(project.externalId);
            // setText fires the document listener added in createContent, so the existing name is
            // checked by validateName here as well.
            nameField.setText(project.name);
            streetField.setText(project.street);
            postalCodeField.setText(project.postalCode);
            cityField.setText(project.city);
            stateField.setText(project.state);
            countryField.setText(project.country);
            memoArea.setText(project.memo);
        } else {
            // a new project has no name yet
            ok.setEnabled(false);
        }
    }

    /**
     * @return the project as the form holds it, with the id of the project edited (-1 for a new
     *         one)
     */
    public final BuildingProject getProject() {
        // Reads the field texts on each call, so it returns what the user typed rather than the
        // project passed in.
        return new BuildingProject(projectId, externalIdField.getText(), nameField.getText(), streetField.getText(),
                postalCodeField.getText(), cityField.getText(), stateField.getText(), countryField.getText(),
                memoArea.getText());
    }

    /**
     * Enables OK only while the project has a name.
     */
    public final void validateName() {
        // Only an empty name sets the message; a name made of spaces counts as given.
        if (nameField.getText().equals("")) {
            nameValidator.setFixed(getString("BuildingProjectDialog.validation.name"));
        } else {
            nameValidator.reset();
        }
        applyStatuses(validators);
    }

    @Override
    public final void close() {
        // The listener is removed before closing, so later changes to the document no longer call
        // validateName.
        nameField.getDocument().removeDocumentListener(this);
        super.close();
    }

    public final void insertUpdate(DocumentEvent e) {
        validateName();
    }

    public final void removeUpdate(DocumentEvent e) {
        validateName();
    }

    /**
     * Attribute changes run the same check, though they leave the text as it is.
     */
    public final void changedUpdate(DocumentEvent e) {
        validateName();
    }

    /**
     * The import button: lets the user choose a customer, whose address fills the address fields.
     */
    public final void actionPerformed(ActionEvent e) {
        EventList source = new BasicEventList();
        source.addAll(importSource.getCustomerDao().findAll());
        // SortedList shows the copied customers ordered by last name through this comparator.
        SortedList customers = new SortedList(source, new Comparator() {
            public int compare(Object a, Object b) {
                return ((Customer) a).lastName.compareTo(((Customer) b).lastName);
            }
        });
        AddressImportDialog addressImportDialog = new AddressImportDialog(this, customers, 3);
        addressImportDialog.open();
        Object selected;
        // The selection is read only when the dialog was not cancelled, and it is used only if it
        // is a Customer; otherwise the address fields keep their text.
        if (!addressImportDialog.hasBeenCanceled() && (selected = addressImportDialog.getSelectedItem()) instanceof Customer) {
            Customer customer = (Customer) selected;
            streetField.setText(customer.street);
            postalCodeField.setText(customer.postalCode);
            cityField.setText(customer.city);
            stateField.setText(customer.state);
            countryField.setText(customer.country);
            // The customer's first and last name, joined by a space, fill the first placeholder of
            // the dataImported text.
            setMessage(MessageFormat.format(getString("BuildingProjectDialog.dataImported"),
                    new Object[] { customer.firstName + " " + customer.lastName }), 1);
        }
        // Runs whether the import was cancelled or not, so the import dialog is closed on every
        // path.
        addressImportDialog.close();
    }
}
