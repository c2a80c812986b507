package esign;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.JTextField;

/**
 * This field keeps track of the maximum length of its content. If the user
 * attempts to type more text than the field can handle, the characters will
 * be ignored.
 * <p>
 * Note: Only typed keys and setText are checked against the limit.
 */
public final class LimitedTextField extends JTextField implements KeyListener {

    /**
     * The maximum number of characters allowed in the text field.
     * <p>
     * -1 means no limit.
     */
    private int maxLength = -1;
    /**
     * The maintained set of action listeners.
     */
    private Vector actionListeners;

    /**
     * Constructs a limited text field that can handle <code>len</code>
     * number of columns, which defines the preferred width of the field.
     */
    public LimitedTextField(int len) {
        super(len);
        // The field listens to its own keys to enforce the limit.
        addKeyListener(this);
    }

    // these are the methods that manage the dispersal of action events
    /**
     * Registers a new action listener for this limited length text field.
     */
    @Override
    public final void addActionListener(ActionListener l) {
        // Listeners are kept here, not in JTextField's own list, so they receive only the events
        // fired from keyReleased.
        if (actionListeners == null) {
            actionListeners = new Vector();
        }
        actionListeners.addElement(l);
    }

    /**
     * Unregisters an action listener for this limited length text field.
     */
    @Override
    public final void removeActionListener(ActionListener l) {
        if (actionListeners == null) {
            return;
        }
        actionListeners.remove(l);
    }

    /**
     * This method dispatches action events to its registered listeners
     */
    private void fireAction(ActionEvent e) {
        if (actionListeners != null) {
            for (int i = 0; i < actionListeners.size(); i++) {
                ActionListener listener = (ActionListener) actionListeners.elementAt(i);
                listener.actionPerformed(e);
            }
        }
    }

    /**
     * Overridden to truncate the text to the maximum length.
     *
     * @see javax.swing.text.JTextComponent#setText
     */
    @Override
    public final void setText(String text) {
        String shortenedText = truncateToLimit(text);
        // Unchanged text is not set again, so no document events fire for it.
        if (!getText().equals(shortenedText)) {
            super.setText(shortenedText);
        }
    }

    /**
     * Sets the maximum length; values of 0 or less remove the limit.
     */
    public final void setMaxLength(int maxLen) {
        if (maxLen > 0) {
            this.maxLength = maxLen;
        } else {
            // Any value of 0 or less is stored as -1, meaning no limit.
            this.maxLength = -1;
        }
    }

    // The following methods implement the generic KeyListener interface
    /**
     * Consumes key presses that would exceed the limit; editing and
     * navigation keys are let through.
     */
    public final void keyPressed(KeyEvent e) {
        // Character for the key
        char ch = e.getKeyChar();
        // Code for the key
        int keyCode = e.getKeyCode();

        String oldText = getText();

        // Editing, navigation, modifier and Ctrl shortcut keys pass even at the limit; the right
        // arrow returns early as well.
        if (keyCode == KeyEvent.VK_DELETE || keyCode == KeyEvent.VK_BACK_SPACE
                || keyCode == KeyEvent.VK_TAB || keyCode == KeyEvent.VK_LEFT
                || keyCode == KeyEvent.VK_HOME || keyCode == KeyEvent.VK_END
                || keyCode == KeyEvent.VK_UP || keyCode == KeyEvent.VK_DOWN
                || keyCode == KeyEvent.VK_SHIFT || keyCode == KeyEvent.VK_CONTROL
                || e.isControlDown()) {
            // values are fine and need to go through
        } else if (keyCode == KeyEvent.VK_RIGHT) {
            return;
        } else if (!isWithinLimit(oldText.length() + 1)) {
            // we'll eat this key event, since we are at capacity here
            e.consume();
        }
    }

    /**
     * Consumes typed keys that would exceed the limit.
     */
    public final void keyTyped(KeyEvent e) {
        // only use a new char if we are still within allowed length
        if (!isWithinLimit(getText().length() + 1)) {
            // With a limit of 5 and 5 characters present, 5 + 1 exceeds it and the sixth character
            // is dropped.
            e.consume();
        }
    }

    /**
     * Notifies the action listeners that the value may have changed.
     */
    public final void keyReleased(KeyEvent e) {
        // Fires on every key release, including navigation and consumed keys.
        fireAction(new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
                "New Value"));
    }

    /**
     * Returns the given text truncated to the limit of this text field.
     */
    private String truncateToLimit(String text) {
        if (text != null && !isWithinLimit(text.length())) {
            // Our length has been exceeded, chop the remaining chars
            return text.substring(0, maxLength);
        }
        return text;
    }

    /**
     * Convenience method that does the bulk of the work.
     *
     * @return Returns true if the length passed in is within the limit of this text field.
     */
    private boolean isWithinLimit(int length) {
        // -1 means no limit, so every length fits.
        if (maxLength < 0) {
            // No limit
            return true;
        } else if (maxLength >= length) {
            return true;
        }
        return false;
    }
}
