/*
 * Reports load and save failures by logging each one at SEVERE level with the exception. No error
 * is rethrown or recovered from.
 */
package esign;

import com.belretra.xml.DocumentVersionException;
import com.thoughtworks.xstream.mapper.CannotResolveClassException;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class LoggingPersistenceCallback implements ImportErrorHandler {

	private static Logger log; 

	static {
        log = Logger.getLogger("com.belretra.parkettstudio.pattern.DefaultPersistenceCallback");     
	}

    public final void handleUnresolvedClass(File file, CannotResolveClassException ex, boolean loading) {
        if(loading) {
            log.log(Level.SEVERE, "can't read " + file, ex);
        } else {
            log.log(Level.SEVERE, "can't save " + file, ex);
        }  
    }

    public final void handleVersionError(File file, DocumentVersionException ex, boolean loading) {
        String msg = "unknown document version, ";

        // If neither flag is set, the message stays as the bare prefix; a too-new version 5 yields
        // "unknown document version, 5 is too new". The file and the direction are not logged
        // here.
        if (ex.isTooNew()) {
            msg += ex.version.children + " is too new";
        } else if (ex.isTooOld()) {
            msg += ex.version.children + " is too old";
        }
        log.log(Level.SEVERE, msg, ex);
    }

    public final void handleError(File file, Exception ioe, boolean input) {
        if (input) {
            log.log(Level.SEVERE, "can't read " + file, ioe);
        } else {
            log.log(Level.SEVERE, "can't save " + file, ioe);
        }
    }
}
