/*
 * Extends NumericValue without declaring any further methods.
 */
package esign;

public interface FigureSource extends NumericValue
{
}
