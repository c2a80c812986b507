/*
 * A DefaultContext carrying a public index and an owning EdgeSource.
 */
package esign;

public final class IndexedItem extends DefaultContext
{
	public int index;
	public EdgeSource owner;
}
