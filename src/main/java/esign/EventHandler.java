/*
 * Callback that receives a ValueEvent through its single handle method.
 */
package esign;

public interface EventHandler {
	void handle(final ValueEvent event);
}
