/*
 * Marker interface for pattern sources, adding nothing to Described.
 */
package esign;

public abstract interface PatternSource extends Described
{
}
