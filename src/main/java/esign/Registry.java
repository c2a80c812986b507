package esign;

/**
 * Texts of the property sheet, from the bundle esign.Registry.
 */
public final class Registry
{
	/**
	 * The name of the command that sets a property ({0}: the property's name).
	 */
	public static String bindingNameFormat;

	static
	{
		ActionIds.register(Registry.class);
	}

	private Registry()
	{
	}
}
