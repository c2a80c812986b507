package esign;

import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * A dialog that shows a prepared content component with an OK button, such as the about box.
 */
public class ContentDialog extends BaseDialog {

    /** The component shown; set before the dialog is opened. */
    public JComponent content;

    /**
     * @param owner the frame the dialog belongs to
     * @param title the dialog's title
     */
    public ContentDialog(Frame owner, String title) {
        super(owner, title, true);
    }

    /**
     * @return the content set by the caller
     */
    public JComponent createContent() {
        return content;
    }

    /**
     * Gives the OK button the focus when the dialog opens, ahead of the content's own buttons.
     */
    public void installFocusListener() {
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowOpened(java.awt.event.WindowEvent e) {
                ok.requestFocusInWindow();
            }
        });
    }

    /**
     * @return null: the dialog is only closed with OK
     */
    public JButton createCancelButton() {
        return null;
    }
}
