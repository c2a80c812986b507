package esign;

/**
 * Selects the client's workspace that a page's link named when run, as an undoable action.
 */
public final class DeferredCall implements Runnable {

    public DeferredCall(ActionAwareWebBrowser host1, String text1) {
        owner = host1;
        message = text1;
    }

    public final void run() {
        try {
            new SelectWorkspaceAction(owner.panel.client, message).execute(true);
        } catch (Exception e) {
            BrowserPanel.getLogger().log(java.util.logging.Level.SEVERE, "Cannot select workspace \"" + message + "\"", e);
        }
    }

    public final ActionAwareWebBrowser owner;
    public final String message;
}
