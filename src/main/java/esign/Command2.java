package esign;

/**
 * A handle at a point of a part.
 */
public interface Command2
{
	/**
	 * Returns the sub-tool that drags the handle.
	 */
	public SubTool getAction();
}
