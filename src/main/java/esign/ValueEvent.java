package esign;

import java.util.EventObject;

/**
 * Event carrying a single int alongside its source. The public value field can be changed after
 * construction.
 */
public final class ValueEvent extends EventObject {

  /**
   * Value carried by the event.
   */
  public int value;

  /**
   * Constructor to set event source.
   *
   * @param source to event source
   * @param value value carried by the event
   */
  public ValueEvent(Object source, int value) {
    super(source);
    this.value = value;
  }
}
