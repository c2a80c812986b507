/*
 * Declares lookup, membership test and storage of items keyed by identifier objects.
 */
package esign;

public interface ObjectStore
{
	public Object getItem();

	public PropertyInfo[] getChildren();

	public Object resolve(Object itemUri);

	public boolean contains(Object itemUri);

	public void put(Object itemUri, Object itemData);
}
