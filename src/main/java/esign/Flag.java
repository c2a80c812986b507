package esign;

/**
 * Marker interface.
 */
public interface Flag {

}
