/*
 * Reports load and save failures by first showing a dialog for the source file and then logging
 * the exception at SEVERE as "can't read " or "can't save " followed by the file. Unresolved
 * classes and general errors pick the load or save dialog from isLoading. Version errors always
 * show the version dialog, whatever that flag says.
 */
package esign;

import com.belretra.xml.DocumentVersionException;
import com.thoughtworks.xstream.mapper.CannotResolveClassException;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * An ImportErrorHandler which shows error-dialogs and logs the errors.
 */
public final class PersistenceErrorHandler implements ImportErrorHandler
{

    public final void handleUnresolvedClass(File sourceFile, CannotResolveClassException cnre, boolean isLoading)
    {
    	if(isLoading) ErrorDialogs.showLoadError(sourceFile,cnre);
    	else ErrorDialogs.showSaveError(sourceFile,cnre);
    	logger.log(Level.SEVERE,(isLoading?"can't read ":"can't save ")+sourceFile,(Exception)cnre);
    }
    
    public final void handleVersionError(File sourceFile, DocumentVersionException dve, boolean isLoading)
    {
    	ErrorDialogs.showVersionError(sourceFile,dve);
    	logger.log(Level.SEVERE,(isLoading?"can't read ":"can't save ")+sourceFile,(Exception)dve);
    	
    }

    public final void handleError(File sourceFile, Exception e, boolean isLoading)
    {
    	if(isLoading) ErrorDialogs.showLoadError(sourceFile, e);
    	else ErrorDialogs.showSaveError(sourceFile, e);
    	logger.log(Level.SEVERE,(isLoading?"can't read ":"can't save ")+sourceFile,e);
    }
    
	/**
	 * One shared logger serves all three handlers.
	 */
	private static Logger logger = Logger.getLogger("com.belretra.parkettstudio.xml.PatternManagerPersistenceCallback");

}
