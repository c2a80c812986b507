package esign;

/**
 * A request to the edit parts: its type is the holder's value.
 */
public class DefaultContext extends AttributeHolder
{
	/**
	 * Where the request applies, in the viewer's coordinates.
	 */
	public IntPoint location;

	public DefaultContext()
	{
	}

	/**
	 * @param type the request type
	 */
	public DefaultContext(String type)
	{
		value = type;
	}
}
