package esign;

/**
 * Selects the client's workspace that a page's link named when run.
 */
public final class DeferredCall implements Runnable {

    public DeferredCall(ActionAwareWebBrowser host1, String text1) {
        owner = host1;
        message = text1;
    }

    public final void run() {
        owner.panel.client.setWorkspace(message);
    }

    public final ActionAwareWebBrowser owner;
    public final String message;
}
