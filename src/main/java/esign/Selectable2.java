/*
 * Marker interface with no members; implementing it adds no methods.
 */
package esign;

public interface Selectable2 {
}
