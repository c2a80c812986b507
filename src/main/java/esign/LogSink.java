package esign;

/**
 * Base interface that provides log sinks with common methods.
 */
public interface LogSink {
	
	/**
	 * Logs an error.
	 * 
	 * @param t thrown error.
	 */
	public void logError(Throwable t);
	
	/**
	 * Logs an error.
	 * 
	 * @param s string containing information about the error.
	 */
	public void logError(String s);
	
	/**
	 * Logs a warning.
	 * 
	 * @param t thrown error.
	 */
	public void logWarning(Throwable t);
	
	/**
	 * Logs a warning.
	 * 
	 * @param s string containing information about the warning.
	 */
	public void logWarning(String s);
	
	/**
	 * Logs an informative event.
	 * 
	 * @param t thrown error.
	 */
	public void logInfo(Throwable t);
	
	/**
	 * Logs an informative event.
	 * 
	 * @param s string containing information about the event.
	 */
	public void logInfo(String s);
	
}
