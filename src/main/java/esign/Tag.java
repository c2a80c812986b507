package esign;

/**
 * Marker interface.
 */
public interface Tag {

}
