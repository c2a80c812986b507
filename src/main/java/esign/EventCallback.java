package esign;

import java.util.EventObject;

/**
 *
 * Event handler
 */
 public interface EventCallback {

    /**
     * Handle event
     * @param event Event
     */
    public void handleEvent(EventObject event);

}
