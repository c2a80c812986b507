package esign;

/**
 * Told when a property item's children are built anew or its values change.
 */
public interface PropertyListener
{
	/**
	 * The item has new children.
	 */
	public void childrenAdded(PropertyItem item);

	/**
	 * The item's values changed, so its old children are gone.
	 */
	public void childrenRemoved(PropertyItem item);
}
