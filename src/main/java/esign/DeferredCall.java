package esign;

/**
 * Carries one message to append to the owner's view when run.
 */
public final class DeferredCall implements Runnable {

    public DeferredCall(ActionAwareWebBrowser host1, String text1) {
        owner = host1;
        message = text1;
    }

    public final void run() {
        owner.outer.view.appendText(message);
    }

    public final ActionAwareWebBrowser owner;
    public final String message;
}
