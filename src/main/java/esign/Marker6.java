/*
 * Declares an empty interface with no members or constants.
 */
package esign;

public abstract interface Marker6
{
}
