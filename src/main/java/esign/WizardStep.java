package esign;

/**
 * A page of a {@link WizardDialog}.
 */
public interface WizardStep {

    /**
     * Hands the page the wizard that shows it.
     */
    void setModel(WizardDialog wizard);

    /**
     * Called when the page is shown.
     */
    void onShow();

    /**
     * Called when the page is left.
     */
    void onHide();

    /**
     * @return the page's name in the wizard
     */
    String getName();
}
