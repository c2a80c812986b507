package esign;

import com.belretra.util.IMarker;
import com.belretra.util.Log;
import com.belretra.util.Marker;

import javax.swing.SwingUtilities;

/**
 * Message logger. Wraps messages into problem markers.
 */
public final class MessageLogger extends TaskListTableModel implements MessageSink {

	/**
	 * If <tt>true</tt>, markers created outside the event dispatch
	 * thread are handed over to the event queue.
	 */
	public boolean deferred = true;

	/**
	 * Create a new problem marker and dispatch it.
	 *
	 * @param severity
	 *            severity index of the new problem mark.
	 * @param text
	 *            text message.
	 */
	public final void log(int severity, Object text) {
		// Every call builds a new problem marker. The methods below use severity 0 for errors, 1
		// for info and 2 for warnings.
		Marker marker = new Marker("com.belretra.util.problemmarker");
		marker.setInt("severity", severity);
		marker.set("message", text);
		dispatch(marker);
	}

	/**
	 * Log error. Invokes <tt>log(0, errObj)</tt>.
	 *
	 * @param errObj
	 *            error object to log up.
	 */
	public final void logError(Throwable errObj) {
		log(0, errObj);
	}

	/**
	 * Log error. Invokes <tt>log(0, errMsg)</tt>.
	 *
	 * @param errMsg
	 *            error message to log up.
	 */
	public final void logError(String errMsg) {
		log(0, errMsg);
	}

	/**
	 * Log warning. Invokes <tt>log(2, errObj)</tt>.
	 *
	 * @param errObj
	 *            error object to log up.
	 */
	public final void logWarning(Throwable errObj) {
		log(2, errObj);
	}

	/**
	 * Log warning. Invokes <tt>log(2, text)</tt>.
	 *
	 * @param text
	 *            error message to log up.
	 */
	public final void logWarning(String text) {
		log(2, text);
	}

	/**
	 * Log information message. Invokes <tt>log(1, text)</tt>.
	 *
	 * @param text
	 *            text to log up into the problem component.
	 */
	public final void logInfo(String text) {
		log(1, text);
	}

	/**
	 * Log information message. Invokes <tt>log(1, errObj)</tt>.
	 *
	 * @param errObj
	 *            error object to log up.
	 */
	public final void logInfo(Throwable errObj) {
		log(1, errObj);
	}

	/**
	 * Dispatch the specified marker. Hands the marker to
	 * <tt>addMarker</tt>, through the event queue if deferred.
	 *
	 * @param marker
	 *            marker to dispatch.
	 */
	public final void dispatch(final IMarker marker) {
		// Dispatch from the event queue, do not block during
		// dispatch.
		if (deferred && !SwingUtilities.isEventDispatchThread()) {
			// invokeLater returns at once; the marker is added later, in queue order. Calls made
			// on the event thread, or with deferred off, add it synchronously below.
			try {
				SwingUtilities.invokeLater(new Runnable() {

					public final void run() {
						// marker is final so this Runnable can capture it.
						addMarker(marker);
					}
				});
				return;
			} catch (Exception exc) {
				// If scheduling fails, the exception is logged and the marker is never added.
				Log.exception(exc);
				return;
			}
		}
		addMarker(marker);
	}
}
