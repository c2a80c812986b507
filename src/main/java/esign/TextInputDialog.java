/*
 * Modal dialog that asks for one line of text, with OK and Cancel buttons. The constructor builds,
 * packs, centres and shows the dialog, and since the dialog is modal, show blocks until it closes.
 * Once the constructor returns, getName yields the typed text after OK, or null after Cancel. OK
 * is enabled only while the field is non-empty.
 */
package esign;

import com.belretra.util.ApplicationConfig;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public final class TextInputDialog extends Dialog
    implements ActionListener, KeyListener
{

    public TextInputDialog(Frame frame)
    {
        super(frame, ApplicationConfig.getLocalizedString("ViewDialog.title"), true);
        enteredText = null;
        buildLayout();
        addListeners();
        pack();
        ImageLoader.centerOnParent(this);
        restoreText();
        show();
    }

    private String localize(String s)
    {
        return ApplicationConfig.getLocalizedString(s);
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        Object obj = actionevent.getSource();
        // Pressing Enter in the field sends an action from inputField, which matches neither
        // button and is ignored.
        if(obj == cancelButton)
        {
            dispose();
            return;
        }
        if(obj == okButton)
        {
            saveEnteredText();
            dispose();
            return;
        } else
        {
            return;
        }
    }

    private void saveEnteredText()
    {
        // Only OK saves the text, so after Cancel, enteredText stays null.
        enteredText = inputField.getText();
    }

    public final void keyPressed(KeyEvent keyevent)
    {
    }

    public final void keyReleased(KeyEvent keyevent)
    {
        inputField.getText().equals("");
        int i = 0;
        // Checked again on every key release, so clearing the field disables OK again.
        okButton.setEnabled(!inputField.getText().equals(""));
    }

    public final void keyTyped(KeyEvent keyevent)
    {
    }

    private void restoreText()
    {
        // Runs after pack and replaces the blank padding that sized the field with enteredText,
        // which is still null at this point.
        inputField.setText(enteredText);
    }

    private void addListeners()
    {
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        inputField.addActionListener(this);
        inputField.addKeyListener(this);
    }

    private void buildLayout()
    {
        Panel panel = new Panel();
        panel.setLayout(new BorderLayout());
        add(panel);
        Label label = new Label(ApplicationConfig.getLocalizedString("ViewDialog.text"));
        // The run of spaces sets the field's column count, and with it the width chosen by pack.
        // restoreText replaces this text afterwards.
        inputField = new TextField("                      ");
        okButton = new Button(localize("OK"));
        cancelButton = new Button(localize("CANCEL"));
        Panel panel1 = new Panel();
        Panel panel2 = new Panel();
        panel.add(panel1, "North");
        panel.add(panel2, "South");
        panel1.add(label);
        panel1.add(inputField);
        panel2.add(okButton);
        panel2.add(cancelButton);
        // OK starts disabled until something is typed.
        okButton.setEnabled(false);
    }

    @Override
    public final String getName()
    {
        // Overrides Component.getName to return the entered text instead of a component name.
        return enteredText;
    }

    private TextField inputField;
    private Button okButton;
    private Button cancelButton;
    public String enteredText;
}
