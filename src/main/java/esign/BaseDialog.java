package esign;

import com.belretra.util.ApplicationConfig;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

/**
 * This is a default implementation of a dialog. The created dialog has OK and
 * Cancel buttons and automatically sets up with default values.
 */
public abstract class BaseDialog extends JDialog {

    /**
     * The OK button of this dialog.
     */
    public JButton ok;

    /**
     * The cancel button of the dialog.
     */
    public JButton cancel;

    /**
     * Gets set to true if this dialog has been canceled.
     */
    public boolean canceled;

    /**
     * Constructs a new dialog.
     */
    public BaseDialog() {
        // The cast picks the Frame overload among the constructors that accept null.
        this((Frame) null, false);
    }

    /**
     * Constructs a new dialog.
     * 
     * @param owner the owner of the dialog.
     */
    public BaseDialog(final Frame owner) {
        this(owner, false);
    }

    /**
     * Constructs a new dialog.
     * 
     * @param owner the owner of the dialog.
     * @param modal set the dialog to be modal.
     */
    public BaseDialog(final Frame owner, final boolean modal) {
        this(owner, null, modal);
    }

    /**
     * Constructs a new dialog.
     * 
     * @param owner the owner of the dialog.
     * @param title the dialog title.
     */
    public BaseDialog(final Frame owner, final String title) {
        this(owner, title, false);
    }

    /**
     * Constructs a new dialog.
     * 
     * @param owner the owner of the dialog.
     * @param title the dialog title.
     * @param modal set the dialog to be modal.
     */
    public BaseDialog(final Frame owner, final String title, final boolean modal) {
        super(owner, title, modal);
    }

    /**
     * Constructs a new dialog.
     * 
     * @param owner the owner of the dialog.
     */
    public BaseDialog(final Dialog owner) {
        this(owner, false);
    }

    /**
     * Constructs a new dialog.
     * 
     * @param owner the owner of the dialog.
     * @param modal set the dialog to be modal.
     */
    public BaseDialog(final Dialog owner, final boolean modal) {
        this(owner, null, modal);
    }

    /**
     * Constructs a new dialog.
     * 
     * @param owner the owner of the dialog.
     * @param title the dialog title.
     */
    public BaseDialog(final Dialog owner, final String title) {
        this(owner, title, false);
    }

    /**
     * Constructs a new dialog.
     * 
     * @param owner the owner of the dialog.
     * @param title the dialog title.
     * @param modal set the dialog to be modal.
     */
    public BaseDialog(final Dialog owner, final String title, final boolean modal) {
        super(owner, title, modal);
    }

    /**
     * Opens (and displays) this dialog.
     */
    public void open() {
        // build runs on every open. canceled is reset before showing; for a modal dialog
        // setVisible blocks until it closes, so hasBeenCanceled holds the user's choice once open
        // returns.
        build();
        canceled = false;
        setVisible(true);
    }

    /**
     * Closes and disposes this dialog.
     */
    public void close() {
        dispose();
    }

    /**
     * Returns <code>true</code> if this dialog has been canceled or
     * <code>false</code> if it has been OK'ed.
     * 
     * @return true if canceled.
     */
    public boolean hasBeenCanceled() {
        return canceled;
    }

    /**
     * Builds the dialog.
     */
    public void build() {
        // Order: setup, then components, then data, then size. The size comes last so pack sees
        // the filled content.
        setup();
        createComponents();
        fillContent();
        setSize(getInitialSize());

        // set default values
        setLocationRelativeTo(getOwner());
        // This replaces the DISPOSE_ON_CLOSE set in createComponents. Closing the window then goes
        // through the listener to performCancel, which sets canceled before disposing.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(createWindowListener());
    }

    /**
     * Creates the window listener that cancels the dialog when the window is
     * closing.
     * 
     * @return a window listener that handles external events.
     */
    public WindowListener createWindowListener() {
        // A new listener is created on every call.
        return new WindowAdapter() {
            @Override
            public final void windowClosing(final WindowEvent e) {
                // Closing the window counts as cancel.
                performCancel();
            }
        };
    }

