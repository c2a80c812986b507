package esign;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This dialog allows the user to enter information about a sales
 * representative.
 */
public final class SalesRepresentativeDialog extends TitleAreaDialog implements
        DocumentListener {

    /**
     * The ModelRecord that can be modified or is used to get default information.
     */
    private ModelRecord representative;
    /**
     * The id of the sales representative.
     */
    public int representativeId = -1; // Note: -1 means a new representative
    /**
     * The title field.
     */
    private JTextField titleField;
    /**
     * The first name field.
     */
    private JTextField firstNameField;
    /**
     * The last name field.
     */
    private JTextField lastNameField;
    /**
     * The memo text area.
     */
    private JTextArea memoArea;
    
    /**
     * These are the validators that determine if we can enable the OK
     * button.
     */
    public StringState lastNameValidator = new StringState();
    /**
     * The array holds the same instance as lastNameValidator, so resetting or fixing that field
     * changes what applyStatuses sees.
     */
    public StringState validators[] = new StringState[]{lastNameValidator};

    /**
     * Creates a sales representative dialog for a new object.
     */
    public SalesRepresentativeDialog(BaseDialog baseWindow) {
        super(baseWindow, true);
        // -1 marks a new record; buildRepresentative passes it on as the id.
        representativeId = -1;
    }

    /**
     * Creates a sales representative dialog for an existing object.
     */
    public SalesRepresentativeDialog(BaseDialog baseWindow,
            ModelRecord representative) {
        super(baseWindow, true);
        this.representative = representative;
        // The existing record's kind becomes the id, so representative must not be null.
        this.representativeId = representative.kind;
    }

    /**
     * Sets the default properties for this dialog.
     */
    @Override
    public final void setup() {
        // set the title
        setTitle(getString("SalesRepresentativeDialog.title"));

        // set the header area attributes
        String text = null;
        String description = null;
        String icon = null;
        // The header quotes first and last name, which fillContent takes from source and target.
        if (representative != null) {
            text = getString("SalesRepresentativeDialog.header.text.existingObject")
                    + " \"" + representative.source
                    + " " + representative.target + "\"";
            description = getString("SalesRepresentativeDialog.header.description.existingObject");
            icon = "salesrepresentative_large.gif";
        } else {
            text = getString("SalesRepresentativeDialog.header.text.new");
            description = getString("SalesRepresentativeDialog.header.description.new");
            icon = "add_salesrepresentative_large.gif";
        }
        // Icons are looked up under media/quotemanager/.
        setHeader(text, description,
                getIcon("media/quotemanager/" + icon),
                100);
    }

    /**
     * Fills the dialog contents.
     */
    @Override
    public final JComponent createContent() {
        // create the components
        titleField = new JTextField();
        firstNameField = new JTextField();
        lastNameField = new JTextField();
        // Every edit to the last name revalidates; close() removes this listener again.
        lastNameField.getDocument().addDocumentListener(this);
        memoArea = new JTextArea(3, 1);
        JScrollPane memoSP = new JScrollPane(memoArea);

        // build the masks
        String cols = "right:max(60;pref), 3dlu, p:grow, 3dlu, right:80, 3dlu, p:grow, 15dlu";
        // Odd rows hold content and even rows are gaps; row 9 grows so the memo takes the spare
        // height.
        String rows = "p, 9dlu, p, 5dlu, p, 19dlu, p, 9dlu, fill:p:grow, ";
        FormLayout layout = new FormLayout(cols, rows);
        layout.setColumnGroups(new int[][]{{1, 5}, {3, 7}});
        PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();

        // apply the masks to the dialog
        int row = 1;
        // General
        builder.addSeparator(getString("SalesRepresentativeDialog.separator.general"),
                cc.xyw(1, row, 8));
        // Steps of 2 skip the gap rows, landing on rows 1, 3, 5, 7 and 9.
        row += 2;
        builder.addLabel(getString("GeneralForm.type.title"),
                cc.xy(1, row));
        builder.add(titleField, cc.xyw(3, row, 1));
        row += 2;
        builder.addLabel(getString("GeneralForm.type.firstName"),
                cc.xy(1, row));
        builder.add(firstNameField, cc.xyw(3, row, 1));
        builder.addLabel(getString("GeneralForm.type.lastName"),
                cc.xy(5, row));
        builder.add(lastNameField, cc.xyw(7, row, 1));
        row += 2;
        // Other
        builder.addSeparator(getString("SalesRepresentativeDialog.separator.other"),
                cc.xyw(1, row, 8));
        row += 2;
        builder.addLabel(getString("GeneralForm.type.memo"),
                cc.xy(1, row, "right, top"));
        // The memo spans columns 3 through 7, the full width after the label.
        builder.add(memoSP, cc.xyw(3, row, 5));
        return builder.getPanel();
    }

    /**
     * Fills the dialog contents based on the ModelRecord.
     */
    @Override
    public final void fillContent() {
        // if we are editing an existing object.
        if (representative != null) {
            // fill the fields with object values
            titleField.setText(representative.label);
            // When the listener is already attached, setting the last name fires the validation,
            // which enables or disables OK.
            firstNameField.setText(representative.source);
            lastNameField.setText(representative.target);
            memoArea.setText(representative.note);
        } else {
            // A new record has an empty last name, so OK starts disabled until one is typed.
            ok.setEnabled(false);
        }
    }

    /**
     * Returns the sales representative created from information
     * provided in this dialog which is either a new sales representative or
     * object information modified by the user.
     */
    public final ModelRecord buildRepresentative() {
        // An id of -1 marks a new record.
        return new ModelRecord(representativeId,
                titleField.getText(), // title
                firstNameField.getText(), // firstName
                lastNameField.getText(), // lastName
                memoArea.getText()); // memo
    }

    /**
     * Updates the last name validator.
     */
    public final void validateLastName() {
        // Only null or empty fails; a name of spaces passes.
        if (lastNameField.getText() == null
                || lastNameField.getText().equals("")) {
            lastNameValidator.setFixed(getString("GeneralForm.validation.type.lastName"));
        } else {
            lastNameValidator.reset();
        }
        applyStatuses(validators);
    }

    /**
     * Removes the document listener before closing the dialog.
     */
    @Override
    public final void close() {
        // Detaching first stops document events from reaching the dialog after it has closed.
        lastNameField.getDocument().removeDocumentListener(this);
        super.close();
    }

    // DocumentListener implementation
    /**
     * Handle insertions for last name validation.
     */
    public final void insertUpdate(DocumentEvent e) {
        // validate the last name as desired
        validateLastName();
    }

    /**
     * Handle removals for last name validation.
     */
    public final void removeUpdate(DocumentEvent e) {
        // validate the last name as desired
        validateLastName();
    }

    /**
     * Handle attribute changes for last name validation.
     */
    public final void changedUpdate(DocumentEvent e) {
        // validate the last name as desired
        validateLastName();
    }
}
