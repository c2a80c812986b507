/*
 * Declares an interface with no methods, which types can implement as a tag.
 */
package esign;

public interface Marker3 {
}
