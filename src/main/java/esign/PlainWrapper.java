/*
 * InputDispatcher subclass whose constructor ignores its context argument.
 */
package esign;

public final class PlainWrapper extends InputDispatcher
{

	public PlainWrapper(Object context)
	{
	}
}
