/*
 * Asks the user for one line of text in a modal dialog with a prompt label, a text field and OK
 * and Cancel buttons. showInputDialog builds the dialog, whose constructor lays it out, centers it
 * on the parent frame and shows it. Being modal, show returns only after the dialog is closed, and
 * the caller then reads the field if OK was pressed.
 */
package esign;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

 public final class InputDialog2 extends Dialog implements ActionListener {

    private Button okButton;

    private Button cancelButton;

    private TextField inputField;

    private boolean confirmed = false;

    private InputDialog2(Frame frame, String title, String prompt,
                         String okLabel, String cancelLabel) {
        super(frame, title, true);
        // Build dialog
        setLayout(new BorderLayout(5, 5));
        Panel buttonPanel = new Panel();
        okButton = new Button(okLabel);
        cancelButton = new Button(cancelLabel);
        inputField = new TextField(15);
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        add("South", buttonPanel);
        Label label = new Label(prompt);
        add("North", label);
        add("Center", inputField);
        // Initialize window
        pack();
        ImageLoader.centerWindow(this, frame);
        addWindowListener(WindowCloseListener.getInstance());
        // Blocks until the dialog is hidden or disposed, so the constructor returns an already
        // closed dialog.
        show();
    }

    /**
     * Show dialog
     *
     * @param frame Parent frame
     * @param title Dialog title
     * @param prompt Prompt text
     * @param okLabel OK button label
     * @param cancelLabel Cancel button label
     * @return Dialog result
     */
    public final static String showInputDialog(Frame frame, String title,
                                               String prompt, String okLabel, String cancelLabel) {
        InputDialog2 dialog = new InputDialog2(frame, title, prompt, okLabel,
                cancelLabel);
        // Returns null after Cancel or any close without OK, otherwise the typed text, which may
        // be empty.
        return dialog.confirmed ? dialog.inputField.getText() : null;
    }

    public final void actionPerformed(ActionEvent event) {
        Object object = event.getSource();
        // Only OK sets confirmed; both buttons close the dialog.
        if (okButton == object) {
            confirmed = true;
            dispose();
        } else {
            if (cancelButton == object)
                dispose();
        }
    }
}
