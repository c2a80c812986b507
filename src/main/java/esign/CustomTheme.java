/*
 * Declares no members of its own; it only extends Adaptable.
 */
package esign;

public interface CustomTheme extends Adaptable {
}
