/*
 * Callbacks for a failed import of a file, split into an unresolvable class, a document version
 * mismatch and any other exception, each also given a flag.
 */
package esign;

import com.belretra.xml.DocumentVersionException;
import com.thoughtworks.xstream.mapper.CannotResolveClassException;

import java.io.File;

public abstract interface ImportErrorHandler {
	public abstract void handleUnresolvedClass(File file, CannotResolveClassException e, boolean bundled);
	public abstract void handleVersionError(File file, DocumentVersionException e, boolean bundled);
	public abstract void handleError(File file, Exception e, boolean bundled);
}
