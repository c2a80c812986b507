package esign;

import com.belretra.util.ApplicationConfig;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * A dialog that steps through its pages ({@link WizardStep}s) one at a time with "back" and
 * "next"; "finish" passes the rest of them and closes it. Its texts are WizardDialog.back, .next
 * and .finish.
 */
public class WizardDialog extends JDialog {

    /** The pages in their order. */
    public Vector steps = new Vector();

    /** The index of the page shown, -1 before the first page is added. */
    public int current = -1;

    /** The buttons that step back and forth, and the one that closes the wizard. */
    public JButton backButton, nextButton, finishButton;

    private JPanel pages = new JPanel(new CardLayout());

    /**
     * @param owner the frame the dialog belongs to, or null
     * @param title the dialog's title
     */
    public WizardDialog(Frame owner, String title) {
        super(owner, title, true);
        backButton = new JButton(ApplicationConfig.getLocalizedString("WizardDialog.back"));
        backButton.addActionListener(e -> back());
        nextButton = new JButton(ApplicationConfig.getLocalizedString("WizardDialog.next"));
        nextButton.addActionListener(e -> next());
        finishButton = new JButton(ApplicationConfig.getLocalizedString("WizardDialog.finish"));
        finishButton.addActionListener(e -> finish());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(backButton);
        buttons.add(nextButton);
        buttons.add(finishButton);
        getContentPane().add(pages, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }

    /**
     * Appends a page under the name it gets from {@link #nextPanelName()}; the first page is
     * shown at once.
     */
    public void addStep(WizardStep step) {
        step.setModel(this);
        pages.add((Component) step, step.getName());
        steps.add(step);
        if (current < 0) {
            showStep(0);
        } else {
            updateButtons();
        }
    }

    /**
     * @return the name of the page that is added next: "step" and its index
     */
    public String nextPanelName() {
        return "step" + steps.size();
    }

    /**
     * Shows the page after the current one, if there is one.
     */
    public void next() {
        if (current < steps.size() - 1) {
            showStep(current + 1);
        }
    }

    /**
     * Shows the page before the current one, if there is one.
     */
    public void back() {
        if (current > 0) {
            showStep(current - 1);
        }
    }

    /**
     * Passes the pages after the current one as "next" does, so that each takes its values up to
     * the last one, and closes the dialog.
     */
    public void finish() {
        while (current < steps.size() - 1) {
            next();
        }
        dispose();
    }

    private void showStep(int index) {
        if (current >= 0) {
            ((WizardStep) steps.get(current)).onHide();
        }
        current = index;
        ((CardLayout) pages.getLayout()).show(pages, "step" + index);
        ((WizardStep) steps.get(index)).onShow();
        updateButtons();
    }

    private void updateButtons() {
        backButton.setEnabled(current > 0);
        nextButton.setEnabled(current < steps.size() - 1);
        lastStep = current == steps.size() - 1;
    }

    /** The choices the pages share, such as the room's shape and its variant. */
    public Hashtable settings = new Hashtable();

    /** True while the last page shows. */
    public boolean lastStep;
}
