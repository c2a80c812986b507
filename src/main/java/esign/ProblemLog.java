/*
 * Collects log messages as Marker entries. Each entry has an integer "severity" (0 error, 1 info,
 * 2 warning) and a "message" that is a String or a Throwable. The log methods append entries,
 * getMessages filters them, replayTo forwards each one to the matching LogSink method, and format
 * renders them as text. Entries keep insertion order, and a missing severity reads as 0, an error.
 */
package esign;

import com.belretra.util.Marker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ProblemLog implements MessageSink {
    public List entries;

    public ProblemLog() {
        this.entries = new ArrayList();
    }

    public ProblemLog(List entries) {
        // The given list is used as it stands, not copied, so later changes on either side are
        // shared; it must hold only Marker objects, or the loops below throw ClassCastException.
        this.entries = entries;
    }

    public final void addMessage(int severity, Object message) {
        Marker entry = new Marker("com.belretra.util.problemmarker");
        entry.setInt("severity", severity);
        entry.set("message", message);
        this.entries.add(entry);
    }

    public final void logError(Throwable exception) {
        this.addMessage(0, exception);
    }

    public final void logError(String message) {
        this.addMessage(0, message);
    }

    public final void logWarning(Throwable exception) {
        this.addMessage(2, (Object)exception);
    }

    public final void logWarning(String message) {
        this.addMessage(2, (Object)message);
    }

    public final void logInfo(String message) {
        this.addMessage(1, (Object)message);
    }

    public final void logInfo(Throwable exception) {
        this.addMessage(1, (Object)exception);
    }

    public final List getMessages(int severity, boolean isException) {
        ArrayList result = new ArrayList();
        for (Marker entry : (List<Marker>) this.entries) {
            Object message = entry.get("message");
            int entrySeverity = entry.getInt("severity", 0);
            // Both the severity and whether the message is a Throwable must match, so
            // getMessages(0, false) skips logged exceptions.
            if (entrySeverity != severity || message instanceof Throwable != isException) continue;
            result.add(message);
        }
        return result;
    }

    public final List getErrorMessages() {
        // Only String errors are returned; errors logged as Throwables are left out.
        return this.getMessages(0, false);
    }

    public final int count() {
        return this.entries.size();
    }

    public final void clear() {
        this.entries.clear();
    }

    public final void replayTo(LogSink sink) {
        for (Marker entry : (List<Marker>) this.entries) {
            int severity = entry.getInt("severity", 0);
            Object message = entry.get("message");
            // Severities other than 0, 1 and 2 are skipped; a message that is neither a Throwable
            // nor a String makes the String cast throw.
            switch (severity) {
                case 0: {
                    if (message instanceof Throwable) {
                        sink.logError((Throwable)message);
                        break;
                    }
                    sink.logError((String)message);
                    break;
                }
                case 1: {
                    if (message instanceof Throwable) {
                        sink.logInfo((Throwable)message);
                        break;
                    }
                    sink.logInfo((String)message);
                    break;
                }
                case 2: {
                    if (message instanceof Throwable) {
                        sink.logWarning((Throwable)message);
                        break;
                    }
                    sink.logWarning((String)message);
                    break;
                }
            }
        }
    }

    public final StringBuffer format() {
        StringBuffer sb = new StringBuffer();
        for (Marker entry : (List<Marker>) this.entries) {
            int severity = entry.getInt("severity", 0);
            // An unknown severity adds no label, only the message and a newline.
            switch (severity) {
                case 0: {
                    sb.append("Error\t");
                    break;
                }
                case 1: {
                    sb.append("Info\t");
                    break;
                }
                case 2: {
                    sb.append("Warning\t");
                    break;
                }
            }
            Object message = entry.get("message");
            // A warning "disk full" becomes "Warning\tdisk full\n"; a Throwable is appended
            // through its toString.
            sb.append(message);
            sb.append('\n');
        }
        return sb;
    }
}
