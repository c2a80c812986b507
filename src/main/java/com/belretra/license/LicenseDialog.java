package com.belretra.license;

import com.belretra.util.ApplicationConfig;
import com.belretra.util.Log;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.FormLayout;

import esign.BaseDialog2;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.plaf.basic.BasicPanelUI;
import javax.swing.text.View;

/**
 * License dialog in which the installation can be activated.
 */
public final class LicenseDialog extends BaseDialog2 {

    public LicenseCommand command;

    private JTextField codeField;
    private DialogUI ui;
    private ArrayList requestPanels = new ArrayList();

    public LicenseDialog() {
        super(LicenseManager.getInstance().parentFrame);
        setModal(true);
    }

    @Override
    public final void setup() {
        setTitle(getString("LicenseDialog.title"));
        setHeader(
                getString("LicenseDialog.title"),
                "",
                null, 80);
    }

    @Override
    public final JButton createOKButton() {
        return ok;
    }

    /**
     * The content panel of <tt>LicenseDialog</tt> ist created here. In addition
     * to the license edit text field this dialog contains RequestPanels. Additional
     * <tt>request panels</tt> can be added to this dialog through <tt>addRequestPanel</tt>.
     * @see LicenseDialog#addRequestPanel(RequestPanel)
     */
    @Override
    public final JComponent createContent() {

        JPanel parent = (JPanel) getContentPane();

        parent.setUI(ui = new DialogUI());

        JPanel contentPanel = new JPanel(null);
        contentPanel.setOpaque(false);
        FormLayout layout = new FormLayout("12dlu, fill:default:grow");
        PanelBuilder builder = new PanelBuilder(layout, contentPanel);
        builder.setDefaultDialogBorder();

        ok = super.createOKButton();

        for (Iterator iter = requestPanels.iterator(); iter.hasNext(); ) {
            RequestPanel element = (RequestPanel) iter.next();
            addRow(contentPanel, element.getPanel(), null);
        }

        return builder.getPanel();
    }

    @Override
    public final JComponent createButtonPanel() {
        JComponent buttonsPanel = super.createButtonPanel();
        if ("TRUE".equalsIgnoreCase(ApplicationConfig.getProperty("LicenseManager.allowDemo"))) {
            JButton demoButton = new JButton(getString("LicenseDialog.demo.button.text"));
            demoButton.addActionListener(new ActionListener() {
                public final void actionPerformed(ActionEvent e) {
                    LicenseManager.getInstance().setDemoMode(true);
                    close();
                }
            });
            buttonsPanel.add(demoButton);
        }
        return buttonsPanel;
    }

    public final JButton getOkButton() {
        return ok;
    }

    public final DialogUI getUi() {
        return ui;
    }

    /**
     * Paints the background of the dialog and lays out its long labels.
     */
    public static final class DialogUI extends BasicPanelUI {
        public boolean useAltPaint = false;

        @Override
        public final void paint(Graphics g, JComponent c) {
            Graphics2D gg = (Graphics2D) g;
            int width = c.getWidth();
            int height = c.getHeight();
            Rectangle r = gg.getClipBounds();
            if (r == null)
                r = new Rectangle(0, 0, width, height);
            if (useAltPaint)
                BaseDialog2.paintAlt(gg, r.x, r.y, r.width, r.height, width, height);
            else
                BaseDialog2.paintDefault(gg, r.x, r.y, r.width, r.height, width, height);
        }

        /**
         * Breaks the (HTML) text of the label into lines of the given width in pixels.
         */
        public final void addLabel(JLabel label, int width) {
            View view = (View) label.getClientProperty(BasicHTML.propertyKey);
            if (view != null) {
                view.setSize(width, 0);
                label.setPreferredSize(new Dimension(width, (int) Math.ceil(view.getPreferredSpan(View.Y_AXIS))));
            }
        }
    }

    /**
     * sets the activation code field
     */
    public final void setCodeField(JTextField codeField) {
        this.codeField = codeField;
        command = null;
    }

    /**
     * gets content in the code field
     */
    public final String getCode() {
        if (codeField != null)
            return codeField.getText();
        return null;
    }

    /**
     * Adds a request panel to this dialog. Request panels are used to
     * render additional text within this dialog and request additional
     * input from the user on a per request base.
     * <p>
     * This panel can ask input from the user and can also react on
     * requests.
     * @param p configured request panel to add to this dialog
     */
    public final void addRequestPanel(RequestPanel p) {
        if (p == null)
            return;
        p.setDialog(this);
        requestPanels.add(p);
    }

    public final void closeIfRegistered() {
        // close only if the license check succeeds now
        if (LicenseManager.getInstance().checkLicense(false) == 1)
            close();
    }

    @Override
    public final void performOK() {

        // try my own registration
        command = null;
        if (codeField != null) {
            String code = codeField.getText().trim();
            command = LicenseCommand.fromCode(code);
            if (command != null) {
                if (!command.isValid()) {
                    if (command.isExpired())
                        Log.severe("expired");
                    else
                        Log.severe("out of range");
                    command = null;
                }
                else
                    Log.severe("License Code entered");
            }
        }

        // now do the request panels
        for (Iterator iter = requestPanels.iterator(); iter.hasNext(); ) {
            RequestPanel p = (RequestPanel) iter.next();
            p.submit();
        }

        // close window if we are registered
        closeIfRegistered();
    }

    @Override
    public final void performCancel() {

        for (Iterator iter = requestPanels.iterator(); iter.hasNext(); ) {
            RequestPanel p = (RequestPanel) iter.next();
            p = null;
        }
        super.performCancel();
        LicenseManager.getInstance().shutdown();
    }

}
