/*
 * Declares no members, so implementing it adds no methods to a type.
 */
package esign;

public interface Marker8 {
}
