/*
 * Adds no members to PaletteEntry; all behaviour is inherited.
 */
package esign;

public final class EmptyTool extends PaletteEntry
{
}
