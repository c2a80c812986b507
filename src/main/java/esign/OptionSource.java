/*
 * Declares no members of its own; it only extends DrawingSurface.
 */
package esign;

public interface OptionSource extends DrawingSurface {
}
