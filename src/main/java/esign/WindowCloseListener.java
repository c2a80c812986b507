package esign;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Disposes a closing window and exits the VM if requested.
 */
public final class WindowCloseListener extends WindowAdapter {
	
	private boolean exitOnClose;
	private static WindowCloseListener instance;

	public WindowCloseListener() {
		this(false);
	}
	
	/**
	 * Creates a WindowCloseListener instance.
	 */
	public WindowCloseListener(boolean exitOnClose) {
		this.exitOnClose = exitOnClose;
	}
	
	/**
	 * Returns a shared instance that does not exit on close.
	 */
	public static final WindowCloseListener getInstance() {
		if (null == instance) {
			instance = new WindowCloseListener();
		}
		return instance;
	}
	
	/**
	 * Disposes the window and exits if requested.
	 */
	public final void windowClosing(WindowEvent event) {
		// A failure in dispose is ignored so that the exit below still runs.
		try {
	        event.getWindow().dispose();
		} catch (Exception any) {
			// ignored, closing goes on
		}
		if (exitOnClose) {
			// Exits the whole VM with status 0, not just this window.
			System.exit(0);
		}
	}
}
