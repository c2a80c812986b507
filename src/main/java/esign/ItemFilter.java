/*
 * A predicate that decides whether a filter group accepts an item.
 */
package esign;

public interface ItemFilter
{
	public boolean matches(NumericValue item);
}
