package esign;

/**
 * Runnable wrapper so a control refresh can be queued for later execution.
 */
public final class ControlRefreshTask implements Runnable
{
	public final ActionAwareWebBrowser browser;
	
	public ControlRefreshTask(final ActionAwareWebBrowser browser) {
		this.browser = browser;
	}
	
	public final void run() {
		this.browser.owner.control.refresh();
	}
}
