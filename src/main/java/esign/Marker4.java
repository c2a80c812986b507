package esign;

/**
 * Marker-Interface.
 */
public interface Marker4
{
}