    /**
     * Sets up this dialog. This method is the first to call while building the
     * dialog.
     */
    public void setup() {
        // do nothing
    }

    /**
     * Creates some the user interface components.
     */
    public void createComponents() {
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        // Only the header may be null; content and footer are added unchecked.
        final JComponent header = createHeader();
        final JComponent content = createContent();
        // The content is configured before it is placed in the content pane.
        configureContent(content);
        final JComponent footer = createFooter();

        if (header != null) {
            getContentPane().add(header, BorderLayout.NORTH);
        }
        getContentPane().add(content, BorderLayout.CENTER);
        getContentPane().add(footer, BorderLayout.SOUTH);
    }

    /**
     * @return the header component. Return <code>null</code> to omit the
     *         header.
     */
    public JComponent createHeader() {
        return null;
    }

    /**
     * This method returns the content component.
     * 
     * @return the content component.
     */
    public abstract JComponent createContent();

    /**
     * Configures the given <code>content</code>.
     * 
     * @param content the content component to configure.
     */
    public void configureContent(final JComponent content) {
        // 10 pixels top and bottom, 30 left and right.
        content.setBorder(new EmptyBorder(10, 30, 10, 30));
    }

    /**
     * @return this dialog's footer component.
     */
    public JComponent createFooter() {
        final JComponent content = new JPanel(new BorderLayout());
        final JComponent buttonPanel = createButtonPanel();
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(new JSeparator(), BorderLayout.NORTH);
        // EAST aligns the buttons to the right edge above the separator.
        content.add(buttonPanel, BorderLayout.EAST);
        return content;
    }

    /**
     * @return this dialog's button panel which contains the OK and Cancel
     *         facilities.
     */
    public JComponent createButtonPanel() {
        // One row, two columns and 5-pixel gaps, which gives equal-size buttons.
        final JPanel buttonPanel = new JPanel(new GridLayout(1, 2, 5, 5));

        // createOKButton must not return null. createCancelButton may, which leaves out the cancel
        // button.
        ok = createOKButton();
        ok.addActionListener(new ActionListener() {
            public final void actionPerformed(final ActionEvent evt) {
                performOK();
            }
        });
        buttonPanel.add(ok);

        cancel = createCancelButton();
        if (cancel != null) {
            cancel.addActionListener(new ActionListener() {
                public final void actionPerformed(final ActionEvent evt) {
                    performCancel();
                }
            });
            buttonPanel.add(cancel);
        }

        // Enter triggers OK.
        getRootPane().setDefaultButton(ok);
        return buttonPanel;
    }

    /**
     * Creates the OK button.
     * 
     * @return this dialog's OK button.
     */
    public JButton createOKButton() {
        return new JButton(getString("OK"));
    }

    /**
     * @return this dialog's cancel button.
     */
    public JButton createCancelButton() {
        return new JButton(getString("CANCEL"));
    }

    /**
     * Fills the dialog's components by reading the required data. This method is
     * called <em>before</em> the dialog gets displayed.
     */
    public void fillContent() {
        // do nothing
    }

    /**
     * @return The initial size of the dialog.
     */
    public Dimension getInitialSize() {
        // pack sets the preferred size, which becomes the initial size.
        pack();
        return getSize();
    }

    /**
     * This method is called if the OK button has been clicked.
     */
    public void performOK() {
        // The flag is set before close, so it is already final when a modal open returns.
        canceled = false;
        close();
    }

    /**
     * This method is called if the Cancel button has been clicked.
     */
    public void performCancel() {
        // Set before close, so a caller woken by the dialog closing sees true.
        canceled = true;
        close();
    }

    /**
     * @param key the key to get the string for.
     * @return the localized string.
     */
    public String getString(final String key) {
        // Keys such as "OK" and "CANCEL" are looked up in the application's localized strings.
        return ApplicationConfig.getLocalizedString(key);
    }

    /**
     * @param fileName the name of the file to load.
     * @return {@link ImageIcon} object for the given file name.
     */
    public ImageIcon getIcon(final String fileName) {
        return new ImageIcon(ApplicationConfig.instance.getResource(fileName));
    }
}
