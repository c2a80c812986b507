package esign;

/**
 * Runnable wrapper so a refresh of the client's actions can be queued for later execution.
 */
public final class ControlRefreshTask implements Runnable
{
	public final ActionAwareWebBrowser browser;
	
	public ControlRefreshTask(final ActionAwareWebBrowser browser) {
		this.browser = browser;
	}
	
	public final void run() {
		this.browser.panel.client.refreshView();
	}
}
