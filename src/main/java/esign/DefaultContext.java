package esign;

/**
 * A request to the edit parts: its type is the holder's value.
 */
public class DefaultContext extends AttributeHolder
{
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
